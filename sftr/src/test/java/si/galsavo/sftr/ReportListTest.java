/*
 * Covers the report list and the operations behind it. report() saves a header for a user at noon
 * on a given day, then reads it back by user and day. It adds ValtnUpd data rows built from the
 * XML template, each with the trade id UTI followed by its record id. The tests read the list
 * through RptDataProvider and the RptsView tree grid, delete and check the log, validate against
 * the schema, build the download XML from the settings, and change the settings.
 */
package si.galsavo.sftr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.ejb.EJB;
import javax.ejb.EJBException;

import com.vaadin.flow.component.treegrid.TreeGrid;
import com.vaadin.flow.data.provider.hierarchy.HierarchicalDataProvider;
import com.vaadin.flow.data.provider.hierarchy.HierarchicalQuery;

import org.junit.jupiter.api.Test;

import si.galsavo.sftr.entities.SftrRpt;
import si.galsavo.sftr.entities.SftrRptData;
import si.galsavo.sftr.svc.RptXmlGenSvc;
import si.galsavo.sftr.svc.SettingsSvc;
import si.galsavo.sftr.svc.SftrRptSvc;
import si.galsavo.sftr.svc.enums.BusinessService;
import si.galsavo.sftr.utils.RptDataProvider;
import si.galsavo.sftr.utils.RptItem;
import si.galsavo.sftr.utils.User;
import si.galsavo.sftr.views.RptsView;

/** The report list, deleting, schema check, download XML and settings. */
public class ReportListTest extends AppTest {

	/**
	 * The two %s slots are the technical record id and the unique trade id. The reporting time is
	 * fixed so the download test can see that it is replaced.
	 */
	private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Document><SctiesFincgRptgTxRpt><TradData><Rpt><ValtnUpd>"
			+ "<TechRcrdId>%s</TechRcrdId><CtrPtyData><RptgDtTm>2026-12-01T10:00:00Z</RptgDtTm><RptSubmitgNtty><LEI>549300ABCDEFGHIJKL12</LEI></RptSubmitgNtty>"
			+ "<CtrPtyData><RptgCtrPty><Id><LEI>549300ABCDEFGHIJKL12</LEI></Id></RptgCtrPty><OthrCtrPty><Id><LEI>549300ABCDEFGHIJKL12</LEI></Id>"
			+ "</OthrCtrPty></CtrPtyData></CtrPtyData><LnData><UnqTradIdr>%s</UnqTradIdr></LnData></ValtnUpd></Rpt></TradData></SctiesFincgRptgTxRpt></Document>";

	@EJB
	private SftrRptSvc rptSvc;
	@EJB
	private RptXmlGenSvc xmlGenSvc;
	@EJB
	private SettingsSvc settingsSvc;

	private SftrRpt report(String usr, LocalDate day, String... tris) throws Exception {
		SftrRpt rpt = new SftrRpt();
		rpt.setUsr(usr);
		rpt.setDt(day.atTime(12, 0));
		rptSvc.saveRpt(rpt, usr);
		// The header is fetched by user and day to get its stored id. get(0) takes the first
		// report of that day, so each test uses its own day.
		rpt = rptSvc.getByUsr(usr, day, day).get(0);
		for (String tri : tris) {
			SftrRptData data = new SftrRptData();
			data.setSftrRptId(rpt.getId());
			data.setRptType("ValtnUpd");
			data.setTechRcrdId(tri);
			data.setUnqTradIdr("UTI" + tri);
			data.setRpt(String.format(XML, tri, "UTI" + tri));
			rptSvc.saveRptData(data, usr);
		}
		return rpt;
	}

	private <F> List<String> rows(HierarchicalDataProvider<RptItem, F> provider, RptItem parent) {
		// User and type name are joined without a separator. In the expected strings, a header row
		// yields its user followed by null|null, and a data row yields its type, record id and
		// trade id.
		return provider.fetchChildren(new HierarchicalQuery<>(null, parent)).map(i -> i.getUsr() + i.getRptTypeName()
				+ "|" + i.getTechRcrdId() + "|" + i.getUnqTradIdr()).collect(Collectors.toList());
	}

	@Test
	public void listShowsReportsWithTheirDataAndFilters() throws Exception {
		report("demo", LocalDate.of(2026, 3, 1), "A1", "A2");
		report("other", LocalDate.of(2026, 3, 5), "B1");
		User user = new User();
		user.login("demo");
		RptDataProvider provider = Wiring.wire(new RptDataProvider(), rptSvc, user);

		// false lists the reports of every user, and the expected order puts the later report
		// first. true keeps only demo's report, which has the two data rows.
		provider.init(LocalDate.of(2026, 3, 1), LocalDate.of(2026, 3, 5), false);
		assertEquals(Arrays.asList("other|null|null", "demo|null|null"), rows(provider, null));
		provider.init(LocalDate.of(2026, 3, 1), LocalDate.of(2026, 3, 5), true);
		RptItem mine = provider.fetchChildren(new HierarchicalQuery<>(null, null)).findFirst().get();
		assertEquals(1, provider.getChildCount(new HierarchicalQuery<>(null, null)));
		assertTrue(provider.hasChildren(mine));
		assertEquals(Arrays.asList("ValtnUpd|A1|UTIA1", "ValtnUpd|A2|UTIA2"), rows(provider, mine));
		// A null upper bound leaves the range open above, and the lower bound of 2 March drops the
		// report from 1 March.
		provider.init(LocalDate.of(2026, 3, 2), null, false);
		assertEquals(Arrays.asList("other|null|null"), rows(provider, null));
	}

	/** The report list as MainView builds it, with a data provider of its own. */
	@SuppressWarnings("unchecked")
	private TreeGrid<RptItem> list(User user) throws Exception {
		RptsView view = Wiring.rptsView(rptSvc, user);
		view.refreshRpts();
		return Wiring.all(view, TreeGrid.class).get(0);
	}

	private static RptItem row(TreeGrid<RptItem> grid, SftrRpt rpt) {
		return grid.getDataProvider().fetch(new HierarchicalQuery<>(null, null)).filter(i -> i.getRpt().getId() == rpt.getId())
				.findFirst().get();
	}

	@Test
	public void listBuiltAgainSelectsTheKeptRowAndShowsTheDataRowsOfItsReport() throws Exception {
		SftrRpt rpt = report("demo", LocalDate.of(2026, 7, 1), "K1", "K2");
		Wiring.browserSession();
		User user = new User();
		user.login("demo");
		TreeGrid<RptItem> grid = list(user);
		RptItem parent = row(grid, rpt);
		grid.expand(parent);
		// skip(1) picks the second data row, K2.
		RptItem kept = grid.getDataProvider().fetch(new HierarchicalQuery<>(null, parent)).skip(1).findFirst().get();
		grid.select(kept);

		TreeGrid<RptItem> again = list(user);
		// Building the list again for the same user must select the kept data row, expand its
		// report, and show that report's rows in record-id order.
		assertEquals(kept, again.asSingleSelect().getValue());
		RptItem shown = row(again, rpt);
		assertTrue(again.isExpanded(shown));
		assertEquals(Arrays.asList("ValtnUpd|K1|UTIK1", "ValtnUpd|K2|UTIK2"), rows(again.getDataProvider(), shown));
	}

	@Test
	public void deletingADataRowOrAReportIsLogged() throws Exception {
		SftrRpt rpt = report("demo", LocalDate.of(2026, 4, 1), "D1", "D2");
		List<SftrRptData> data = rptSvc.getDataForRpt(rpt.getId());
		rptSvc.deleteRptData(data.get(0).getId(), "demo");
		assertEquals(1, rptSvc.getDataForRpt(rpt.getId()).size());
		rptSvc.deleteRpt(rpt.getId(), "demo");
		assertEquals(null, rptSvc.getById(rpt.getId()));
		// Rows are ordered by IDACT, so the two data-row deletions come before the report
		// deletion. Deleting the report also removed and logged the remaining row D2. ID holds ids
		// as text, hence the quotes.
		assertEquals("-|SFTRRPTDATA\n-|SFTRRPTDATA\n-|SFTRRPT", query("SELECT SFACT, TBL FROM ACT WHERE SFACT = '-' AND ID IN ('"
				+ data.get(0).getId() + "', '" + data.get(1).getId() + "', '" + rpt.getId() + "') ORDER BY IDACT").trim());
		// Deleting the same report a second time throws.
		assertThrows(Exception.class, () -> rptSvc.deleteRpt(rpt.getId(), "demo"));
	}

	@Test
	public void schemaCheckNamesTheFailingElement() throws Exception {
		SftrRpt rpt = report("demo", LocalDate.of(2026, 5, 1), "V1", "V2");
		List<SftrRptData> data = rptSvc.getDataForRpt(rpt.getId());
		rptSvc.validateRptDataXML(data.get(0).getId());
		rptSvc.validateRptXML(rpt.getId());

		// Only the second row's submitting-entity LEI is changed in the database, so the first row
		// stays valid.
		sql("UPDATE SFTR_RPT_DATA SET RPT = REPLACE(RPT, '<RptSubmitgNtty><LEI>549300ABCDEFGHIJKL12', '<RptSubmitgNtty><LEI>bad') WHERE ID = " + data.get(1).getId());
		Exception e = assertThrows(Exception.class, () -> rptSvc.validateRptDataXML(data.get(1).getId()));
		assertTrue(e.getMessage().contains("Element z napako: LEI. Napaka: cvc-pattern-valid"), e.getMessage());
		// The whole-report check fails because one of its rows fails.
		assertThrows(Exception.class, () -> rptSvc.validateRptXML(rpt.getId()));
	}

	@Test
	public void downloadCarriesTheHeadersFromTheSettingsAndEveryDataRow() throws Exception {
		SftrRpt rpt = report("demo", LocalDate.of(2026, 6, 1), "X1", "X2");
		String xml = rptSvc.getReportAsXml(rpt.getId());
		assertTrue(xml.contains("<Id>549300ABCDEFGHIJKL12</Id>"), xml);
		assertTrue(xml.contains("<AnyBIC>REIRLUL1</AnyBIC>"));
		// BizMsgIdr carries the report id, and the LEI and BIC come from the default settings
		// checked in the last test.
		assertTrue(xml.contains("<BizMsgIdr>" + rpt.getId() + "</BizMsgIdr>"));
		// BizSvc is SFTR_ followed by the business service code, here the default UAT.
		assertTrue(xml.contains("<BizSvc>SFTR_UAT</BizSvc>"));
		assertTrue(xml.contains("<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:auth.052.001.01\">"));
		// Splitting on the tag and subtracting one counts its occurrences: one ValtnUpd block for
		// each of the two data rows.
		assertEquals(2, xml.split("<ValtnUpd>").length - 1);
		assertFalse(xml.contains("2026-12-01T10:00:00Z"), "the reporting time is set anew");
		// Generating from an empty list fails, and the container wraps the failure in an
		// EJBException.
		assertThrows(EJBException.class, () -> xmlGenSvc.generateXml(Collections.emptyList(), true));
	}

	@Test
	public void settingsStartFromTheDefaultsAndAreSaved() throws Exception {
		SettingsSvc.Settings settings = settingsSvc.getSettings();
		// These values come from the defaults, since the schema rebuild leaves no saved settings
		// for this class.
		assertEquals("RS2738|549300ABCDEFGHIJKL12|REIRLUL1|UAT", settings.getSenderAccountCode() + "|"
				+ settings.getFromFinInstnId() + "|" + settings.getToOrgIdAnyBIC() + "|" + settings.getBusinessService().code());
		settings.setSenderAccountCode("AB1234");
		settings.setToOrgIdAnyBIC("TESTBIC1");
		settings.setBusinessService(BusinessService.Production);
		settingsSvc.saveSettings(settings);
		settings = settingsSvc.getSettings();
		assertEquals("AB1234|TESTBIC1|Production", settings.getSenderAccountCode() + "|" + settings.getToOrgIdAnyBIC()
				+ "|" + settings.getBusinessService().code());
		// Each setting is stored as an INISET row keyed by its name, with the service code as its
		// value.
		assertEquals("SFTR_BusinessService|Production", query("SELECT KLJUC, VREDNOST FROM INISET WHERE KLJUC = 'SFTR_BusinessService'").trim());
		// Deleting INISET brings back the defaults, because the database is shared by the class's
		// other tests.
		sql("DELETE FROM INISET");
	}
}
