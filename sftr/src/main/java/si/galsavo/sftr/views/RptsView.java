/*
 * Lists reports and their child data entries in a tree grid, filtered by an entry-date range and
 * an own-reports checkbox. Each row offers actions to add, edit, delete, validate and download
 * XML. The filter values live in the HTTP session: they are restored when the view is built, and
 * each filter change writes them back and reloads the grid through RptDataProvider. The selected
 * row is kept in the VaadinSession, so after a trip to the editor and back, init can select it
 * again and expand its parent. Adding and editing navigate to the report editor route, sometimes
 * after asking for a trade ID.
 */
package si.galsavo.sftr.views;

import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.checkbox.Checkbox;
import com.vaadin.flow.component.contextmenu.MenuItem;
import com.vaadin.flow.component.datepicker.DatePicker;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.html.Anchor;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.menubar.MenuBar;
import com.vaadin.flow.component.menubar.MenuBarVariant;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.treegrid.TreeGrid;
import com.vaadin.flow.server.InputStreamFactory;
import com.vaadin.flow.server.StreamResource;
import com.vaadin.flow.server.VaadinService;
import com.vaadin.flow.server.VaadinSession;

import de.codecamp.vaadin.components.messagedialog.MessageDialog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Optional;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import si.galsavo.sftr.entities.SftrRpt;
import si.galsavo.sftr.svc.EnvSvc;
import si.galsavo.sftr.svc.SettingsSvc;
import si.galsavo.sftr.svc.SftrRptSvc;
import si.galsavo.sftr.svc.enums.RptType;
import si.galsavo.sftr.utils.RptDataProvider;
import si.galsavo.sftr.utils.RptItem;
import si.galsavo.sftr.utils.Routes;
import si.galsavo.sftr.utils.User;

/**
 * Extends SecuredView, so entering it without a logged-in user forwards to the login route.
 */
public class RptsView extends SecuredView {
	
	private final Logger LOG = LoggerFactory.getLogger(this.getClass());

	/**
	 * Fixed segment placed between the sender account code and the date in every download
	 * filename.
	 */
	private static final String REPORT_TYPE_CODE = "S052";
	
	@Inject
	private RptDataProvider rptDataProvider;
	
	@Inject
	private SftrRptSvc rptSvc;
	
	@Inject
	private SettingsSvc settingsSvc;
	
	@Inject
	private User user;
	
	@Inject
	private InputDialog inputDialog;
	
	/**
	 * Root rows are reports and child rows their data entries; RptItem.isChild tells which, and
	 * getParent leads from a child back to its root row.
	 */
	private TreeGrid<RptItem> grid;
	private VerticalLayout bottom;
	
	private DatePicker dateFrom;
	private DatePicker dateTo;
	private Checkbox onlyUsrRpts;
	/**
	 * True while loadSession restores the filters. The value listeners fire during that time, and
	 * refreshRpts must ignore them because the grid field is not created yet and the values came
	 * from the session anyway.
	 */
	private boolean sessionLoading = false;

    @PostConstruct
    private void postConstruct() {
		setSizeFull();
		
		initTop();
		
		// Created after initTop has run, which is why the sessionLoading guard has to stop the
		// restored filter values from calling init.
		grid = new TreeGrid<>();
		initGrid();

		// bottom
		
		bottom = new VerticalLayout();
		bottom.setSizeUndefined();
		bottom.setPadding(false);
		initBottom();
		
		// expand gives the grid all remaining height, leaving the filter row and the bottom
		// buttons at their natural size.
		add(grid, bottom);
		expand(grid);
    }   
    
	
	private void initTop() {
		HorizontalLayout top = new HorizontalLayout();
		top.setPadding(false);
		
		dateFrom = new DatePicker("Datum vnosa od");
		dateFrom.setClearButtonVisible(true);
		dateFrom.setLocale(EnvSvc.LOCALE);
		// Every filter change stores all three filter values in the session and reloads the grid.
		dateFrom.addValueChangeListener(e -> refreshRpts());
		dateTo = new DatePicker("Datum vnosa do");
		dateTo.setClearButtonVisible(true);
		dateTo.setLocale(EnvSvc.LOCALE);
		dateTo.addValueChangeListener(e -> refreshRpts());
		
		onlyUsrRpts = new Checkbox("Samo poročila prijavljenega uporabnika"); 
		onlyUsrRpts.addValueChangeListener(e -> refreshRpts());
		
		// Must run after all three fields exist, since it sets their values.
		loadSession();
		
		top.add(dateFrom, dateTo, onlyUsrRpts);
		top.setVerticalComponentAlignment(FlexComponent.Alignment.END, onlyUsrRpts);
		
		add(top);
	}
	
	
	private void loadSession() {
		sessionLoading = true;
		try {
			// Attributes are read from the wrapped HTTP session of the current request; a missing
			// attribute, or one of another type, leaves the field at its default (empty date,
			// unchecked).
			Object sesDateFrom = VaadinService.getCurrentRequest().getWrappedSession().getAttribute("dateFrom");
			if(sesDateFrom!=null && sesDateFrom instanceof LocalDate) {
				dateFrom.setValue((LocalDate)sesDateFrom);
			}
			Object sesDateTo = VaadinService.getCurrentRequest().getWrappedSession().getAttribute("dateTo");
			if(sesDateTo!=null && sesDateTo instanceof LocalDate) {
				dateTo.setValue((LocalDate)sesDateTo);
			}
			Object sesOnlyUsrRpts = VaadinService.getCurrentRequest().getWrappedSession().getAttribute("onlyUsrRpts");
			if(sesOnlyUsrRpts!=null && sesOnlyUsrRpts instanceof Boolean) {
				onlyUsrRpts.setValue((Boolean)sesOnlyUsrRpts);
			}
		} finally {
			sessionLoading = false;
		}
	}


	/**
	 * Called by the filter listeners and after a delete; while sessionLoading is true it does
	 * nothing at all, neither saving nor reloading.
	 */
	public void refreshRpts() {
		if(!sessionLoading) {
			VaadinService.getCurrentRequest().getWrappedSession().setAttribute("dateFrom", dateFrom.getValue());	
			VaadinService.getCurrentRequest().getWrappedSession().setAttribute("dateTo", dateTo.getValue());	
			VaadinService.getCurrentRequest().getWrappedSession().setAttribute("onlyUsrRpts", onlyUsrRpts.getValue());	
			// A cleared date picker yields null, which is passed to the data provider as is.
			init(dateFrom.getValue(), dateTo.getValue(), onlyUsrRpts.getValue());
		}
	}


	private void initGrid() {
		// Sorting is switched off explicitly only on the hierarchy column.
		grid.addHierarchyColumn(RptItem::getDt).setHeader("Datum in čas vnosa").setResizable(true).setSortable(false);
		grid.addColumn(RptItem::getId).setHeader("ID").setResizable(true);
		grid.addColumn(RptItem::getUsr).setHeader("Uporabnik").setResizable(true);
		grid.addColumn(RptItem::getRptTypeName).setHeader("Vrsta poročila").setResizable(true);
		grid.addColumn(RptItem::getTechRcrdId).setHeader("TRI").setResizable(true);
		grid.addColumn(RptItem::getUnqTradIdr).setHeader("UTI").setResizable(true);	
		grid.addColumn(RptItem::getLastMod).setHeader("Zadnja sprememba").setResizable(true);	
		// Each row gets a freshly built action layout, and the large flex grow gives this column
		// most of the spare width.
		grid.addComponentColumn(rptItem -> getItemActions(rptItem)).setHeader("Možnosti").setResizable(true).setFlexGrow(6);
		
		grid.setSelectionMode(Grid.SelectionMode.SINGLE);
		// Selecting or deselecting a row stores it, or null, in the VaadinSession through
		// setSelectedItem.
		grid.addSelectionListener(event -> gridSelectionChanged(event.getFirstSelectedItem()));
		grid.setSizeFull();

	}


	private void gridSelectionChanged(Optional<RptItem> firstSelectedItem) {
		setSelectedItem(firstSelectedItem.orElse(null));
	}
	
	
	private void setSelectedItem(RptItem selectedItem) {
		// Keyed by the RptItem class, so only one selection is kept per VaadinSession, and it
		// outlasts navigation to the editor and back into this view.
		VaadinSession.getCurrent().setAttribute(RptItem.class, selectedItem);
	}


	private RptItem getSelectedItem() {
		return VaadinSession.getCurrent().getAttribute(RptItem.class);
	}


	/**
	 * Child rows get an edit button and root rows a menu with one add entry per RptType value.
	 * Every row gets delete and validate buttons, and only root rows get the XML download.
	 */
	private HorizontalLayout getItemActions(RptItem item) {
		HorizontalLayout hl = new HorizontalLayout();
		
		if(item.isChild()) {
			Button btn = new Button("Uredi", e -> editReport(item));
			btn.addThemeVariants(ButtonVariant.LUMO_SMALL);
			btn.getElement().setProperty("title", btn.getText());		
			hl.add(btn);
		} else {
			MenuBar menuBar = new MenuBar();
			menuBar.addThemeVariants(MenuBarVariant.LUMO_SMALL);
			MenuItem menuItem = menuBar.addItem("Dodaj...");
			for(RptType rptType : RptType.values()) {
				// Passing the root row makes addReportData put that report's ID into the editor
				// route.
				menuItem.getSubMenu().addItem(rptType.code(), e -> addReportData(rptType, item));
			}
			hl.add(menuBar);
		}
		
		Button btn = new Button("Briši", e -> confirmDeleteItem(item));
		btn.addThemeVariants(ButtonVariant.LUMO_SMALL);
		btn.getElement().setProperty("title", btn.getText());		
		hl.add(btn);
		
		btn = new Button("Preveri XML", e -> validateItem(item));
		btn.addThemeVariants(ButtonVariant.LUMO_SMALL);
		btn.getElement().setProperty("title", btn.getText());			
		hl.add(btn);
		
		if(!item.isChild()) {
			// Captured now because createInputStream runs later, when the browser fetches the
			// resource, outside this UI's event handling; ui.access is then needed to open the
			// error dialog from there.
			UI ui = UI.getCurrent();
			
			// Looked up once per rendered root row and used only for the filename.
			String senderAccountCode = getSenderAccountCode();
						
			// XML download
			
			btn = new Button("Prenesi XML");
			btn.addThemeVariants(ButtonVariant.LUMO_SMALL);
			
			// The filename, timestamp included, is fixed when the row's actions are built, not
			// when the download starts.
			String filename = getFilename(item.getRpt(), senderAccountCode);
					
			Anchor anchor = new Anchor(
					new StreamResource(filename, new InputStreamFactory() {
						@Override
						public InputStream createInputStream() {
							try {
								return getXmlInputStream(item);
							} catch (Exception e) {
								LOG.error("getXmlInputStream", e);
								ui.access(() -> {
									var dlg = new MessageDialog().setTitle("Napaka", VaadinIcon.WARNING.create()).setMessage(e.getMessage());
									dlg.addButton().text("Zapri").closeOnClick();
									dlg.open();									
								});
								return null;
							}
						}
					}),
					"");
			
			// The download attribute makes the browser save the stream instead of opening it; the
			// button is appended inside the anchor, so clicking the button follows the link.
			anchor.getElement().setAttribute("download", true);
			anchor.getElement().appendChild(btn.getElement());
			
			hl.add(anchor);
		}
		
		return hl;
	}
	
	
	/**
	 * Builds sendercode_S052_yyyyMMdd_HHmmss_reportID.xml from one LocalDateTime reading. atOffset
	 * only attaches UTC to that reading without shifting it, so HHmmss is the same clock time the
	 * date part comes from. With an empty sender code and report ID 42, the name starts with an
	 * underscore and ends in _42.xml.
	 */
	private String getFilename(SftrRpt rpt, String senderAccountCode) {
		LocalDateTime now = LocalDateTime.now();
		return new StringBuilder()
				.append(senderAccountCode)
				.append("_")
				.append(REPORT_TYPE_CODE)
				.append("_")
				.append(now.format(DateTimeFormatter.ofPattern("yyyyMMdd")))
				.append("_")
				.append(now.atOffset(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("HHmmss")))
				.append("_")
				.append(rpt.getId())
				.append(".xml")
				.toString();
	}
	
	
	private String getSenderAccountCode() {
		SettingsSvc.Settings settings = settingsSvc.getSettings();
		// defaultString turns a null setting into an empty string, so the filename never contains
		// the text null.
		return StringUtils.defaultString(settings.getSenderAccountCode());
	}


	private InputStream getXmlInputStream(RptItem item) throws Exception {
		// The whole XML is built in memory and served as UTF-8 bytes.
		String xml = rptSvc.getReportAsXml(item.getRpt().getId());
		return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
	}


	private void validateItem(RptItem item) {
		try {
			// Child rows validate one data entry by its own ID and root rows the whole report. Any
			// exception is shown in a dialog with its message; otherwise a success dialog opens.
			if(item.isChild()) {
				rptSvc.validateRptDataXML(item.getRptDataId());
			} else {
				rptSvc.validateRptXML(item.getRpt().getId());
			}
			var dlg = new MessageDialog().setTitle("", VaadinIcon.CHECK.create()).setMessage("Poročilo je veljavno.");
			dlg.addButton().text("Zapri").closeOnClick();
			dlg.open();
		} catch (Exception e) {
			LOG.error("validateItem", e);
			var dlg = new MessageDialog().setTitle("Napaka", VaadinIcon.WARNING.create()).setMessage(e.getMessage());
			dlg.addButton().text("Zapri").closeOnClick();
			dlg.open();
		}
	}
	
	
	private void confirmDeleteItem(RptItem item) {
		MessageDialog messageDialog = new MessageDialog()
				.setTitle("Brisanje", VaadinIcon.WARNING.create())
				.setMessage("Želite brisati izbrano poročilo ?"); 
	    // deleteItem runs only from the confirm button; the cancel button just closes the dialog.
	    messageDialog.addButton().text("Briši").icon(VaadinIcon.WARNING).error().onClick(e -> deleteItem(item)).closeOnClick();
	    messageDialog.addButtonToLeft().text("Preklic").tertiary().closeOnClick();
	    messageDialog.open();
	}
	
	
	private void deleteItem(RptItem item) {
		// Cleared first so the reload in refreshRpts does not try to select and expand the row
		// being deleted; it stays cleared even when the delete fails.
		setSelectedItem(null);
		try {
			if(item.isChild()) { 
				rptSvc.deleteRptData(item.getRptDataId(), user.getUsr());
			} else {
				rptSvc.deleteRpt(item.getRpt().getId(), user.getUsr());
			}
			refreshRpts();		
		} catch (Exception e) {
			LOG.error("deleteItem", e);
			var dlg = new MessageDialog().setTitle("Napaka", VaadinIcon.WARNING.create()).setMessage(e.getMessage());
			dlg.addButton().text("Zapri").closeOnClick();
			dlg.open();
		}
	}
	
	
	private void addReportData(RptType rptType, RptItem item) {
		setSelectedItem(item);
		
		// With code C and no row the path is RPT_EDITOR/C; under a root row whose report ID is 7
		// it becomes RPT_EDITOR/C/7.
		String location = Routes.RPT_EDITOR + "/" + rptType.code();
		location += (item != null ? "/" + item.getRpt().getId() : "");
		String loc = location;
		
		// inputDialog is one injected instance, so its label, value, validator and confirmation
		// handler are set again on every call before it opens.
		if(rptType.hasTradeId()) {
			inputDialog.setLabel("ID posla");
			inputDialog.setValue("");
			
			inputDialog.setValidationFunction(params -> validateTradeId(params));
			inputDialog.setConfirmationConsumer(value -> {
				String loc2 = loc;
				// A blank answer opens the editor without a trade ID. Otherwise the trimmed ID is
				// appended, after an extra /add segment when no row was given: RPT_EDITOR/C/add/T1
				// from the bottom buttons, RPT_EDITOR/C/7/T1 under report 7.
				if(!"".equals(value.trim())) {
					loc2 += (item==null ? "/add" : "") + "/" + value.trim();
				} 
				UI.getCurrent().navigate(loc2);
			});
			
			inputDialog.open();
		} else {
			UI.getCurrent().navigate(location);
		}
	}
	
	
	private boolean validateTradeId(InputDialog.ValidationParams params) {
		// An empty value passes, so the user can go on without a trade ID; a non-empty one that
		// rptSvc rejects sets the error message and returns false. The value is checked as
		// entered, while the confirmation handler trims it.
		if(!"".equals(params.getValue())
				&& !rptSvc.isValidUnqTradIdr(params.getValue())) {
			params.setErrorMessage("ID posla ni veljaven. Želite nadaljevati z ročnim vnosom ?");
			return false;
		}
		return true;		
	}


	private void editReport(RptItem item) {
		// Stored before navigating so that init selects this row and expands its parent when the
		// view is shown again.
		setSelectedItem(item);
		UI.getCurrent().navigate(Routes.RPT_EDITOR + "/" + item.getRptDataId());
	}
	
	
	private void initBottom() {
		HorizontalLayout hl = new HorizontalLayout();
		hl.setPadding(false);
		
		for(RptType rptType : RptType.values()) {
			// Bottom buttons pass no row, so the editor route carries no report ID.
			Button btn = new Button("Dodaj " + rptType.code(), e -> addReportData(rptType, null));
			hl.add(btn);
		}
		
		bottom.add(hl);
	}
	

	/**
	 * Binds the freshly initialised provider to the grid on each call so the new filter takes
	 * effect, then restores the stored selection; for a child row the parent is expanded so the
	 * row is visible.
	 */
	private void init(LocalDate dateFrom, LocalDate dateTo, boolean onlyUserReports) {
		rptDataProvider.init(dateFrom, dateTo, onlyUserReports);
		grid.setDataProvider(rptDataProvider);
		
		RptItem selectedItem = getSelectedItem();
		if(selectedItem != null) {
			grid.select(selectedItem);
			grid.expand(selectedItem.isChild() ? selectedItem.getParent() : selectedItem);
		}		
	}
	
}
