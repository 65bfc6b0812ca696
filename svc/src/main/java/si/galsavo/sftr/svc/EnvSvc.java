/*
 * Holds application-wide constants: the application name and version, the XML element names that
 * InitSvc and RptXmlGenSvc join into XPath paths and new elements for SFTR reports, the schema
 * resource path, a German locale and the key of the bank row read by SettingsSvc.
 */
package si.galsavo.sftr.svc;

import java.util.Locale;

import javax.ejb.LocalBean;
import javax.ejb.Stateless;

@Stateless
@LocalBean
public class EnvSvc {

	public static final String APP_NAME = "IbiSFTR";
	public static final String APP_VERSION = "1.0.28";
	public static final long SFTR_BASE_ID = 4L;
	public static final String REPORT_ID_NODE_NAME = "TechRcrdId";
	public static final String REPORT_ID_NODE_NAME_DOC = "TechnicalRecordIdentification";
	/**
	 * Element that wraps each report inside TradData, both when reports are read and when they are
	 * written.
	 */
	public static final String REPORT_NODE_NAME = "Rpt";
	public static final String TRADEDATA_NODE_NAME = "TradData";
	public static final String SCTIESFINCGRPTGTXRPT_NODE_NAME = "SctiesFincgRptgTxRpt";
	public static final String DOCUMENT_NODE_NAME = "Document";
	public static final String LNDATA_NODE_NAME = "LnData";
	public static final String UNQTRADIDR_NODE_NAME = "UnqTradIdr";
	public static final String REPORTINGDATETIME_NODE_NAME = "RptgDtTm";
	public static final String DEBUG_XML_FILENAME = "";
	public static final String SCHEMA = "/schema/schema.xsd";
	
	public static final Locale LOCALE = new Locale("de", "DE");
	
	public static final String SFRGT_SFTR = "235";
	
	public static final Integer SFOSB_BNK = 2;  // OSB-banka

}
