/*
 * Inserts two data rows without a unique trade id before the container starts. The New row has its
 * id nested under RpTrad inside the loan data, and the Err row has it directly under the loan
 * data. The test then expects both ids filled and exactly one ACT row.
 */
package si.galsavo.sftr;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** At start, InitSvc fills the missing UTI of saved data rows from their XML and leaves its marker. */
public class InitSvcTest extends AppTest {

	@Override
	protected void beforeStart() throws Exception {
		// %1$s reuses the first argument, so the report type names both the opening and the
		// closing element.
		String doc = "<Document><SctiesFincgRptgTxRpt><TradData><Rpt><%s><TechRcrdId>T</TechRcrdId><LnData>%s</LnData></%1$s></Rpt></TradData></SctiesFincgRptgTxRpt></Document>";
		sql("INSERT INTO SFTR_RPT (ID, DT, USR) VALUES (1, now(), 'demo');"
				+ "INSERT INTO SFTR_RPT_DATA (ID, SFTRRPTID, RPTTYPE, TECHRCRDID, RPT) VALUES"
				+ " (1, 1, 'New', 'T1', '" + String.format(doc, "New", "<RpTrad><UnqTradIdr>UTINEW</UnqTradIdr></RpTrad>") + "'),"
				+ " (2, 1, 'Err', 'T2', '" + String.format(doc, "Err", "<UnqTradIdr>UTIERR</UnqTradIdr>") + "');");
	}

	@Test
	public void missingTradeIdsAreFilledOnceAtStart() throws Exception {
		assertEquals("1|UTINEW\n2|UTIERR", query("SELECT ID, UNQTRADIDR FROM SFTR_RPT_DATA ORDER BY ID").trim());
		assertEquals("M|SFTRRPTDATA|initUnqTradIdr", query("SELECT SFACT, TBL, ID FROM ACT").trim());
	}
}
