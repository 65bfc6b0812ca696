/*
 * A report editor whose content depends on the URL wildcard parameter. setParameter picks a
 * handler by the number of "/"-separated parts. Each handler can load a report type definition, an
 * existing report owned by the current user, or stored report data. SftrManager builds the editing
 * components from that, and they are placed in a scrolling area above a bar with Save,
 * Definitions, Validate and Cancel. Save and Validate delegate to SftrManager. When the parameter
 * cannot be handled, showEmpty shows a notice and disables Save and Definitions.
 */
package si.galsavo.sftr.views;

import ch.carnet.kasparscherrer.VerticalScrollLayout;

import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.router.BeforeEvent;
import com.vaadin.flow.router.HasUrlParameter;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.router.WildcardParameter;

import de.codecamp.vaadin.components.messagedialog.MessageDialog;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import si.galsavo.sftr.entities.Sftr;
import si.galsavo.sftr.entities.SftrRpt;
import si.galsavo.sftr.entities.SftrRptData;
import si.galsavo.sftr.svc.SftrRptSvc;
import si.galsavo.sftr.svc.SftrSvc;
import si.galsavo.sftr.svc.enums.RptType;
import si.galsavo.sftr.utils.Routes;
import si.galsavo.sftr.utils.SftrManager;
import si.galsavo.sftr.utils.User;

@Route(Routes.RPT_EDITOR)
public class RptEditorView extends SecuredView implements HasUrlParameter<String> {

	private final Logger LOG = LoggerFactory.getLogger(this.getClass());
	@Inject
	private SftrSvc sftrSvc;
	@Inject
	private SftrRptSvc rptSvc;
	@Inject
	private SftrManager sftrManager;
	@Inject
	private User user;


	/**
	 * Holds only the components returned by sftrManager, or a notice; every load path clears it
	 * first.
	 */
	private VerticalScrollLayout content;
	private VerticalLayout bottom;
	private Button saveBtn;
	private Button defsBtn;

	@PostConstruct
	private void postConstruct() {
		setSizeFull();

		this.content = new VerticalScrollLayout();
		this.content.setSizeFull();

		this.bottom = new VerticalLayout();
		this.bottom.setPadding(false);
		this.bottom.setSizeUndefined();

		HorizontalLayout hl = new HorizontalLayout();
		hl.setSizeUndefined();

		this.saveBtn = new Button("Shrani", event -> saveData());
		// The definition tree of the editor's report type, whose name the root item carries.
		this.defsBtn = new Button("Definicije",
				event -> UI.getCurrent().navigate("rptTree/" + this.sftrManager.getRootItem().getSftr().getName()));
		hl.add(this.saveBtn, this.defsBtn,
				new Button("Preveri", event -> validate()),
				new Button("Preklic", event -> UI.getCurrent().navigate(Routes.MAIN)));
		this.bottom.add(hl);

		add(this.content, this.bottom);
	}


	/**
	 * validateUI returns null when it finds no error. Otherwise the message is prefixed with the
	 * error path and its first letter is lowercased, so path "X" and message "Value missing" show
	 * as "X: value missing".
	 */
	private void validate() {
		SftrManager.ValidationError validationError = this.sftrManager.validateUI();
		if (validationError != null) {
			MessageDialog dlg = new MessageDialog().setTitle("Napaka", VaadinIcon.WARNING.create())
					.setMessage(validationError.getPath() + ": " + Character.toLowerCase(validationError.getMessage().charAt(0)) +
					validationError.getMessage().substring(1));
			dlg.addButton().text("Zapri").closeOnClick();
			dlg.open();
		}
		else {
			MessageDialog dlg = new MessageDialog().setTitle("", VaadinIcon.CHECK.create())
					.setMessage("Preverjanje poročila ni našlo napak. Preverite še XML.");
			dlg.addButton().text("Zapri").closeOnClick();
			dlg.open();
		}
	}

	/**
	 * If saving fails, the exception text is shown and the editor stays open with its data; only a
	 * successful save returns to the main route.
	 */
	private void saveData() {
		try {
			this.sftrManager.saveData();
		}
		catch(Exception ex) {
			LOG.error("saveData", ex);
			MessageDialog dlg = new MessageDialog().setTitle("Napaka", VaadinIcon.WARNING.create())
					.setMessage(ex.getMessage());
			dlg.addButton().text("Zapri").closeOnClick();
			dlg.open();
			return;
		}

    	UI.getCurrent().navigate(Routes.MAIN);
	}

	/**
	 * rpt is null for a new report and unqTradIdr is "" when no trade id was given; the definition
	 * tree for the type is fetched fresh each time.
	 */
	private void setRptType(RptType rptType, SftrRpt rpt, String unqTradIdr) {
		this.content.removeAll();

		Sftr root = this.sftrSvc.getRpt(rptType);
		this.sftrManager.load(root, rpt, unqTradIdr);
		this.content.add(this.sftrManager.getContent());
	}

	/**
	 * If loading throws, the error text is shown first, and whatever content the manager then
	 * returns is still added below it.
	 */
	private void setRptData(SftrRptData rptData) {
		this.content.removeAll();

		try {
			this.sftrManager.load(rptData);
		}
		catch(Exception ex) {
			LOG.error("setRpt", ex);
			this.content.add(new Span(ex.getMessage()));
		}

		this.content.add(this.sftrManager.getContent());
	}

	// accepted forms: rptType | rptDataId, rptType/rptId, rptType/rptId/tradeId
	@Override
	public void setParameter(BeforeEvent event, @WildcardParameter String parameter) {
		// Content is loaded only for a logged-in user with a non-empty parameter. Each handler
		// returns true only if it loaded something, and any other part count falls through to
		// showEmpty.
		if (user.isLoggedIn() && !parameter.isEmpty()) {
			String [] params = parameter.split("/");
			if (params.length == 1) {
				if (handleParam(params[0]))
					return;
			}
			else if (params.length == 2) {
				if (handleParams(params[0], params[1]))
					return;
			}
			else if (params.length == 3) {
				if (handleParamsWithTradeId(params[0], params[1], params[2]))
					return;
			}
		}

		// Reached for a logged-out user, an empty parameter, an unsupported number of parts or a
		// handler that returned false.
		showEmpty();
	}


	private boolean handleParamsWithTradeId(String param1, String param2, String param3) {
		boolean result = false;

		RptType rptType = RptType.fromString(param1);
		if (rptType != null) {
			// toLong gives 0 for text that is not a number, so "type/x/T1" and "type/0/T1" both
			// start a new report for trade T1.
			long rptId = NumberUtils.toLong(param2, 0);
			if (rptId == 0) {
				setRptType(rptType, null, StringUtils.defaultString(param3));
				result = true;
			}
			else {
				SftrRpt rpt = this.rptSvc.getById(rptId);
				// A report id is accepted only if the stored report's user equals the logged-in
				// username; otherwise the view shows the empty notice.
				if (rpt != null && this.user.getUsr().equals(rpt.getUsr())) {
					setRptType(rptType, rpt, StringUtils.defaultString(param3));
					result = true;
				}
			}
		}

		return result;
	}


	private boolean handleParams(String param1, String param2) {
		boolean result = false;

		RptType rptType = RptType.fromString(param1);
		if (rptType != null) {
			long rptId = NumberUtils.toLong(param2, 0);
			// Unlike the three-part form, an id of 0 or a non-numeric id is rejected here instead
			// of starting a new report.
			if (rptId != 0) {
				SftrRpt rpt = this.rptSvc.getById(rptId);
				if (rpt != null && this.user.getUsr().equals(rpt.getUsr())) {
					setRptType(rptType, rpt, "");
					result = true;
				}
			}
		}

		return result;
	}


	private boolean handleParam(String param) {
		boolean result = false;

		// The single part is first read as a report type, which opens a new report; otherwise it
		// is read as a numeric report-data id.
		RptType rptType = RptType.fromString(param);
		if (rptType != null) {
			setRptType(rptType, null, "");
			result = true;
		}
		else {
			long rptDataId = NumberUtils.toLong(param, 0);
			if (rptDataId != 0) {
				SftrRptData rptData = this.rptSvc.getRptDataById(rptDataId);
				if (rptData != null) {
					// Report data is checked for ownership through its parent report, found by its
					// sftrRptId.
					SftrRpt rpt = this.rptSvc.getById(rptData.getSftrRptId());
					if (rpt != null && this.user.getUsr().equals(rpt.getUsr())) {
						setRptData(rptData);
						result = true;
					}
				}
			}
		}

		return result;
	}


	private void showEmpty() {
		this.content.removeAll();
    	// Saving is disabled so an invalid or missing report cannot be stored, and with no report
    	// type there is no definition tree to show.
    	this.saveBtn.setEnabled(false);
    	this.defsBtn.setEnabled(false);
    	Span label = new Span("Zahtevani parametri manjkajo ali so napačni.");
    	label.addClassNames("bold", "large-font");
    	this.content.add(label);
	}

}
