/*
 * Edits the application settings. The form is filled from SettingsSvc when the view is built. The
 * save button checks that the sender account code, both identification numbers and the environment
 * are filled in, writes them back and returns to the main route. Cancel navigates to the main
 * route without saving.
 */
package si.galsavo.sftr.views;

import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.combobox.ComboBox;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.router.Route;

import de.codecamp.vaadin.components.messagedialog.MessageDialog;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

import si.galsavo.sftr.svc.SettingsSvc;
import si.galsavo.sftr.svc.enums.BusinessService;
import si.galsavo.sftr.utils.Routes;

@Route(Routes.SETTINGS)
public class SettingsView extends SecuredView {
	
	@Inject
	private SettingsSvc settingsSvc;

	private TextField senderCode;
	private ComboBox<BusinessService> businessService;
	private TextField from;
	private TextField to;
	
	@PostConstruct
	private void postConstruct() {
		setSizeFull();
		
		Span span = new Span("Nastavitve");
		span.addClassNames("bold", "large-font", "font-color-blue");
		add(span);
		
		FormLayout fl = new FormLayout();
		fl.setWidth("50%");
		initForm(fl);
		add(fl);
		
		HorizontalLayout hl = new HorizontalLayout();
		initBottom(hl);
		add(hl);
	}
	
	
	private void initBottom(HorizontalLayout hl) {
		Button save = new Button("Shrani", e -> doSave());
		Button cancel = new Button("Preklic", e -> UI.getCurrent().navigate(Routes.MAIN));
		hl.add(save, cancel);
	}


	/**
	 * Every check runs, so each empty field opens its own error dialog and up to four can open at
	 * once; the settings are saved only when all checks pass.
	 */
	private void doSave() {
		boolean ok = true;
		
		String senderAccountCode = senderCode.getValue();
		// defaultString and trim make null, empty and whitespace-only values all fail.
		if("".equals(StringUtils.defaultString(senderAccountCode).trim())) {
			ok = false;
			var dlg = new MessageDialog().setTitle("Napaka", VaadinIcon.WARNING.create()).setMessage("Koda računa pošiljatelja ne sme biti prazna.");
			dlg.addButton().text("Zapri").closeOnClick();
			dlg.open();	
		}
		
		if("".equals(StringUtils.defaultString(from.getValue()).trim())) {
			ok = false;
			var dlg = new MessageDialog().setTitle("Napaka", VaadinIcon.WARNING.create()).setMessage("Identifikacijska številka pošiljatelja ne sme biti prazna.");
			dlg.addButton().text("Zapri").closeOnClick();
			dlg.open();	
		}
		
		if("".equals(StringUtils.defaultString(to.getValue()).trim())) {
			ok = false;
			var dlg = new MessageDialog().setTitle("Napaka", VaadinIcon.WARNING.create()).setMessage("Identifikacijska številka prejemnika ne sme biti prazna.");
			dlg.addButton().text("Zapri").closeOnClick();
			dlg.open();	
		}
		
		if(businessService.getValue()==null) {
			ok = false;
			var dlg = new MessageDialog().setTitle("Napaka", VaadinIcon.WARNING.create()).setMessage("Okolje ni izbrano.");
			dlg.addButton().text("Zapri").closeOnClick();
			dlg.open();			
		}
		
		if(ok) {
			// The current settings object is fetched again and modified, so any settings not on
			// this form are written back as fetched.
			SettingsSvc.Settings settings = settingsSvc.getSettings();
			// setClassName does not change the value the field returns, so the code is upper-cased
			// here; the LEI and BIC are stored exactly as typed, surrounding spaces included.
			settings.setSenderAccountCode(senderAccountCode.toUpperCase());
			settings.setBusinessService(businessService.getValue());
			settings.setFromFinInstnId(from.getValue());
			settings.setToOrgIdAnyBIC(to.getValue());
			settingsSvc.saveSettings(settings);
			
			UI.getCurrent().navigate(Routes.MAIN);
		}
	}

	private void initForm(FormLayout fl) {
		SettingsSvc.Settings settings = settingsSvc.getSettings();

		senderCode = new TextField("REGIS-TR koda računa pošiljatelja");
		senderCode.setValue(settings.getSenderAccountCode());
		// At most six characters can be typed into the sender account code.
		senderCode.setMaxLength(6);
		senderCode.setClassName("uppercase");

		from = new TextField("Identifikacijska številka pošiljatelja (LEI)");
		from.setValue(settings.getFromFinInstnId());
		
		to = new TextField("Identifikacijska številka prejemnika (BIC)");
		to.setValue(settings.getToOrgIdAnyBIC());
		
		businessService = new ComboBox<BusinessService>("Okolje", BusinessService.values());
		businessService.setValue(settings.getBusinessService());
		// Labels come from description() of each BusinessService value.
		businessService.setItemLabelGenerator(item -> item.description());
		
		fl.add(senderCode, from, to, businessService);
	}

}
