/*
 * Searches application records by a typed filter and lists the matches in a grid, each row
 * carrying a login button. Pressing Enter or the search button runs getData. That method queries
 * HoSoService.getByFilter and swaps in a fresh data provider. A row's "Đăng nhập" button stores
 * that record's mahoso in the session, clearing "code" when the record changes, and goes to
 * "xacthuc".
 */
package vn.edu.telmenia.ts.views;

import ch.carnet.kasparscherrer.VerticalScrollLayout;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.Html;
import com.vaadin.flow.component.Key;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.grid.GridVariant;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.provider.ListDataProvider;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.server.VaadinService;

import java.util.ArrayList;
import java.util.List;

import vn.edu.telmenia.ts.Common;
import vn.edu.telmenia.ts.data.entity.HoSo;
import vn.edu.telmenia.ts.data.service.HoSoService;

@Route(value = "timthongtin", layout = MainView.class)
public class TimThongTinView extends VerticalScrollLayout {

    /**
     * Starts empty, so the grid shows no rows until the first accepted search; getData replaces
     * this list rather than filling it.
     */
    private List<HoSo> beans = new ArrayList<>();
    private ListDataProvider<HoSo> listDataProvider = new ListDataProvider<>(beans);
    private Grid<HoSo> grid = new Grid<>();

    private TextField txtSearch = new TextField();
    private Button cmdSearch = new Button();

    TimThongTinView() {
        buildLayout();
        configComponent();
    }

    private void buildLayout() {
        setPadding(false);
        add(Common.createTitle("XÁC NHẬN THÔNG TIN"));
        add(createSearchBar());
        add(createGrid());
    }

    private void configComponent() {
        // Enter anywhere in the view clicks the button, so both paths go through getData.
        cmdSearch.addClickShortcut(Key.ENTER);
        cmdSearch.addClickListener(e -> getData());
        txtSearch.setAutofocus(true);
        // Autoselect highlights the previous query on focus, so typing replaces it instead of
        // appending.
        txtSearch.setAutoselect(true);
    }

    private Component createSearchBar() {
        txtSearch.setPlaceholder("Nhập mã hồ sơ hoặc CMND/ CCCD");
        cmdSearch.addThemeVariants(ButtonVariant.LUMO_TERTIARY);
        cmdSearch.setIcon(new Icon(VaadinIcon.SEARCH));

        HorizontalLayout layout = new HorizontalLayout();
        layout.setWidth("100%");
        // The search field takes all the width the button leaves.
        layout.addAndExpand(txtSearch);
        layout.add(cmdSearch);
        layout.setPadding(false);

        VerticalLayout vlayout = new VerticalLayout();
        vlayout.add(layout);
        vlayout.setPadding(false);

        return vlayout;
    }

    private Component createGrid() {
        grid.setHeight("350px");
        grid.addThemeVariants(GridVariant.LUMO_WRAP_CELL_CONTENT);
        grid.addThemeVariants(GridVariant.LUMO_ROW_STRIPES);
        grid.addThemeVariants(GridVariant.LUMO_COLUMN_BORDERS);

        grid.addColumn(HoSo::getMahoso)
                .setHeader(new Html("<b>Mã hồ sơ</b>"))
                .setAutoWidth(true);

        // Builds a Span per row joining hovalot and ten with a space; the "hovaten" key lets the
        // next statement find this column to set its header.
        grid.addComponentColumn(model -> {
                    return new Span(model.getHovalot() + " " + model.getTen());
                })
                .setKey("hovaten");
        grid.getColumnByKey("hovaten").setHeader(new Html("<b>Họ tên</b>")).setAutoWidth(true);

        grid.addColumn(HoSo::getNgaysinh)
                .setHeader(new Html("<b>Ngày sinh</b>"));
        grid.addColumn(HoSo::getGioitinh)
                .setHeader(new Html("<b>Giới tính</b>"));
        grid.addColumn(HoSo::getTentruong)
                .setHeader(new Html("<b>Trường THPT</b>"))
                .setAutoWidth(true);
        grid.addColumn(HoSo::getTennganhnv1)
                .setHeader(new Html("<b>Nguyện vọng</b>"))
                .setAutoWidth(true);
        grid.addColumn(HoSo::getThmnv1)
                .setHeader(new Html("<b>Tổ hợp môn <br/>đăng ki</b>"));

        // Lưu mã hồ sơ vào session rồi chuyển sang trang xác thực
        grid.addComponentColumn(model -> {
                    // A new button is created for each rendered row, and its listener captures
                    // that row's model.
                    Button cmdLogin = new Button("Đăng nhập");
                    cmdLogin.addThemeVariants(ButtonVariant.LUMO_TERTIARY);
                    cmdLogin.addClickListener(e -> {
                        Object current = VaadinService.getCurrentRequest().getWrappedSession().getAttribute("mahoso");
                        // Example: session holds mahoso "A" with a code; clicking row "B" removes
                        // the code, clicking row "A" again keeps it. With no mahoso stored yet,
                        // any stale code is also removed.
                        if (current == null || !current.equals(model.getMahoso())) {
                            VaadinService.getCurrentRequest().getWrappedSession().removeAttribute("code");
                        }
                        // Written after the comparison, since the check needs the previous value.
                        VaadinService.getCurrentRequest().getWrappedSession().setAttribute("mahoso", model.getMahoso());
                        cmdLogin.getUI().ifPresent(ui -> ui.navigate("xacthuc"));
                    });
                    return cmdLogin;
                })
                .setKey("thaotac");
        VerticalLayout layout = new VerticalLayout();
        layout.add(grid);
        layout.setPadding(false);

        return layout;
    }

    private void getData() {
        // Blank input or fewer than 6 characters does nothing, and the grid keeps its last
        // results. Example: "12345" is ignored, "123456" queries. Length counts spaces, so "
        // 12345" passes.
        if (txtSearch.getValue().isBlank()) return;
        if (txtSearch.getValue().length() < 6) return;
        beans = HoSoService.getByFilter(txtSearch.getValue());
        // A new provider is built over the returned list on each search, replacing the grid's data
        // entirely.
        listDataProvider = new ListDataProvider<HoSo>(beans);
        grid.setDataProvider(listDataProvider);
    }
}
