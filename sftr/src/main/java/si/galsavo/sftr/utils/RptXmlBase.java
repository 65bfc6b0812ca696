/*
 * Holds one DOM document shared by its subclasses: newDoc starts an empty one and loadDoc parses a
 * string, and one of them must run before getDoc returns anything but null. It also walks the Sftr
 * parent chain through the injected service.
 */
package si.galsavo.sftr.utils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import si.galsavo.sftr.entities.Sftr;
import si.galsavo.sftr.svc.SftrSvc;

public class RptXmlBase {

	@Inject
	private SftrSvc sftrSvc;

	private Document doc = null;

	protected void newDoc() throws Exception {
		doc = getDocumentBuilder().newDocument();
	}

	/**
	 * Rejects null or blank input with IllegalArgumentException before any parsing.
	 */
	protected void loadDoc(String xml) throws Exception {
		if (xml == null || "".equals(xml.trim())) {
			throw new IllegalArgumentException("XML je prazen.");
		}
		InputSource is = new InputSource(new StringReader(xml));
		doc = getDocumentBuilder().parse(is);
	}

	private DocumentBuilder getDocumentBuilder() throws Exception {
		DocumentBuilderFactory documentFactory = DocumentBuilderFactory.newInstance();
		// do not resolve external entities or DTDs
		documentFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		documentFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		documentFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return documentFactory.newDocumentBuilder();
	}

	protected Document getDoc() {
		return doc;
	}

	/**
	 * Returns the ancestors root first, without sftr itself: for C under B under A it fetches B,
	 * then A inserted at index 0, giving [A, B], and stops at a parentId of zero or less.
	 */
	protected List<Sftr> getParents(Sftr sftr) {
		List<Sftr> result = new ArrayList<Sftr>();

		Sftr parent = sftr;
		while (parent.getParentId() > 0) {
			parent = sftrSvc.getById(parent.getParentId());
			result.add(0, parent);
		}

		return result;
	}

	protected SftrSvc getSftrSvc() {
		return sftrSvc;
	}
}
