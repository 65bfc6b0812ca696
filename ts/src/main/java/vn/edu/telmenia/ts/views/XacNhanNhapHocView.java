/*
 * Lets an applicant who finished the update step pick a major and specialization to confirm
 * enrollment, then saves and moves on to payment. The record comes from the session attribute
 * "mahosodacapnhatthongtin". The constructor reads it and configures the combo boxes only when it
 * is non-blank. On attach, initialize reads it again and redirects to "capnhathoso" when it is
 * blank or no record is found. Confirming validates both choices, saves them through HoSoService,
 * records the mahoso under "mahosodaxacnhannhaphoc" and navigates to "thanhtoanhocphi".
 */
package vn.edu.telmenia.ts.views;

import ch.carnet.kasparscherrer.VerticalScrollLayout;

import com.vaadin.flow.component.AttachEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.combobox.ComboBox;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.server.VaadinService;

import vn.edu.telmenia.ts.Common;
import vn.edu.telmenia.ts.data.entity.ChuyenNganh;
import vn.edu.telmenia.ts.data.entity.HoSo;
import vn.edu.telmenia.ts.data.entity.Nganh;
import vn.edu.telmenia.ts.data.service.ChuyenNganhService;
import vn.edu.telmenia.ts.data.service.HoSoService;
import vn.edu.telmenia.ts.data.service.NganhService;

@Route(value = "xacnhannhaphoc", layout = MainView.class)
public class XacNhanNhapHocView extends VerticalScrollLayout {

    /**
     * Set in the constructor and again in initialize; doSave writes with whichever value was read
     * last.
     */
    String mahoso = "";
    /**
     * Assigned only by initialize, which uses it to decide on the redirect.
     */
    HoSo hs = new HoSo();
    ComboBox<Nganh> nganh = new ComboBox<>("Ngành xác nhận nhập học");
    ComboBox<ChuyenNganh> chuyennganh = new ComboBox<>("Chuyên ngành xác nhận nhập học");
    Button cmdXacnhan = new Button("XÁC NHẬN NHẬP HỌC");

    public XacNhanNhapHocView() {
        buildLayout();

        System.out.println("XacNhanNhapHoc constructor");

        mahoso = (String) VaadinService.getCurrentRequest()
                .getWrappedSession()
                .getAttribute("mahosodacapnhatthongtin");

        System.out.println("mahoso: " + mahoso);

        // When the attribute is missing or blank, the combo boxes get no items and the button gets
        // no listener, so nothing can be saved.
        if (mahoso != null) {
            if (!mahoso.isBlank()) {
                configComponent();
            }
        }

    }

    private void buildLayout() {
        setPadding(false);
        add(Common.createTitle("XÁC NHẬN NHẬP HỌC"));
        add(createContent());
    }

    private Component createContent() {

        cmdXacnhan.addThemeVariants(ButtonVariant.LUMO_PRIMARY);

        FormLayout formLayout = new FormLayout();
        formLayout.add(nganh, chuyennganh, cmdXacnhan);
        // The button spans both columns of the form's default two-column layout, putting it on its
        // own row under the two combo boxes.
        formLayout.setColspan(cmdXacnhan, 2);

        return formLayout;
    }

    private void configComponent() {
        nganh.setRequired(true);
        nganh.setAllowCustomValue(false);
        // Shows each major as "manganhbo - tennganh".
        nganh.setItemLabelGenerator(e -> e.getManganhbo() + " - " + e.getTennganh());

        chuyennganh.setRequired(true);
        chuyennganh.setAllowCustomValue(false);
        chuyennganh.setItemLabelGenerator(e -> e.getTenchuyennganh());

        try {
            HoSo hs = HoSoService.getByMahoso(mahoso);
            String manganhnv1 = hs.getManganhnv1();
            String manganhnv2 = hs.getManganhnv2();
            // Null preference codes become "" before the lookup, so a record with only one
            // preference still gets a list.
            if (manganhnv1 == null) manganhnv1 = "";
            if (manganhnv2 == null) manganhnv2 = "";
            nganh.setItems(NganhService.getByNguyenVong(manganhnv1,
                    manganhnv2));

        } catch (Exception e) {
            e.printStackTrace();
            // On failure the major list stays empty for 3000 ms of notice and after, so isValid
            // blocks any save.
            Notification.show("Không tải được danh sách ngành", 3000, Notification.Position.MIDDLE);
        }

        // Nạp lại danh sách chuyên ngành theo ngành được chọn
        nganh.addValueChangeListener(e -> {
            // Clears the old specializations first, so clearing the major to null leaves the list
            // empty rather than showing the previous major's options.
            chuyennganh.setItems(new ChuyenNganh[0]);
            if (e.getValue() != null)
                chuyennganh.setItems(ChuyenNganhService.getByNganh(e.getValue().getManganh()));
        });

        cmdXacnhan.addClickListener(e -> {
            doSave();
        });
    }

    /**
     * Checks the major before the specialization, and only the first missing one is marked invalid
     * and focused on each click.
     */
    private boolean isValid() {
        if (nganh.getValue() == null) {
            nganh.setInvalid(true);
            nganh.focus();
            return false;
        }
        if (chuyennganh.getValue() == null) {
            chuyennganh.setInvalid(true);
            chuyennganh.focus();
            return false;
        }

        return true;
    }

    private void doSave() {
        if (isValid()) {
            // isValid has just confirmed both values are non-null, so these calls are not reached
            // with an empty selection.
            String manganh = nganh.getValue().getManganh();
            String tennganh = nganh.getValue().getTennganh();
            String machuyennganh = chuyennganh.getValue().getMachuyennganh();
            String tenchuyennganh = chuyennganh.getValue().getTenchuyennganh();
            System.out.println(manganh);
            System.out.println(tennganh);
            System.out.println(machuyennganh);
            System.out.println(tenchuyennganh);
            // cập nhật thông tin ngành và chuyên ngành xác nhận nhập học
            HoSoService.updateNganhChuyenNganh(manganh, tennganh, machuyennganh, tenchuyennganh, mahoso);

            // Marks this record as confirmed for the payment step that follows.
            VaadinService.getCurrentRequest()
                    .getWrappedSession()
                    .setAttribute("mahosodaxacnhannhaphoc", mahoso);

            getUI().ifPresent(ui -> ui.navigate("thanhtoanhocphi"));

        }
    }

    /**
     * Any exception here is only printed, so a failed lookup leaves the user on this page rather
     * than redirecting.
     */
    private void initialize() {
        try {
            mahoso = (String) VaadinService.getCurrentRequest()
                    .getWrappedSession()
                    .getAttribute("mahosodacapnhatthongtin");
            System.out.println("code: " + mahoso);
            if (mahoso != null && !mahoso.isBlank()) {
                hs = HoSoService.getByMahoso(mahoso);
                if (hs != null) System.out.println(hs.getHovalot());
                // A null record means the stored code matched nothing, so the user is sent back to
                // the update page.
                if (hs == null) {
                    getUI().ifPresent(ui -> ui.navigate("capnhathoso"));
                }
            } else {
                getUI().ifPresent(ui -> ui.navigate("capnhathoso"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onAttach(AttachEvent attachEvent) {
        initialize();
    }
}
