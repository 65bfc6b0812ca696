/*
 * Shows the closing greeting to a newly enrolled student, using the full name stored in the
 * session attribute "hotensinhvien", which the payment view sets just before navigating here. Its
 * one button clears every session attribute and then opens the address configured as "endURL" in
 * the same tab. If the view is attached while that attribute is absent, it redirects to the
 * "batdau" start route instead.
 */
package vn.edu.telmenia.ts.views;

import ch.carnet.kasparscherrer.VerticalScrollLayout;

import com.vaadin.flow.component.AttachEvent;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.server.VaadinService;
import com.vaadin.flow.server.WrappedSession;

import java.util.HashSet;
import java.util.Set;

import vn.edu.telmenia.ts.Common;
import vn.edu.telmenia.ts.Props;

@Route(value = "ketthuc", layout = MainView.class)
public class EndView extends VerticalScrollLayout {
    private String hoten = "";
    private Button cmdKetthuc = new Button("Kết thúc");
    public EndView() {
        buildLayout();
    }

    private void buildLayout() {
        // Read once at construction, so the greeting shows whatever name the session held at that
        // moment, or null if none was stored.
        hoten = (String) VaadinService.getCurrentRequest().getWrappedSession().getAttribute("hotensinhvien");
        setPadding(false);
        add (Common.createTitle("TRƯỜNG ĐẠI HỌC VĂN HIẾN"));
        add (Common.createSubTitle("CHÀO MỪNG TÂN SINH VIÊN "));
        add (Common.createNameTitle(hoten));
        VerticalLayout layout1 = new VerticalLayout();
        // An empty 50px layout serves only as a vertical spacer between the name and the notice.
        layout1.setHeight("50px");
        add(layout1);
        add (Common.createSubSubTitle("NHÀ TRƯỜNG SẼ THÔNG BÁO MÃ SỐ SINH VIÊN VÀ TÀI KHOẢN ĐẾN BẠN TRONG THỜI GIAN SỚM NHẤT"));
        HorizontalLayout layout = new HorizontalLayout();
        layout.add(cmdKetthuc);
        layout.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);
        // addAndExpand lets the button row take the remaining height of the scroll layout.
        addAndExpand(layout);
        cmdKetthuc.addThemeVariants(ButtonVariant.LUMO_PRIMARY);
        cmdKetthuc.addClickListener(
                e -> {
                    // The session is emptied before leaving, so a later visit finds no name and
                    // the attach check sends it back to the start.
                    cleanAllSession();
                    String url = Props.get("endURL");
                    UI.getCurrent().getPage().open(url, "_self");
                });
    }

    @Override
    protected void onAttach(AttachEvent attachEvent) {
        System.out.println("ket thuc onAttack");
        try {
            String s = (String) VaadinService.getCurrentRequest().getWrappedSession().getAttribute("hotensinhvien");
            // A missing name means no payment was completed in this session, for example after the
            // end button cleared it.
            if(s == null)
                getUI().ifPresent(ui -> ui.navigate("batdau"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cleanAllSession() {
        // The names are copied into a new set first, so removal does not run over the session's
        // own name collection while it changes.
        Set<String> attributeNames = new HashSet<>(getSession().getAttributeNames());
        attributeNames.forEach(getSession()::removeAttribute);
    }

    private WrappedSession getSession() {
        return VaadinService.getCurrentRequest().getWrappedSession();
    }
}
