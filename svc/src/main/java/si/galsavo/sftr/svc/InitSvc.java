/*
 * Runs a one-time data fix when the application starts: report data rows returned by a named query
 * get their unique trade identifier copied from the UnqTradIdr element inside their stored report
 * XML. The container creates the singleton eagerly and calls init after injection, so ActSvc and
 * RptXmlGenSvc are ready. A marker Act row (Message, table SFTRRPTDATA, id initUnqTradIdr) records
 * completion; it is looked up first and written only after a run without parse errors, so a failed
 * run is retried on the next start.
 */
package si.galsavo.sftr.svc;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Singleton;
import javax.ejb.Startup;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import si.galsavo.sftr.entities.SftrRptData;
import si.galsavo.sftr.svc.enums.RptType;
import si.galsavo.sftr.svc.enums.SfAct;

@Singleton
@Startup
@LocalBean
public class InitSvc {

	private final Logger LOG = LoggerFactory.getLogger(getClass());

	@PersistenceContext
	private EntityManager em;

	@EJB
	private ActSvc actSvc;
	@EJB
	private RptXmlGenSvc xmlGenSvc;

	/**
	 * Shared XPath instance, created once in the constructor and reused to compile each path.
	 */
	private XPath xPath;

	public InitSvc() {
		xPath = XPathFactory.newInstance().newXPath();
	}

	@PostConstruct
	private void init() {
		initUnqTradIdr();
	}

	private void initUnqTradIdr() {
		LOG.info("initUnqTradIdr");
		String initId = "initUnqTradIdr";
		if (!initExecuted(initId)) {
			LOG.info("initUnqTradIdr: executing.");
			List<SftrRptData> list = em
					.createNamedQuery("SftrRptData.findByEmptyUnqTradIdr", SftrRptData.class)
					.getResultList();
			LOG.info(list.size() + " records found.");
			if (list.size() > 0) {
				DocumentBuilderFactory documentFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder documentBuilder;
				// External entity resolution is switched off before the builder is made; if the
				// parser rejects a feature, the run stops without the marker and repeats on the
				// next start.
				try {
					// External entities are not resolved
					documentFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					documentFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					documentFactory.setExpandEntityReferences(false);
					documentBuilder = documentFactory.newDocumentBuilder();
				} catch (ParserConfigurationException e) {
					LOG.error("Error creating documentBuilder.", e);
					return;
				}
				boolean hasErrors = handleRptDataList(list, documentBuilder);
				// Rows whose identifier was simply not found do not count as errors, so they do
				// not hold back the marker.
				if (!hasErrors) {
					actSvc.logActMessage("SFTRRPTDATA", initId);
				}
			}
			LOG.info("initUnqTradIdr: finished.");
		} else {
			LOG.info("initUnqTradIdr: already executed.");
		}
	}

	private boolean handleRptDataList(List<SftrRptData> list,
			DocumentBuilder documentBuilder) {
		boolean hasErrors = false;
		for (SftrRptData data : list) {
			boolean found = false;
			String xml = data.getRpt();
			// Null or blank XML is skipped and only logged as not found.
			if (xml != null && !"".equals(xml.trim())) {
				InputSource is = new InputSource(new StringReader(xml));
				try {
					Document doc = documentBuilder.parse(is);

					// Relative path evaluated from the document node, e.g.
					// Document/SctiesFincgRptgTxRpt/TradData/Rpt/<report type>/LnData, where the
					// fifth step is the row's stored report type code.
					String rptPath = new StringBuilder()
							.append(EnvSvc.DOCUMENT_NODE_NAME)
							.append("/")
							.append(EnvSvc.SCTIESFINCGRPTGTXRPT_NODE_NAME)
							.append("/")
							.append(EnvSvc.TRADEDATA_NODE_NAME)
							.append("/")
							.append(EnvSvc.REPORT_NODE_NAME)
							.append("/")
							.append(data.getRptType())
							.append("/")
							.append(EnvSvc.LNDATA_NODE_NAME)
							.toString();
			    	NodeList childNodes = (NodeList) xPath.compile(rptPath).evaluate(doc, XPathConstants.NODESET);

					if (childNodes.getLength() > 0) {
						Element lnData = xmlGenSvc.getFirstElement(childNodes);
						if (lnData != null && lnData.hasChildNodes()) {
							// For the New type the identifier sits one level deeper, inside the
							// first child element of LnData; for other types it is a direct child
							// of LnData.
							if (RptType.New.code().equals(data.getRptType())) {
								lnData = xmlGenSvc.getFirstElement(lnData.getChildNodes());
							}
							if (lnData != null) {
								NodeList lnDataChildNodes = (NodeList) xPath.compile(EnvSvc.UNQTRADIDR_NODE_NAME).evaluate(lnData, XPathConstants.NODESET);
								Element unqTradIdr = xmlGenSvc.getFirstElement(lnDataChildNodes);
								if (unqTradIdr != null) {
									found = true;

									LOG.info("RptDataId: " + data.getId() + ", UnqTradIdr: " + unqTradIdr.getTextContent());

									data.setUnqTradIdr(unqTradIdr.getTextContent());
									em.persist(data);
								}
							}
						}
					}
				} catch (SAXException | IOException | XPathExpressionException e) {
					// A parse or XPath failure marks the run as failed, but the loop goes on with
					// the remaining rows.
					hasErrors = true;
					LOG.error("Error initializing report data, id = " + data.getId(), e);
				}
			}
			if (!found) {
				LOG.info("RptDataId: " + data.getId() + ", UnqTradIdr: NOT FOUND");
			}
		}
		return hasErrors;
	}

	private boolean initExecuted(String id) {
		return actSvc.findAct(SfAct.Message, "SFTRRPTDATA", id) != null;
	}

}
