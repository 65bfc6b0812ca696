/*
 * Parses a stored report XML and copies its values into an SftrItem tree, building an absolute
 * XPath for each item from its Sftr ancestors and names. loadXml must run first, since it parses
 * the document the other methods query. Repeated elements that the model allows produce cloned
 * items, which are added to the parent and passed to the consumer given to loadXml. getRptSftrs
 * reads which report types the document contains.
 */
package si.galsavo.sftr.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import si.galsavo.sftr.entities.Sftr;
import si.galsavo.sftr.entities.SftrRptData;
import si.galsavo.sftr.entities.enums.ChildType;
import si.galsavo.sftr.svc.EnvSvc;
import si.galsavo.sftr.svc.enums.RptType;

public class RptXmlLoader extends RptXmlBase {

	private XPath xPath = XPathFactory.newInstance().newXPath();
	private Consumer<SftrItem> clonedItemConsumer;

	public void loadXml(SftrRptData rpt, Consumer<SftrItem> clonedItemConsumer) throws Exception {
		this.clonedItemConsumer = clonedItemConsumer;
		loadDoc(rpt.getRpt());
	}

	public void loadValues(SftrItem rootItem) throws Exception {
		List<Sftr> parents = getParents(rootItem.getSftr());
		parents.add(rootItem.getSftr());
		String path = getPath(parents);
		loadChildValues(rootItem, path);
	}

	private void loadChildValues(SftrItem parentItem, String path) throws Exception {
		// Iterates over a copy because loadMultipleValues adds items to parentItem's children
		// during the loop.
		for (SftrItem childItem : new ArrayList<SftrItem>(parentItem.getChildren())) {
			String childPath = path + "/" + childItem.getSftr().getName();
			NodeList childNodes = (NodeList) xPath.compile(childPath).evaluate(getDoc(), XPathConstants.NODESET);
			if (childNodes.getLength() > 0) {
				if (childItem.getSftr().hasValue()) {
					childItem.setValue(getChildElementValue(childNodes));
				} else if (childItem.getSftr().isChildTypeChoice() && childItem.getChildren().size() > 1) {
					childItem.setValue(getSelectedChoice(childNodes));
				}
				// An optional item counts as present when its first matching element has a child
				// element; if that element has no child nodes, the flag is left unchanged.
				if (childItem.isOptional()) {
					Element element = getFirstElement(childNodes);
					if (element != null && element.hasChildNodes()) {
						childItem.setOptionalPresent(getFirstElement(element.getChildNodes()) != null);
					}
				}
			}
			// Attribute values come from the first matching element, where DOM returns an empty
			// string for a missing attribute; with no match at all, each attribute item gets null.
			if (ChildType.Attribute.equals(childItem.getSftr().getChildType())) {
				for (SftrItem attrItem : childItem.getChildren()) {
					attrItem.setValue(getChildElementAttributeValue(childNodes, attrItem.getSftr().getName()));
				}
			} else {
				// Only a model that allows repeats and has more than one match takes the multiple
				// path; otherwise the item recurses on the unindexed path.
				if (childItem.getSftr().multipleItemsAllowed() && childNodes.getLength() > 1) {
					loadMultipleValues(parentItem, childItem, childPath, childNodes);
				} else {
					loadChildValues(childItem, childPath);
				}
			}
		}
	}

	/**
	 * The first element reuses childItem, and each later one gets a new item with the same Sftr
	 * and enums. Each item is loaded from its own indexed path, the index being the node's
	 * position in childNodes plus one. For three matches, indexes 1, 2 and 3 are used and two new
	 * items are added.
	 */
	private void loadMultipleValues(SftrItem parentItem, SftrItem childItem, String childPath, NodeList childNodes)
			throws Exception {
		SftrItem newItem = childItem;
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node node = childNodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				if (newItem == null) {
					newItem = new SftrItem(childItem.getSftr(), childItem.getEnums(), null);
					parentItem.addChild(newItem);
					clonedItemConsumer.accept(newItem);
				}
				loadChildValues(newItem, childPath + "[position()=" + (i + 1) + "]");
				newItem = null;
			}
		}
	}

	/**
	 * Returns the name of the first child element of the first match, which names the chosen
	 * option, or null.
	 */
	private String getSelectedChoice(NodeList nodes) {
		Element element = getFirstElement(nodes);
		if (element != null && element.hasChildNodes()) {
			element = getFirstElement(element.getChildNodes());
			return element != null ? element.getNodeName() : null;
		}
		return null;
	}

	private String getChildElementValue(NodeList nodes) {
		Element element = getFirstElement(nodes);
		return element != null ? element.getTextContent() : null;
	}

	private String getChildElementAttributeValue(NodeList nodes, String attributeName) {
		Element element = getFirstElement(nodes);
		if (element != null) {
			return element.getAttribute(attributeName);
		}
		return null;
	}

	private Element getFirstElement(NodeList nodes) {
		return getFirstElement(nodes, null);
	}

	private Element getFirstElement(NodeList nodes, Predicate<Element> condition) {
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element element = (Element) node;
				if (condition == null || condition.test(element)) {
					return element;
				}
			}
		}
		return null;
	}

	/**
	 * Finds the element at the base Sftr's path, takes the first match, and maps each child
	 * element name to a RptType and then to its Sftr, in document order. Throws
	 * IllegalStateException on no match, no child nodes, no child elements or an unknown name.
	 */
	public List<Sftr> getRptSftrs() throws Exception {
		Sftr sftrRpt = getSftrSvc().getById(EnvSvc.SFTR_BASE_ID);
		List<Sftr> parents = getParents(sftrRpt);
		parents.add(sftrRpt);
		String path = getPath(parents);

		NodeList reports = (NodeList) xPath.compile(path).evaluate(getDoc(), XPathConstants.NODESET);
		if (reports.getLength() == 0) {
			throw new IllegalStateException("Ne najdem poročil v XML (" + path + ").");
		}

		Node rpts = reports.item(0);
		if (!rpts.hasChildNodes()) {
			throw new IllegalStateException("Ne najdem poročila v XML (" + path + ").");
		}

		List<Element> rptElements = getRptElements(rpts.getChildNodes());
		if (rptElements.size() == 0) {
			throw new IllegalStateException("Ne najdem poročila v XML.");
		}

		List<Sftr> rptList = new ArrayList<>();
		for (Element element : rptElements) {
			RptType rptType = RptType.fromString(element.getNodeName());
			if (rptType == null) {
				throw new IllegalStateException("Neznana vrsta poročila v XML (" + element.getNodeName() + ").");
			}
			Sftr sftr = getSftrSvc().getRpt(rptType);
			rptList.add(sftr);
		}
		return rptList;
	}

	private List<Element> getRptElements(NodeList nodes) {
		List<Element> result = new ArrayList<>();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				result.add((Element) node);
			}
		}
		return result;
	}

	/**
	 * Prefixes each name with a slash, so [A, B] gives /A/B; an empty list gives /.
	 */
	private String getPath(List<Sftr> sftrs) {
		String result = "";
		for (Sftr sftr : sftrs) {
			result += "/" + sftr.getName();
		}
		result = "".equals(result) ? "/" : result;
		return result;
	}
}
