/*
 * Shows one application record as a read-only summary and lets the user move on to the update
 * page. When the view attaches, it reads "code" and "mahoso" from the HTTP session. A non-blank
 * code loads the record through HoSoService and pushes it into the fields through the Binder.
 * Otherwise the user is sent back to the search route "timthongtin". The "Tiếp theo" button leads
 * to "capnhathoso".
 */
package vn.edu.telmenia.ts.views;

import ch.carnet.kasparscherrer.VerticalScrollLayout;

import com.vaadin.flow.component.AttachEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.binder.Binder;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.server.VaadinService;

import vn.edu.telmenia.ts.Common;
import vn.edu.telmenia.ts.data.entity.HoSo;
import vn.edu.telmenia.ts.data.service.HoSoService;

@Route(value = "thongtindangky", layout = MainView.class)
public class ThongTinDangKyView extends VerticalScrollLayout {

    /**
     * Holds the session "code" attribute read in onAttach; only whether it is null or blank
     * decides if the record is shown.
     */
    String code = "";

    TextField mahoso = new TextField("Mã hồ sơ");
    TextField hovalot = new TextField("Họ và tên lót");
    TextField ten = new TextField("Tên");
    TextField ngaysinh = new TextField("Ngày sinh");
    TextField gioitinh = new TextField("Giới tính");
    TextField noisinh = new TextField("Nơi sinh");
    TextField tentinhthanh = new TextField("Tỉnh/Thành phố");
    TextField tenquanhuyen = new TextField("Quận/Huyện");
    TextField tentruong = new TextField("Trường THPT lớp 12");
    TextField kvut = new TextField("Khu vực ưu tiên");
    TextField tennganhnv1 = new TextField("Ngành nguyện vọng 1");
    TextField thmnv1 = new TextField("Tổ hợp môn");
    TextField tennganhnv2 = new TextField("Ngành nguyện vọng 2");
    TextField thmnv2 = new TextField("Tổ hợp môn");

    Button cmdNext = new Button("Tiếp theo");

    /**
     * Fields are bound to HoSo properties by matching member names, so renaming a TextField
     * silently drops it from the binding.
     */
    private Binder<HoSo> binder = new Binder<>(HoSo.class);

    public ThongTinDangKyView() {
        buildLayout();
        configComponent();
    }

    private void buildLayout() {
        setPadding(false);
        add(Common.createTitle("THÔNG TIN ĐĂNG KÝ TUYỂN SINH"));
        add(createContent());
        add(createButtonLayout());
    }

    private void configComponent() {
        // Scans this view's TextField members and binds each one whose name matches a HoSo
        // property; fields without a match are skipped.
        binder.bindInstanceFields(this);
        // Every field is read-only, so the bean is only displayed here and never edited through
        // this view.
        mahoso.setReadOnly(true);
        hovalot.setReadOnly(true);
        ten.setReadOnly(true);
        ngaysinh.setReadOnly(true);
        gioitinh.setReadOnly(true);
        noisinh.setReadOnly(true);
        tentinhthanh.setReadOnly(true);
        tenquanhuyen.setReadOnly(true);
        tentruong.setReadOnly(true);
        kvut.setReadOnly(true);
        tennganhnv1.setReadOnly(true);
        thmnv1.setReadOnly(true);
        tennganhnv2.setReadOnly(true);
        thmnv2.setReadOnly(true);
        cmdNext.addClickListener(e -> {
            getUI().ifPresent(ui -> ui.navigate("capnhathoso"));
        });
    }

    private Component createContent() {
        FormLayout formLayout = new FormLayout();
        // Below 500px the form has one column, from 500px three, from 600px four. At four columns
        // the rows come out as four single fields twice, then tentruong, tennganhnv1 and
        // tennganhnv2 each span three columns next to kvut, thmnv1 and thmnv2.
        formLayout.setResponsiveSteps(
                new FormLayout.ResponsiveStep("1px", 1),
                new FormLayout.ResponsiveStep("500px", 3),
                new FormLayout.ResponsiveStep("600px", 4)
        );

        formLayout.add(mahoso, hovalot, ten, ngaysinh, gioitinh, noisinh,
                tentinhthanh, tenquanhuyen, tentruong, kvut, tennganhnv1, thmnv1,
                tennganhnv2, thmnv2);
        formLayout.setColspan(tentruong, 3);
        formLayout.setColspan(tennganhnv1, 3);
        formLayout.setColspan(tennganhnv2, 3);

        return formLayout;
    }

    private Component createButtonLayout() {
        HorizontalLayout buttonLayout = new HorizontalLayout();
        buttonLayout.setWidthFull();

        cmdNext.addThemeVariants(ButtonVariant.LUMO_PRIMARY);

        buttonLayout.add(cmdNext);
        // Pushes the single button to the right edge of the full-width row.
        buttonLayout.setJustifyContentMode(FlexComponent.JustifyContentMode.END);
        return buttonLayout;
    }

    /**
     * Replaces the bound bean, and the Binder copies its property values into the fields.
     */
    public void setBean(HoSo bean) {
        binder.setBean(bean);
    }

    @Override
    protected void onAttach(AttachEvent attachEvent) {
        System.out.println("thongtindangkyview onAttack");
        try {
            // "code" is removed by TimThongTinView whenever a different record is picked, so a
            // code only unlocks the record it was stored with.
            code = (String) VaadinService.getCurrentRequest()
                    .getWrappedSession()
                    .getAttribute("code");

            String mhs = (String) VaadinService.getCurrentRequest()
                    .getWrappedSession()
                    .getAttribute("mahoso");

            System.out.println("code: " + code);
            // Example: code "abc" with mahoso "X" loads X's record; a code of null or "  " skips
            // the lookup entirely.
            if (code != null && !code.isBlank()) {
                HoSo hs = HoSoService.getByMahoso(mhs);
                System.out.println(hs.getHovalot() + " " + hs.getTen());
                setBean(hs);
            }else{
                getUI().ifPresent(ui -> ui.navigate("timthongtin"));
            }
        } catch (Exception ex) {
            // No record for the stored "mahoso", or none stored, fails above and sends the user back too.
            getUI().ifPresent(ui -> ui.navigate("timthongtin"));
        }
    }
}
