/*
 * Reads selected text values from the counterparty data of a stored report. loadXml parses the
 * XML, finds that element for the report's type and fills readPaths in place. Map keys are XPath
 * expressions relative to that element, and their values are replaced with the text found.
 */
package si.galsavo.sftr.utils;

import java.util.Map;

import javax.ejb.EJB;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import si.galsavo.sftr.entities.SftrRptData;
import si.galsavo.sftr.svc.EnvSvc;
import si.galsavo.sftr.svc.RptXmlGenSvc;

public class RptXmlReader extends RptXmlBase {

	private final Logger LOG = LoggerFactory.getLogger(this.getClass());
	private final String COUNTERPARTYDATA_NODE_NAME = "CtrPtyData";

	@EJB
	private RptXmlGenSvc xmlGenSvc;

	private XPath xPath = XPathFactory.newInstance().newXPath();

	public void loadXml(SftrRptData rpt, Map<String, String> readPaths) throws Exception {
		loadDoc(rpt.getRpt());
		Element ctrPtyData = findCounterpartyData(rpt.getRptType());
		if (ctrPtyData != null) {
			readValues(ctrPtyData, readPaths);
		}
	}

	/**
	 * A key with no match keeps its old value, a null text is stored as an empty string, and an
	 * invalid expression is logged and skipped.
	 */
	private void readValues(Element ctrPtyData, Map<String, String> readPaths) {
		for (String path : readPaths.keySet()) {
			try {
				NodeList childNodes = (NodeList) xPath.compile(path).evaluate(ctrPtyData, XPathConstants.NODESET);
				if (childNodes.getLength() > 0) {
					Element element = xmlGenSvc.getFirstElement(childNodes);
					readPaths.put(path, StringUtils.defaultString(element.getTextContent()));
				}
			} catch (XPathExpressionException e) {
				LOG.warn("readValues: path = " + path, e);
			}
		}
	}

	/**
	 * The path has no leading slash, so it is evaluated from the document node and begins with the
	 * root element's name. Null is returned when nothing matches or the match has no child nodes,
	 * and loadXml then leaves the map untouched.
	 */
	private Element findCounterpartyData(String rptType) throws Exception {
		String lnDataPath = EnvSvc.DOCUMENT_NODE_NAME + "/" + EnvSvc.SCTIESFINCGRPTGTXRPT_NODE_NAME + "/"
				+ EnvSvc.TRADEDATA_NODE_NAME + "/" + EnvSvc.REPORT_NODE_NAME + "/" + rptType + "/"
				+ COUNTERPARTYDATA_NODE_NAME;
		NodeList childNodes = (NodeList) xPath.compile(lnDataPath).evaluate(getDoc(), XPathConstants.NODESET);

		if (childNodes.getLength() > 0) {
			Element cpData = xmlGenSvc.getFirstElement(childNodes);
			if (cpData != null && cpData.hasChildNodes()) {
				return cpData;
			}
		}
		return null;
	}
}
