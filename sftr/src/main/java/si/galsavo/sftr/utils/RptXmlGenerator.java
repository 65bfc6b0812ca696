/*
 * Renders an SftrItem tree into a new DOM document. It first creates one element per ancestor of
 * the item, root first, down to the item's own node. It then recursively adds the item's selected
 * children below that node. Each child that is written is first passed to the consumer given to
 * generateXml, which is kept in a field for the recursion.
 */
package si.galsavo.sftr.utils;

import java.util.List;
import java.util.function.Consumer;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import si.galsavo.sftr.entities.Sftr;
import si.galsavo.sftr.entities.enums.ChildType;

public class RptXmlGenerator extends RptXmlBase {

	private Consumer<SftrItem> savedItemConsumer;

	public Document generateXml(SftrItem rptItem, Consumer<SftrItem> savedItemConsumer) throws Exception {
		this.savedItemConsumer = savedItemConsumer;
		newDoc();
		generate(rptItem);
		return getDoc();
	}

	private void generate(SftrItem sftrItem) {
		List<Sftr> parents = getParents(sftrItem.getSftr());
		parents.add(sftrItem.getSftr());

		Element rptNode = addParentNodes(parents);
		addChildNodes(rptNode, sftrItem);
	}

	private void addChildNodes(Element parentNode, SftrItem sftrItem) {
		// An optional item that is not marked present is skipped along with its whole subtree.
		if (sftrItem.isOptional() && !sftrItem.isOptionalPresent()) {
			return;
		}
		for (SftrItem child : sftrItem.getChildren()) {
			boolean save = (!child.isOptional() || child.isOptionalPresent());
			// For a choice with several children, only the child whose name equals the parent's
			// supplied value is written; with no supplier, none is.
			if (save && ChildType.Choice.equals(sftrItem.getSftr().getChildType())
					&& sftrItem.getChildren().size() > 1) {
				save = false;
				if (sftrItem.getValueSupplier() != null) {
					String value = sftrItem.getValueSupplier().get();
					save = child.getSftr().getName().equals(value);
				}
			}
			if (save) {
				if (savedItemConsumer != null) {
					savedItemConsumer.accept(child);
				}
				// Children of an attribute-typed parent become attributes of parentNode and are
				// not recursed into.
				if (ChildType.Attribute.equals(sftrItem.getSftr().getChildType())) {
					Attr attr = getDoc().createAttribute(child.getSftr().getName());
					String value = child.getValueSupplier() != null ? child.getValueSupplier().get() : null;
					if (value != null) {
						attr.setValue(value);
					}
					parentNode.setAttributeNode(attr);
				} else {
					Element childNode = getDoc().createElement(child.getSftr().getName());
					if (ChildType.None.equals(child.getSftr().getChildType())
							|| ChildType.Attribute.equals(child.getSftr().getChildType())) {
						String value = child.getValueSupplier() != null ? child.getValueSupplier().get() : null;
						if (value != null) {
							childNode.appendChild(getDoc().createTextNode(value));
						}
					}
					parentNode.appendChild(childNode);
					addChildNodes(childNode, child);
				}
			}
		}
	}

	/**
	 * Removes the first entry from the caller's list, making it the document root, and nests the
	 * rest: [A, B, C] gives <A><B><C/></B></A> and returns the C element.
	 */
	private Element addParentNodes(List<Sftr> parents) {
		Element node = getDoc().createElement(parents.get(0).getName());
		getDoc().appendChild(node);
		parents.remove(0);
		for (Sftr parent : parents) {
			Element child = getDoc().createElement(parent.getName());
			node.appendChild(child);
			node = child;
		}
		return node;
	}
}
