/*
 * Frame that every routed view is placed into, using the "vhuts" theme folder: a banner header, a
 * full-size content area and a footer styled by the "footer" class. The router hands each view to
 * showRouterLayoutContent, which puts its element under the content area. The banner is added only
 * after the browser reports its screen width.
 */
package vn.edu.telmenia.ts.views;

import com.vaadin.flow.component.HasElement;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.html.Image;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.router.RouterLayout;
import com.vaadin.flow.server.VaadinServlet;
import com.vaadin.flow.theme.Theme;

import java.util.Objects;

@Theme(themeFolder = "vhuts")
public class MainView extends VerticalLayout implements RouterLayout {

    VerticalLayout maincontent = new VerticalLayout();

    public MainView() {
        maincontent.setSizeFull();
        maincontent.setClassName("content");
        setSizeFull();
        add(createHeader());
        add(maincontent);
        add(createFooter());
        setPadding(false);
        String path = VaadinServlet.getCurrent().getServletContext().getContextPath();
        System.out.println("Path: " + path);
    }

    private VerticalLayout createHeader() {
        VerticalLayout header = new VerticalLayout();
        header.setPadding(false);
        // The callback runs later, once the browser answers, so createHeader returns an empty
        // header and the image appears afterwards.
        UI.getCurrent().getPage().retrieveExtendedClientDetails(
                receiver -> {
                  int screenWidth = receiver.getScreenWidth();
                  //Số liệu này lấy từ màn hình có width = 1280
                  int height = 252 * screenWidth / 1280;
                  System.out.println("" + screenWidth + " " + height);
                  Image image = new Image("images/HEADER_1280_200.png", "VHUBANNER");
                  image.setWidth("100%");
                  image.setHeight(height, Unit.PIXELS);
                  header.add(image);});
        System.out.println("return roi" + header.getHeight());
        return header;
    }

    private VerticalLayout createFooter() {
        VerticalLayout footer = new VerticalLayout();
        footer.setClassName("footer");
        return footer;
    }

    @Override
    public void showRouterLayoutContent(HasElement content) {
        if (content != null) {
          // A null content is ignored; otherwise the view's element goes between header and
          // footer.
          maincontent.getElement().appendChild(Objects.requireNonNull(content.getElement()));
        }
    }
}
