/*
 * Builds one SFTR report message as an XML string from stored per-report XML fragments. The
 * element chain above each report is read from Sftr definition rows via SftrSvc, starting at the
 * EarlyTermntn item and keeping ancestors from TradData upward; these names become the wrapper
 * elements and also the XPath used to find the report inside each stored fragment. Optionally the
 * message is wrapped in a BizData envelope with an application header filled from SettingsSvc.
 * Each found report gets a common reporting time, is copied into the new document under its own
 * Rpt element, and the result is serialized as indented UTF-8.
 */
package si.galsavo.sftr.svc;

import java.io.StringReader;
import java.io.StringWriter;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import si.galsavo.sftr.entities.Sftr;
import si.galsavo.sftr.entities.SftrRptData;
import si.galsavo.sftr.svc.enums.RptType;

@Stateless
@LocalBean
public class RptXmlGenSvc {

	private static final String BUSINESS_DATA_HEADER_NS = "urn:iso:std:iso:20022:tech:xsd:head.003.001.01";
	private static final String BUSINESS_APPLICATION_HEADER_NS = "urn:iso:std:iso:20022:tech:xsd:head.001.001.01";
	private static final String MESSAGE_DEFINITION_IDENTIFIER = "auth.052.001.01";
	private static final String REPORT_NS = "urn:iso:std:iso:20022:tech:xsd:auth.052.001.01";

	@EJB
	private SftrSvc sftrSvc;
	@EJB
	private SettingsSvc settingsSvc;

	private XPath xPath;

	public RptXmlGenSvc() {
		xPath = XPathFactory.newInstance().newXPath();
	}

	/**
	 * Throws IllegalArgumentException on an empty list and a plain Exception for an unknown report
	 * type or a fragment lacking its report path; blank fragments are skipped. With the header on,
	 * the first report's SftrRptId becomes the message id.
	 */
	public String generateXml(List<SftrRptData> rptDataList, boolean addBusinessHeader) throws Exception {		
		if (rptDataList.size() == 0) {
			throw new IllegalArgumentException("Seznam poročil je prazen.");
		}

		// The wrapper chain is derived from the EarlyTermntn item alone and reused for every
		// report in the list, whatever its type.
		Sftr rptItem = sftrSvc.getRpt(RptType.EarlyTermntn);
		List<Sftr> parents = getParents(rptItem);
		Document doc = getDocumentBuilder().newDocument();

		Element payloadNode = null;
		if (addBusinessHeader) {
			payloadNode = appendBusinessHeaders(doc, rptDataList.get(0));
		}
		Element tradeDataNode = addParentNodes(doc, payloadNode, parents);

		// One timestamp for the whole batch: local time cut to whole seconds and shifted to UTC,
		// so every report gets the same RptgDtTm with no fractional part.
		ZonedDateTime rptgDtTm = LocalDateTime.now()
				.withNano(0)
				.atZone(ZoneId.systemDefault())
				.withZoneSameInstant(ZoneOffset.UTC);

		for (SftrRptData rptData : rptDataList) {
			RptType rptType = RptType.fromString(rptData.getRptType());
			if (rptType == null) {
				throw new Exception(String.format("%s ni veljaven tip poročila.", rptData.getRptType()));
			}

			String reportPath = getReportPath(parents, rptType);

			addReport(doc, tradeDataNode, rptData.getRpt(), reportPath, rptgDtTm);
		}

		return getXmlString(doc);
	}

	/**
	 * Creates BizData as the document root with Hdr and then Pyld, and returns Pyld so the report
	 * chain is built inside it.
	 */
	private Element appendBusinessHeaders(Document doc, SftrRptData rptData) {
		Element businessDataHeader = doc.createElement("BizData");
		businessDataHeader.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns", BUSINESS_DATA_HEADER_NS);
		doc.appendChild(businessDataHeader);

		Element header = doc.createElement("Hdr");
		businessDataHeader.appendChild(header);

		appendBAH(doc, header, rptData);

		Element payload = doc.createElement("Pyld");
		businessDataHeader.appendChild(payload);
		return payload;
	}

	private void appendBAH(Document doc, Element header, SftrRptData rptData) {
		SettingsSvc.Settings settings = settingsSvc.getSettings();
		Element appHeader = doc.createElement("AppHdr");
		appHeader.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns", BUSINESS_APPLICATION_HEADER_NS);
		header.appendChild(appHeader);

		Element from = doc.createElement("Fr");
		appHeader.appendChild(from);
		Element fiId = doc.createElement("FIId");
		from.appendChild(fiId);
		Element finInstnId = doc.createElement("FinInstnId");
		fiId.appendChild(finInstnId);
		Element othr = doc.createElement("Othr");
		finInstnId.appendChild(othr);
		Element id = doc.createElement("Id");
		id.setTextContent(settings.getFromFinInstnId());
		othr.appendChild(id);

		Element to = doc.createElement("To");
		appHeader.appendChild(to);
		Element orgId = doc.createElement("OrgId");
		to.appendChild(orgId);
		id = doc.createElement("Id");
		orgId.appendChild(id);
		orgId = doc.createElement("OrgId");
		id.appendChild(orgId);
		Element anyBIC = doc.createElement("AnyBIC");
		anyBIC.setTextContent(settings.getToOrgIdAnyBIC());
		orgId.appendChild(anyBIC);

		Element bizMsgIdr = doc.createElement("BizMsgIdr");
		bizMsgIdr.setTextContent(Long.valueOf(rptData.getSftrRptId()).toString());
		appHeader.appendChild(bizMsgIdr);

		Element msgDefIdr = doc.createElement("MsgDefIdr");
		msgDefIdr.setTextContent(MESSAGE_DEFINITION_IDENTIFIER);
		appHeader.appendChild(msgDefIdr);

		Element bizSvc = doc.createElement("BizSvc");
		bizSvc.setTextContent(settings.getBusinessService().key());
		appHeader.appendChild(bizSvc);

		Element creDt = doc.createElement("CreDt");
		// Creation time is the current UTC time with its fraction of a second kept, unlike
		// RptgDtTm.
		creDt.setTextContent(LocalDateTime.now(ZoneOffset.UTC).atOffset(ZoneOffset.UTC).format(DateTimeFormatter.ISO_DATE_TIME));
		appHeader.appendChild(creDt);
}

	/**
	 * Builds an absolute path from the ancestor names, e.g. ancestors Document,
	 * SctiesFincgRptgTxRpt, TradData and a type code X give
	 * /Document/SctiesFincgRptgTxRpt/TradData/Rpt/X.
	 */
	private String getReportPath(List<Sftr> parents, RptType rptType) {
		String path = "";
		for (Sftr parent : parents) {
			path += "/" + parent.getName();
		}
		return path + "/" + EnvSvc.REPORT_NODE_NAME + "/" + rptType.code();
	}

	private void addReport(Document doc, Element tradeDataNode, String xml, String reportPath, ZonedDateTime rptgDtTm) throws Exception {
		if (xml == null || "".equals(xml.trim())) {
			return;
		}

		InputSource is = new InputSource(new StringReader(xml));
		Document rptDoc = getDocumentBuilder().parse(is);

    	// The fragment is parsed into its own document; only the first element found at the path
    	// is taken.
    	NodeList childNodes = (NodeList) xPath.compile(reportPath).evaluate(rptDoc, XPathConstants.NODESET);

		Element rptElement = getFirstElement(childNodes);
		if (rptElement == null) {
			throw new Exception(String.format("Ne najdem poti %s v XML.", reportPath));
		}

		// Najde in nastavi datum in čas
		String rptgDtTmPath = new StringBuilder()
				.append("CtrPtyData")
				.append("/")
				.append(EnvSvc.REPORTINGDATETIME_NODE_NAME)
				.toString();
		initRptgDtTm(rptElement, rptgDtTm, rptgDtTmPath);

		// A deep import is needed because DOM refuses to append a node owned by another document;
		// the copy goes under a fresh Rpt element appended to TradData.
		Node importedRptElement = doc.importNode(rptElement, true);

		Element rptNode = doc.createElement(EnvSvc.REPORT_NODE_NAME);
		tradeDataNode.appendChild(rptNode);
		rptNode.appendChild(importedRptElement);
	}

	private void initRptgDtTm(Element rptElement, ZonedDateTime rptgDtTm, String rptgDtTmPath) throws Exception {
    	// The path is relative to the report element; when no RptgDtTm exists, the fragment is
    	// left as it is.
    	NodeList childNodes = (NodeList) xPath.compile(rptgDtTmPath).evaluate(rptElement, XPathConstants.NODESET);
    	Element rptgDtTmElement = getFirstElement(childNodes);
    	if (rptgDtTmElement != null) {
    		rptgDtTmElement.setTextContent(rptgDtTm.format(DateTimeFormatter.ISO_DATE_TIME));
    	}
	}

	/**
	 * Skips text, comment and other non-element nodes such as indentation whitespace, and returns
	 * null for an empty list or one without elements.
	 */
	public Element getFirstElement(NodeList nodes) {
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				return (Element) node;
			}
		}
		return null;
	}

	private DocumentBuilder getDocumentBuilder() throws Exception {
		DocumentBuilderFactory documentFactory = DocumentBuilderFactory.newInstance();
		// External entities are not resolved
		documentFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		documentFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		documentFactory.setExpandEntityReferences(false);
		return documentFactory.newDocumentBuilder();
	}

	private String getXmlString(Document doc) throws Exception {
		StringWriter sw = new StringWriter();
		getTransformer(true).transform(new DOMSource(doc), new StreamResult(sw));
		return sw.toString();
	}

	private Transformer getTransformer(boolean indent) throws TransformerFactoryConfigurationError, TransformerConfigurationException {
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		// Indent of two spaces per level; the width is set on the factory, the INDENT flag on the
		// transformer.
		if (indent) {
			transformerFactory.setAttribute("indent-number", 2);
		}
		Transformer transformer = transformerFactory.newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
		transformer.setOutputProperty(OutputKeys.METHOD, "xml");
		if (indent) {
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		}
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		return transformer;
	}

	/**
	 * With a payload, the chain is appended under Pyld and its first element gets the report
	 * namespace as default; without one, the first ancestor becomes the document root and carries
	 * no namespace declaration. Returns the deepest element, e.g. TradData, or payloadNode itself
	 * when parents is empty.
	 */
	private Element addParentNodes(Document doc, Element payloadNode, List<Sftr> parents) {
		Element node = payloadNode;
		boolean docNode = true;
		for (Sftr parent : parents) {
			if (payloadNode != null) {
				Element child = doc.createElement(parent.getName());
				if (docNode) {
					child.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns", REPORT_NS);
					docNode = false;
				}
				node.appendChild(child);
				node = child;
			} else if (node == null) {
				node = doc.createElement(parents.get(0).getName());
				doc.appendChild(node);
			} else {
				Element child = doc.createElement(parent.getName());
				node.appendChild(child);
				node = child;
			}
		}
		// Vrne zadnjega child-a oz. parenta od parents
		return node;
	}

	/**
	 * Walks up by parent id until it reaches a row whose parent id is 0. Ancestors are kept from
	 * the first one named TradData upward and inserted at the front, so the list runs root first
	 * and ends at TradData; the starting item and ancestors below TradData are left out, and the
	 * list is empty if no ancestor has that name.
	 */
	private List<Sftr> getParents(Sftr child) {
		List<Sftr> result = new ArrayList<>();
		boolean atTradeData = false;
		Sftr item = child;
		while (item.getParentId() != 0L) {
			item = sftrSvc.getById(item.getParentId());
			if (atTradeData || EnvSvc.TRADEDATA_NODE_NAME.equals(item.getName())) {
				atTradeData = true;
				result.add(0, item);
			}
		}
		return result;
	}

}
