/*
 * Drives the report editor through its Vaadin components without a browser. manager() builds a
 * SftrManager with the injected services and a user logged in as demo, and load builds the form
 * for a report type. The helpers find the nth input for a name, set values, make choices and read
 * the first validation error. Tests then save through the manager and read back rows, XML and the
 * ACT log through the services and raw SQL.
 */
package si.galsavo.sftr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static si.galsavo.sftr.Wiring.all;
import static si.galsavo.sftr.Wiring.input;

import java.time.LocalDate;
import java.util.List;
import java.util.Locale;

import javax.ejb.EJB;

import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.checkbox.Checkbox;
import com.vaadin.flow.component.combobox.ComboBox;
import com.vaadin.flow.component.datepicker.DatePicker;
import com.vaadin.flow.component.radiobutton.RadioButtonGroup;
import com.vaadin.flow.component.textfield.IntegerField;
import com.vaadin.flow.component.textfield.NumberField;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.provider.ListDataProvider;

import org.junit.jupiter.api.Test;

import si.galsavo.sftr.entities.SftrEnum;
import si.galsavo.sftr.entities.SftrRpt;
import si.galsavo.sftr.entities.SftrRptData;
import si.galsavo.sftr.svc.RptXmlGenSvc;
import si.galsavo.sftr.svc.SftrRptSvc;
import si.galsavo.sftr.svc.SftrSvc;
import si.galsavo.sftr.svc.enums.RptType;
import si.galsavo.sftr.utils.RptXmlGenerator;
import si.galsavo.sftr.utils.RptXmlLoader;
import si.galsavo.sftr.utils.RptXmlReader;
import si.galsavo.sftr.utils.SftrItem;
import si.galsavo.sftr.utils.SftrManager;
import si.galsavo.sftr.utils.User;

/** The editor that SftrManager builds from the definition tree, its checks, saving and editing. */
public class ReportEditorTest extends AppTest {

	/**
	 * A 20-character value that matches the pattern [A-Z0-9]{18}[0-9]{2}, which the checks apply
	 * to LEIIdentifier. It is used for every LEI field.
	 */
	private static final String LEI = "549300ABCDEFGHIJKL12";

	@EJB
	private SftrSvc sftrSvc;
	@EJB
	private SftrRptSvc rptSvc;
	@EJB
	private RptXmlGenSvc xmlGenSvc;

	/**
	 * Each call builds a fresh manager. Its user is demo, the name the tests later pass to
	 * getByUsr and look for in ACT.
	 */
	private SftrManager manager() throws Exception {
		User user = new User();
		user.login("demo");
		return Wiring.wire(new SftrManager(), sftrSvc, rptSvc, user, Wiring.wire(new RptXmlGenerator(), sftrSvc),
				Wiring.wire(new RptXmlLoader(), sftrSvc), Wiring.wire(new RptXmlReader(), sftrSvc, xmlGenSvc));
	}

	private SftrManager newEditor(RptType type, SftrRpt rpt, String uti) throws Exception {
		SftrManager m = manager();
		// A non-empty uti prefills the form from the saved New report with that trade id, as the
		// last test shows. Passing an empty string gives a blank form.
		m.load(sftrSvc.getRpt(type), rpt, uti);
		return m;
	}

	/**
	 * nth counts, from 0, the inputs that Wiring.input finds for the same name. For example,
	 * LEIIdentifier 0 and 1 are the two counterparties.
	 */
	private static void text(SftrManager m, String doc, int nth, String value) {
		((TextField) input(m.getContent(), doc, nth)).setValue(value);
	}

	private static String text(SftrManager m, String doc, int nth) {
		return ((TextField) input(m.getContent(), doc, nth)).getValue();
	}

	@SuppressWarnings("unchecked")
	private static void choose(SftrManager m, String name) {
		// Every radio group that offers an item with this node name gets it selected, so a name
		// that appears in several choice groups is chosen in each of them.
		for (RadioButtonGroup<SftrItem> group : all(m.getContent(), RadioButtonGroup.class)) {
			for (SftrItem item : ((ListDataProvider<SftrItem>) group.getDataProvider()).getItems()) {
				if (item.getSftr().getName().equals(name)) {
					group.setValue(item);
				}
			}
		}
	}

	private static String error(SftrManager m) {
		// validateUI returns the first failing value, or null when every value passes. The path
		// joins node names with " / " from the report type down, as the expected messages show.
		SftrManager.ValidationError e = m.validateUI();
		return e == null ? null : e.getPath() + ": " + e.getMessage();
	}

	/** Fills every required value of a New report, with two collateral components, a client id and the termination date. */
	private static void fillNew(SftrManager m, String tri, String uti) {
		// ClntId is chosen before ClientIdentification is set, because that value is written under
		// the ClntId branch of the other counterparty's Id.
		text(m, "TechnicalRecordIdentification", 0, tri);
		text(m, "LEIIdentifier", 0, LEI);
		text(m, "LEIIdentifier", 1, LEI);
		choose(m, "ClntId");
		text(m, "ClientIdentification", 0, "CLIENT-7");
		text(m, "UniqueTradeIdentifier", 0, uti);
		((DatePicker) input(m.getContent(), "EventDate", 0)).setValue(LocalDate.of(2026, 12, 1));
		((Checkbox) input(m.getContent(), "OpenTerm", 0)).setValue(true);
		((NumberField) input(m.getContent(), "PrincipalAmount", 0)).setValue(1000.5);
		text(m, "Currency", 0, "EUR");
		text(m, "ISIN", 0, "SI0031102120");
		((NumberField) input(m.getContent(), "Quantity", 0)).setValue(100.0);
		// Clicking the add button creates a second CollateralComponent, whose ISIN and Quantity
		// are then found at index 1. get() fails the test if no button has this text.
		all(m.getContent(), Button.class).stream().filter(b -> b.getText().equals("Dodaj CollateralComponent"))
				.findFirst().get().click();
		text(m, "ISIN", 1, "SI0031103805");
		((NumberField) input(m.getContent(), "Quantity", 1)).setValue(250.25);
		((DatePicker) input(m.getContent(), "TerminationDate", 0)).setValue(LocalDate.of(2027, 3, 15));
	}

	private List<SftrRptData> saved(SftrManager m) throws Exception {
		// The saved row is read back through the first report that getByUsr returns for demo with
		// no date bounds.
		m.saveData();
		List<SftrRpt> rpts = rptSvc.getByUsr("demo", null, null);
		return rptSvc.getDataForRpt(rpts.get(0).getId());
	}

	@Test
	public void newReportIsBuiltCheckedAndSavedWithItsLog() throws Exception {
		SftrManager m = newEditor(RptType.New, null, "");
		// Before any input, the first required field in the tree is the first failure.
		assertEquals("New / TechnicalRecordIdentification: Manjkajo\u010da vrednost.", error(m));
		fillNew(m, "TRI-1", "UTI0001");
		assertNull(error(m));
		// The ACT count is taken after filling, so the difference after saving counts only what
		// saving logged.
		String acts = query("SELECT COUNT(*) FROM ACT").trim();

		SftrRptData data = saved(m).get(0);
		assertEquals("New|TRI-1|UTI0001", data.getRptType() + "|" + data.getTechRcrdId() + "|" + data.getUnqTradIdr());
		assertTrue(data.getRpt().contains("<OthrCtrPty><Id><ClntId>CLIENT-7</ClntId></Id></OthrCtrPty>"));
		// Amounts are written with five fraction digits, so 1000.5 becomes 1000.50000, and the
		// currency goes into the Ccy attribute.
		assertTrue(data.getRpt().contains("<PrncplAmt Ccy=\"EUR\">1000.50000</PrncplAmt>"));
		// The termination date comes before the collateral components, and the two components keep
		// the order in which they were added.
		assertTrue(data.getRpt().contains("<TermntnDt>2027-03-15</TermntnDt><CollCmpnt><ISIN>SI0031102120</ISIN><Qty>100.00000</Qty></CollCmpnt>"
				+ "<CollCmpnt><ISIN>SI0031103805</ISIN><Qty>250.25000</Qty></CollCmpnt></RpTrad>"), data.getRpt());
		// This throws on XML that breaks the schema, so reaching the next line means the saved XML
		// passed.
		rptSvc.validateRptDataXML(data.getId());
		assertEquals(Integer.parseInt(acts) + 2, Integer.parseInt(query("SELECT COUNT(*) FROM ACT").trim()));
		// ACT holds the data row id in ID, + for the addition, and the acting user.
		assertEquals("+|SFTRRPTDATA|demo", query("SELECT SFACT, TBL, USR FROM ACT WHERE ID = '" + data.getId() + "' AND TBL = 'SFTRRPTDATA'").trim());
	}

	@Test
	public void checksReportTheFirstFailingValue() throws Exception {
		SftrManager m = newEditor(RptType.New, null, "");
		fillNew(m, "TRI-2", "UTI0002");
		text(m, "ClientIdentification", 0, "");
		choose(m, "LEI");
		// Choosing LEI switches the other counterparty to its LEI branch. Its new LEIIdentifier is
		// the third one (index 2) and starts empty.
		assertEquals("New / CounterpartyData / CounterpartyData / OtherCounterparty / Identification / LEIIdentifier: Manjkajo\u010da vrednost.", error(m));
		text(m, "LEIIdentifier", 2, "SHORT");
		assertTrue(error(m).endsWith("LEIIdentifier: Vrednost SHORT ne ustreza vzorcu [A-Z0-9]{18}[0-9]{2}."));
		text(m, "LEIIdentifier", 2, LEI);
		// 141 characters is one more than the 140 maximum length.
		text(m, "TechnicalRecordIdentification", 0, "X".repeat(141));
		assertEquals("New / TechnicalRecordIdentification: Vrednost " + "X".repeat(141) + ": dol\u017eina je lahko najve\u010d 140 znakov.", error(m));
		text(m, "TechnicalRecordIdentification", 0, "TRI-2");
		all(m.getContent(), Checkbox.class).stream().filter(c -> c.getLabel().equals("Show optional content")).forEach(c -> c.setValue(true));
		// Once optional content is shown, its required MasterAgreement Type is checked too.
		assertTrue(error(m).endsWith("MasterAgreement / Type: Manjkajo\u010da vrednost."));
		@SuppressWarnings("unchecked")
		ComboBox<SftrEnum> type = all(input(m.getContent(), "Type", 0), ComboBox.class).get(0);
		type.setValue(((ListDataProvider<SftrEnum>) type.getDataProvider()).getItems().iterator().next());
		((IntegerField) input(m.getContent(), "Version", 0)).setValue(1800);
		// 1800 is below the minimum year of 1900 for Version.
		assertTrue(error(m).endsWith("Version: 1800: leto mora biti vsaj 1900."));
		((IntegerField) input(m.getContent(), "Version", 0)).setValue(2011);
		((NumberField) input(m.getContent(), "Quantity", 1)).setValue(-1.0);
		// -1 fails the minimum of 0 and is printed with five fraction digits.
		assertTrue(error(m).endsWith("Quantity: -1.00000 ni veljavno \u0161tevilo: vrednost mora biti vsaj 0."));
		((NumberField) input(m.getContent(), "Quantity", 1)).setValue(1e14);
		// 1e14 is not below the limit of 10000000000000 (10^13). Only the end of the message is
		// fixed, so the check uses contains and endsWith.
		assertTrue(error(m).contains("Quantity: ") && error(m).endsWith("vrednost mora biti ni\u017eja od 10000000000000."));
		((NumberField) input(m.getContent(), "Quantity", 1)).setValue(1.0);
		assertNull(error(m));
	}

	@Test
	public void savedReportOpensAgainAndSavesInPlace() throws Exception {
		SftrManager m = newEditor(RptType.New, null, "");
		fillNew(m, "TRI-3", "UTI0003");
		m.saveData();
		SftrRptData data = rptSvc.findRptDataForUnqTradIdr("UTI0003");

		SftrManager edit = manager();
		// The German default locale uses a comma as the decimal separator. Loading under it checks
		// that 250.25 is read back from the XML unchanged. finally restores the previous default
		// so that later tests run under it.
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			edit.load(rptSvc.getRptDataById(data.getId()));
		} finally {
			Locale.setDefault(locale);
		}
		assertEquals(250.25, ((NumberField) input(edit.getContent(), "Quantity", 1)).getValue());
		assertEquals("TRI-3|CLIENT-7|SI0031102120|SI0031103805", text(edit, "TechnicalRecordIdentification", 0) + "|"
				+ text(edit, "ClientIdentification", 0) + "|" + text(edit, "ISIN", 0) + "|" + text(edit, "ISIN", 1));
		text(edit, "TechnicalRecordIdentification", 0, "TRI-3B");
		edit.saveData();
		// Saving a loaded row updates it in place, so the report still has exactly one data row.
		assertEquals("1", query("SELECT COUNT(*) FROM SFTR_RPT_DATA WHERE SFTRRPTID = " + data.getSftrRptId()).trim());
		SftrRptData again = rptSvc.getRptDataById(data.getId());
		assertEquals("TRI-3B", again.getTechRcrdId());
		assertTrue(again.getRpt().contains("<ClntId>CLIENT-7</ClntId>"));
		rptSvc.validateRptDataXML(data.getId());

		SftrRpt rpt = rptSvc.getById(data.getSftrRptId());
		SftrManager second = newEditor(RptType.New, rpt, "");
		fillNew(second, "TRI-3B", "UTI0004");
		// A second editor on the same report is refused when its TechnicalRecordIdentification is
		// already saved.
		Exception duplicate = assertThrows(Exception.class, second::saveData);
		assertEquals("Poro\u010dilo s TechnicalRecordIdentification TRI-3B \u017ee obstaja.", duplicate.getMessage());
		// A value that is only a blank counts as missing when saving.
		text(second, "TechnicalRecordIdentification", 0, " ");
		assertEquals("TechnicalRecordIdentification je obvezen podatek.", assertThrows(Exception.class, second::saveData).getMessage());
	}

	@Test
	public void repeatedItemsStayWhenTheirOptionalParentIsShownAgain() throws Exception {
		// Making RpTrad optional places the collateral under the Show optional content toggle.
		// finally restores 1, because the database definition is shared with the class's other
		// tests.
		sql("UPDATE SFTR SET MINOCCURS = 0 WHERE NAME = 'RpTrad'");
		try {
			SftrManager m = newEditor(RptType.New, null, "");
			Checkbox show = all(m.getContent(), Checkbox.class).stream().filter(c -> c.getLabel().equals("Show optional content")).findFirst().get();
			show.setValue(true);
			all(m.getContent(), Button.class).stream().filter(b -> b.getText().equals("Dodaj CollateralComponent")).findFirst().get().click();
			// Hiding and showing the optional content again must keep the added component, so two
			// ISIN inputs remain.
			show.setValue(false);
			show.setValue(true);
			assertEquals(2, Wiring.inputs(m.getContent(), "ISIN").size());
		} finally {
			sql("UPDATE SFTR SET MINOCCURS = 1 WHERE NAME = 'RpTrad'");
		}
	}

	@Test
	public void tradeIdOpensTheEditorPrefilledFromTheNewReport() throws Exception {
		SftrManager m = newEditor(RptType.New, null, "");
		fillNew(m, "TRI-5", "UTI0005");
		m.saveData();
		// This is true for the trade id of a saved report and false for an id that was never
		// saved.
		assertTrue(rptSvc.isValidUnqTradIdr("UTI0005"));
		assertFalse(rptSvc.isValidUnqTradIdr("UNKNOWN"));

		// Opening an EarlyTermntn editor with UTI0005 copies the trade id, both counterparty LEIs
		// and the client id from the saved New report.
		SftrManager early = newEditor(RptType.EarlyTermntn, null, "UTI0005");
		assertEquals("UTI0005|" + LEI + "|" + LEI + "|CLIENT-7", text(early, "UniqueTradeIdentifier", 0) + "|"
				+ text(early, "LEIIdentifier", 0) + "|" + text(early, "LEIIdentifier", 1) + "|" + text(early, "ClientIdentification", 0));
		text(early, "TechnicalRecordIdentification", 0, "TRI-6");
		((DatePicker) input(early.getContent(), "EventDate", 0)).setValue(LocalDate.of(2026, 12, 10));
		assertNull(error(early));
		early.saveData();
		SftrRptData data = rptSvc.findRptDataForUnqTradIdr("UTI0005");
		// validateRptXML checks the whole report that the data row belongs to.
		rptSvc.validateRptXML(data.getSftrRptId());
		assertEquals("EarlyTermntn|UTI0005", query("SELECT RPTTYPE, UNQTRADIDR FROM SFTR_RPT_DATA WHERE TECHRCRDID = 'TRI-6'").trim());
	}
}
