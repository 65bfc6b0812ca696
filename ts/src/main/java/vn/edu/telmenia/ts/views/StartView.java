/*
 * Landing page served both at "batdau" and at the application root, showing a welcome title and a
 * single button that navigates to the "timthongtin" route, where the student's lookup begins.
 */
package vn.edu.telmenia.ts.views;

import ch.carnet.kasparscherrer.VerticalScrollLayout;

import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.router.RouteAlias;
import com.vaadin.flow.server.VaadinService;


import vn.edu.telmenia.ts.Common;

@Route(value = "batdau", layout = MainView.class)
@RouteAlias(value = "", layout = MainView.class)
public class StartView extends VerticalScrollLayout {
    private String hoten = "";
    private Button cmdBatdau = new Button("Bắt đầu");
    public StartView() {
        buildLayout();
    }

    private void buildLayout() {
        hoten = (String) VaadinService.getCurrentRequest().getWrappedSession().getAttribute("hotensinhvien");
        setPadding(false);
        add (Common.createTitle("TRƯỜNG ĐẠI HỌC VĂN HIẾN"));
        add (Common.createSubTitle("CHÀO MỪNG BẠN ĐẾN TRANG NHẬP HỌC TRỰC TUYẾN"));
        VerticalLayout layout1 = new VerticalLayout();
        // An empty 50px layout acts only as a vertical spacer before the instruction line.
        layout1.setHeight("50px");
        add(layout1);
        add (Common.createSubSubTitle("VUI LÒNG NHẤN NÚT BẮT ĐẦU ĐỂ TIẾP TỤC"));
        HorizontalLayout layout = new HorizontalLayout();
        layout.add(cmdBatdau);
        layout.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);
        // addAndExpand gives the button row the remaining height of the scroll layout.
        addAndExpand(layout);
        cmdBatdau.addThemeVariants(ButtonVariant.LUMO_PRIMARY);
        cmdBatdau.addClickListener(
                e -> {
                    // getUI is empty while the view is detached, in which case the click does
                    // nothing.
                    getUI().ifPresent(ui -> ui.navigate("timthongtin"));
        });
     }

}
