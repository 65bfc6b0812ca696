/*
 * Builds and manages an editable tree of report items for one report, then validates it and saves
 * it as XML. After injection, postConstruct caches every definition node and enum and indexes them
 * by parent id and by node id. Either load overload builds the item tree: from a definition root,
 * optionally pre-filled from an earlier record with the same trade identifier, or from stored XML.
 * Both fill the layout with editors. While the tree is built, the identifier item and the
 * reporting-time item are remembered. saveData reads those items back when writing the record, so
 * it needs a prior load.
 */
package si.galsavo.sftr.utils;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;

import java.io.File;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.ParsePosition;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

import si.galsavo.sftr.entities.Sftr;
import si.galsavo.sftr.entities.SftrEnum;
import si.galsavo.sftr.entities.SftrRpt;
import si.galsavo.sftr.entities.SftrRptData;
import si.galsavo.sftr.entities.enums.BaseType;
import si.galsavo.sftr.entities.enums.ChildType;
import si.galsavo.sftr.svc.EnvSvc;
import si.galsavo.sftr.svc.SftrRptSvc;
import si.galsavo.sftr.svc.SftrSvc;

public class SftrManager {

	/**
	 * Carries the readable path of the failing item (document names joined with " / ") and the
	 * message shown for it.
	 */
	public static class ValidationError {
		private String path;
		private String message;
		public ValidationError(String path, String message) {
			this.path = path;
			this.message = message;
		}
		public String getPath() {
			return path;
		}
		public String getMessage() {
			return message;
		}
	}

	/**
	 * Lets validateUIChildren stop its recursion at the first error and hand the error back to
	 * validateUI.
	 */
	private static class ValidationException extends Exception {
		private ValidationError validationError;
		public ValidationException(ValidationError validationError) {
			this.validationError = validationError;
		}
		public ValidationError getValidationError() {
			return validationError;
		}
	}

	private final Logger LOG = LoggerFactory.getLogger(this.getClass());

	@Inject
	private SftrSvc sftrSvc;
	@Inject
	private SftrRptSvc rptSvc;
	@Inject
	private User user;
	@Inject
	private RptXmlGenerator xmlGenerator;
	@Inject
	private RptXmlLoader xmlLoader;
	@Inject
	private RptXmlReader xmlReader;

	/**
	 * Every definition node by id; filled once in postConstruct and only read afterwards.
	 */
	private Map<Long, Sftr> allSftrs;
	/**
	 * Child definitions grouped by parent id, in the iteration order of allSftrs;
	 * loadSftrItemChildren reads it to build the tree.
	 */
	private Map<Long, List<Sftr>> allSftrsByParentId;
	private Map<Long, SftrEnum> allSftrEnums;
	private Map<Long, List<SftrEnum>> allSftrEnumsBySftrId;
	private SftrItem rootItem;
	private VerticalLayout content;
	private SftrRpt rpt;
	/**
	 * Stays null for a report started from a definition, so saveData creates a new record;
	 * load(SftrRptData) sets it, so saving updates that record.
	 */
	private SftrRptData rptData;
	/**
	 * Set as a side effect of loadSftrItemChildren; if several nodes carry the name, the last one
	 * visited wins.
	 */
	private SftrItem idItem;
	/**
	 * Written only by the generateXml callback in saveData and read right after it.
	 */
	private String unqTradIdr;
	private SftrItem rptgDtTmItem;

	/**
	 * The services are injected before this runs, so both maps and both indexes exist before any
	 * load call.
	 */
	@PostConstruct
	private void postConstruct() {
		this.allSftrs = sftrSvc.getAllSftrs();
		this.allSftrEnums = sftrSvc.getAllEnums();
		initAllSftrsByParentId();
		initAllSftrEnumsBySftrId();
	}

	private void initAllSftrsByParentId() {
		this.allSftrsByParentId = new HashMap<>();
		allSftrs.forEach((id, sftr) -> {
			// The entry with key 0 is never added to a child list, so it cannot become a child of
			// any item.
			if (id != 0) {
				List<Sftr> list = allSftrsByParentId.get(sftr.getParentId());
				if (list == null) {
					list = new ArrayList<Sftr>();
					allSftrsByParentId.put(sftr.getParentId(), list);
				}
				list.add(sftr);
			}
		});
	}

	private void initAllSftrEnumsBySftrId() {
		this.allSftrEnumsBySftrId = new HashMap<>();
		allSftrEnums.forEach((id, sftrEnum) -> {
			List<SftrEnum> list = allSftrEnumsBySftrId.get(sftrEnum.getSftrId());
			if (list == null) {
				list = new ArrayList<SftrEnum>();
				allSftrEnumsBySftrId.put(sftrEnum.getSftrId(), list);
			}
			list.add(sftrEnum);
		});
	}

	public void load(Sftr rootSftr, SftrRpt rpt, String unqTradIdr) {
		this.rpt = rpt;
		this.rptData = null;
		// The root takes its enums from the service, while the children take theirs from the
		// cached index.
		this.rootItem = new SftrItem(rootSftr, sftrSvc.getEnumsBySftrId(rootSftr.getId()), this::cloneItem);
		this.content = new VerticalLayout();
		content.setSizeUndefined();
		content.setSpacing(false);
		// Building the children first sets idItem and rptgDtTmItem, and both later steps rely on
		// them.
		loadSftrItemChildren(rootItem);
		// A null or empty identifier skips the prefill, so the tree keeps its defaults.
		if (!"".equals(StringUtils.defaultString(unqTradIdr))) {
			loadFromNew(unqTradIdr);
		}
		// Runs after the prefill, so it only fills the reporting time when nothing supplied one.
		initRptgDtTm();
		createEditors(rootItem);
	}

	private void loadFromNew(String unqTradIdr) {
		Map<String, String> values = new HashMap<>();
		String basePath = rootItem.getSftr().getName();
		// Keys are slash-separated node names starting at the root, matching SftrItem.getPath, so
		// loadFromValues can look items up directly.
		values.put(basePath + "/" + EnvSvc.LNDATA_NODE_NAME + "/" + EnvSvc.UNQTRADIDR_NODE_NAME, unqTradIdr);
		SftrRptData srcRptData = rptSvc.findRptDataForUnqTradIdr(unqTradIdr);
		if (srcRptData != null) {
			loadDataFromSrcRpt(values, srcRptData);
		}

		for (Map.Entry<String, String> entry : values.entrySet()) {
			LOG.info(entry.getKey() + ": " + entry.getValue());
		}
		loadFromValues(values, rootItem);
	}

	/**
	 * A failure here is only logged, so the new report keeps at least the trade identifier.
	 */
	private void loadDataFromSrcRpt(Map<String, String> values, SftrRptData srcRptData) {
		try {
			Map<String, String> readPaths = new HashMap<>();
			readPaths.put("RptSubmitgNtty/LEI", null);
			readPaths.put("CtrPtyData/RptgCtrPty/Id/LEI", null);
			readPaths.put("CtrPtyData/OthrCtrPty/Id/LEI", null);
			readPaths.put("CtrPtyData/OthrCtrPty/Id/ClntId", null);
			// The reader fills the values of the keys it is given; keys it cannot find keep a null
			// value and are skipped below.
			xmlReader.loadXml(srcRptData, readPaths);
			for (Map.Entry<String, String> entry : readPaths.entrySet()) {
				if (!"".equals(StringUtils.defaultString(entry.getValue()))) {
					values.put(rootItem.getSftr().getName() + "/CtrPtyData/" + entry.getKey(), entry.getValue());
				}
			}
		} catch (Exception e) {
			LOG.error("loadDataFromSrcRpt", e);
		}
	}

	/**
	 * Walks the whole subtree and marks every optional item as present, even when it has no value.
	 * This makes each optional section active in the editors.
	 */
	private void loadFromValues(Map<String, String> values, SftrItem item) {
		String path = item.getPath();
		LOG.info("loadFromValues: " + path);
		String value = values.get(path);
		if (item.isOptional()) {
			item.setOptionalPresent(true);
		}
		if (!"".equals(StringUtils.defaultString(value))) {
			item.setValue(value);
			// When a child of a choice gets a value, the parent's value is set to that child's
			// name, which selects that branch. validateUIChildren later follows only that branch.
			if (ChildType.Choice.equals(item.getParent().getSftr().getChildType())) {
				item.getParent().setValue(item.getSftr().getName());
				LOG.info("\tchoice set value: " + item.getSftr().getName());
			}
		}
		for (SftrItem child : item.getChildren()) {
			loadFromValues(values, child);
		}
	}

	public void load(SftrRptData rptData) throws Exception {
		this.rpt = rptSvc.getById(rptData.getSftrRptId());
		this.rptData = rptData;
		this.content = new VerticalLayout();
		content.setSizeUndefined();
		content.setSpacing(false);
		loadFromXml(rptData);
		initRptgDtTm();
		createEditors(rootItem);
	}

	/**
	 * Fills the reporting time only when the item exists and its value is null or empty. The time
	 * is the current local time with nanoseconds dropped, moved to UTC, so the text ends in Z and
	 * has no region id.
	 */
	private void initRptgDtTm() {
		if (rptgDtTmItem != null && "".equals(StringUtils.defaultString(rptgDtTmItem.getValue()))) {
			ZonedDateTime rptgDtTm = LocalDateTime.now().withNano(0).atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC);
			rptgDtTmItem.setValue(rptgDtTm.format(DateTimeFormatter.ISO_DATE_TIME));
		}
	}

	/**
	 * Uses the first report definition the loader finds as the root. The tree is rebuilt from the
	 * cached definitions, and loadValues then copies the stored values into it.
	 */
	private void loadFromXml(SftrRptData rptData) throws Exception {
		xmlLoader.loadXml(rptData, this::cloneItem);
		List<Sftr> rpts = xmlLoader.getRptSftrs();
		Sftr rootSftr = rpts.get(0);
		rootItem = new SftrItem(rootSftr, sftrSvc.getEnumsBySftrId(rootSftr.getId()), this::cloneItem);
		loadSftrItemChildren(rootItem);
		xmlLoader.loadValues(rootItem);
	}

	/**
	 * Only the root's direct children get editors here; any editor for deeper items comes from the
	 * child's own createEditor.
	 */
	private void createEditors(SftrItem item) {
		Span span = new Span(item.getDocNameOrName());
		span.addClassNames("bold", "large-font", "font-color-blue");
		content.add(span);
		span = new Span(item.getSftr().getDocDefinition());
		span.addClassName("large-font");
		content.add(span);
		for (SftrItem child : item.getChildren()) {
			Component editor = child.createEditor();
			if (editor != null) {
				content.add(editor);
			}
		}
	}

	public SftrItem getRootItem() {
		return rootItem;
	}

	public VerticalLayout getContent() {
		return content;
	}

	/**
	 * Passed to each SftrItem as a callback, so an item created later, such as a repeated copy,
	 * gets its subtree from the same definitions.
	 */
	private void cloneItem(SftrItem item) {
		loadSftrItemChildren(item);
	}

	/**
	 * Depth-first: each child is attached to its parent before its own subtree is built. A
	 * definition with no enums gets an empty list rather than null.
	 */
	private void loadSftrItemChildren(SftrItem parent) {
		if (EnvSvc.REPORT_ID_NODE_NAME.equals(parent.getSftr().getName())) {
			idItem = parent;
		} else if (EnvSvc.REPORTINGDATETIME_NODE_NAME.equals(parent.getSftr().getName())) {
			rptgDtTmItem = parent;
		}
		List<Sftr> children = allSftrsByParentId.get(parent.getSftr().getId());
		if (children != null && children.size() > 0) {
			for (Sftr child : children) {
				SftrItem childItem = new SftrItem(child, Optional.ofNullable(allSftrEnumsBySftrId.get(child.getId())).orElse(new ArrayList<>()), this::cloneItem);
				parent.addChild(childItem);
				loadSftrItemChildren(childItem);
			}
		}
	}

	/**
	 * Order matters here. The identifier check runs before any XML is built. The generator
	 * callback captures the trade identifier while it walks the tree. The report header is saved
	 * before rpt.getId() is read for a new data record.
	 */
	public void saveData() throws Exception {
		validate();
		this.unqTradIdr = null;
		Document xmlDoc = xmlGenerator.generateXml(rootItem, savedItem -> {
			if (EnvSvc.UNQTRADIDR_NODE_NAME.equals(savedItem.getSftr().getName())) {
				unqTradIdr = savedItem.getValueSupplier() != null ? savedItem.getValueSupplier().get() : null;
			}
		});
		saveRpt();
		if (rptData == null) {
			rptData = new SftrRptData();
			rptData.setSftrRptId(rpt.getId());
			rptData.setRptType(rootItem.getSftr().getName());
		}
		// validate has already rejected an empty identifier, so this value is non-blank.
		rptData.setTechRcrdId(idItem.getValueSupplier().get());
		rptData.setUnqTradIdr(unqTradIdr);
		rptData.setLastMod(rpt.getDt());
		rptData.setRpt(getRptString(xmlDoc));
		rptSvc.saveRptData(rptData, user.getUsr());
		// When a debug file name is set, an indented copy of the same document is also written to
		// that file.
		if (!"".equals(EnvSvc.DEBUG_XML_FILENAME)) {
			saveToFile(xmlDoc, EnvSvc.DEBUG_XML_FILENAME);
		}
	}

	/**
	 * A new report header takes the current time and user. Its last-modified time is always copied
	 * from its creation time, not from now.
	 */
	private void saveRpt() {
		if (rpt == null) {
			rpt = new SftrRpt();
			rpt.setDt(LocalDateTime.now());
			rpt.setUsr(user.getUsr());
		}
		rpt.setLastMod(rpt.getDt());
		rptSvc.saveRpt(rpt, user.getUsr());
	}

	/**
	 * Only the technical record id is checked; the full field checks live in validateUI.
	 */
	private void validate() throws Exception {
		String id = idItem.getValueSupplier().get();
		if (id == null || "".equals(id.trim())) {
			throw new Exception(idItem.getSftr().getDocNameOrName() + " je obvezen podatek.");
		}
	}

	/**
	 * The stored text is unindented, and it includes an XML declaration with UTF-8 encoding.
	 */
	private String getRptString(Document xmlDoc) throws Exception {
		StringWriter sw = new StringWriter();
		getTransformer(false).transform(new DOMSource(xmlDoc),new StreamResult(sw));
		return sw.toString();
	}

	private Transformer getTransformer(boolean indent) throws TransformerFactoryConfigurationError, TransformerConfigurationException {
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		if (indent) {
			// This attribute sets the indent width for the JDK's built-in transformer. The INDENT
			// property below turns indenting on.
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

	private void saveToFile(Document doc, String filename) throws Exception {
		getTransformer(true).transform(new DOMSource(doc), new StreamResult(new File(filename)));
	}

	/**
	 * Returns the first error found in depth-first order, or null when the whole tree passes.
	 */
	public ValidationError validateUI() {
		try {
			validateUIChildren(rootItem, rootItem.getDocNameOrName());
		} catch (ValidationException e) {
			return e.getValidationError();
		}
		return null;
	}

	private void validateUIChildren(SftrItem parentItem, String path) throws ValidationException {
		// An optional item that is not present is skipped along with its whole subtree.
		if (!parentItem.isOptional() || parentItem.isOptionalPresent()) {
			// A choice with more than one option must have a selected option name. A choice with a
			// single option needs no selection.
			if (ChildType.Choice.equals(parentItem.getSftr().getChildType()) && parentItem.getChildren().size() > 1 && (parentItem.getValueSupplier() == null || "".equals(StringUtils.defaultString(parentItem.getValueSupplier().get())))) {
				throw new ValidationException(new ValidationError(path, "Neveljavna ali manjkajo\u010da vrednost."));
			}
			for (SftrItem childItem : parentItem.getChildren()) {
				boolean selectedChoice = true;
				if (ChildType.Choice.equals(parentItem.getSftr().getChildType()) && parentItem.getChildren().size() > 1) {
					// Only the child whose name equals the parent's value is checked. For example,
					// with options A and B and value "B", A and its subtree are skipped.
					selectedChoice = parentItem.getValueSupplier() != null && childItem.getSftr().getName().equals(parentItem.getValueSupplier().get());
				}
				if (selectedChoice) {
					String childPath = path + " / " + childItem.getDocNameOrName();
					// An item with minOccurs 0 is still checked when the user has entered a value.
					boolean optionalWithValue = childItem.getSftr().hasValue() && childItem.getValueSupplier() != null && !"".equals(StringUtils.defaultString(childItem.getValueSupplier().get()));
					if ((childItem.getSftr().getMinOccurs() != 0 || optionalWithValue) && childItem.getSftr().hasValue()) {
						if (childItem.getValueSupplier() == null || "".equals(StringUtils.defaultString(childItem.getValueSupplier().get()))) {
							throw new ValidationException(new ValidationError(childPath, "Manjkajo\u010da vrednost."));
						} else {
							validateValue(childItem, childPath);
						}
					}
					validateUIChildren(childItem, childPath);
				}
			}
		}
	}

	/**
	 * A pattern is applied only to String base types, and String.matches needs the whole value to
	 * match. Base types other than String, Year and Decimal get no further check.
	 */
	private void validateValue(SftrItem item, String path) throws ValidationException {
		Sftr sftr = item.getSftr();
		String strValue = item.getValueSupplier().get();
		if (!"".contentEquals(StringUtils.defaultString(sftr.getPattern())) && BaseType.String.equals(sftr.getBaseType()) && !strValue.matches(sftr.getPattern())) {
			throw new ValidationException(new ValidationError(path, String.format("Vrednost %s ne ustreza vzorcu %s.", strValue, sftr.getPattern())));
		}
		if (BaseType.String.equals(sftr.getBaseType())) {
			validateStringValue(path, sftr, strValue);
		} else if (BaseType.Year.equals(sftr.getBaseType())) {
			validateYearValue(path, sftr, strValue);
		} else if (BaseType.Decimal.equals(sftr.getBaseType())) {
			validateDecimalValue(path, item, strValue);
		}
	}

	/**
	 * With totalDigits 0 or unset, no decimal check runs. With fractionDigits 0, the value must be
	 * a non-negative integer of at most totalDigits digits. For example, totalDigits 3 allows at
	 * most 999.
	 */
	private void validateDecimalValue(String path, SftrItem sftrItem, String strValue) throws ValidationException {
		Sftr sftr = sftrItem.getSftr();
		int totalDigits = sftr.getTotalDigits() != null ? sftr.getTotalDigits().intValue() : 0;
		int fractionDigits = sftr.getFractionDigits() != null ? sftr.getFractionDigits().intValue() : 0;
		if (totalDigits > 0) {
			if (fractionDigits == 0) {
				// isDigits accepts only the characters 0 to 9, so a sign, a decimal point or
				// spaces are rejected before BigInteger parses the value.
				if (!NumberUtils.isDigits(strValue)) {
					throw new ValidationException(new ValidationError(path, String.format("%s ni veljavno celo \u0161tevilo.", strValue)));
				}
				BigInteger num = new BigInteger(strValue);
				BigInteger max = BigInteger.TEN.pow(totalDigits).subtract(BigInteger.ONE);
				// The lower bound is applied after intValue, so any fraction in the stored minimum
				// is dropped.
				if (sftr.getMinInclusive() != null && num.compareTo(BigInteger.valueOf(sftr.getMinInclusive().intValue())) < 0) {
					throw new ValidationException(new ValidationError(path, String.format("%s ni veljavno celo \u0161tevilo: vrednost mora biti vsaj %d.", strValue, sftr.getMinInclusive().intValue())));
				}
				if (num.compareTo(max) > 0) {
					throw new ValidationException(new ValidationError(path, String.format("%s ni veljavno celo \u0161tevilo: vrednost je lahko najve\u010d %d.", strValue, max)));
				}
			} else {
				String format = sftrItem.getNumberFormat(totalDigits, fractionDigits);
				DecimalFormatSymbols dfs = new DecimalFormatSymbols();
				dfs.setDecimalSeparator('.');
				dfs.setGroupingSeparator(',');
				DecimalFormat df = new DecimalFormat(format, dfs);
				try {
					df.setParseBigDecimal(true);
					// The whole text must be a number, not only its start.
					ParsePosition pos = new ParsePosition(0);
					BigDecimal value = (BigDecimal) df.parse(strValue, pos);
					// A failed parse leaves the index at 0 and returns null, so this check also
					// stops a null value from reaching compareTo.
					if (pos.getIndex() != strValue.length()) {
						throw new ParseException(strValue, pos.getIndex());
					}
					if (sftr.getMinInclusive() != null && value.compareTo(new BigDecimal(sftr.getMinInclusive().intValue())) < 0) {
						throw new ValidationException(new ValidationError(path, String.format("%s ni veljavno \u0161tevilo: vrednost mora biti vsaj %d.", strValue, sftr.getMinInclusive().intValue())));
					}
					// A value equal to the bound fails, as it has one integer digit too many. For
					// example, totalDigits 18 and fractionDigits 5 give a bound of 10^13.
					BigInteger bound = BigInteger.TEN.pow(totalDigits - fractionDigits);
					if (value.compareTo(new BigDecimal(bound))>=0) {
						throw new ValidationException(new ValidationError(path, String.format("%s ni veljavno \u0161tevilo: vrednost mora biti ni\u017eja od %d.", strValue, bound)));
					}
				} catch (ParseException e) {
					throw new ValidationException(new ValidationError(path, String.format("%s ni veljavno \u0161tevilo.", strValue)));
				}
			}
		}
	}

	private void validateYearValue(String path, Sftr sftr, String strValue) throws ValidationException {
		// An unparseable value maps to -1, so the literal input "-1" is also reported as an
		// invalid year.
		int year = NumberUtils.toInt(strValue, -1);
		if (year == -1) {
			throw new ValidationException(new ValidationError(path, String.format("%s ni veljavno leto.", strValue)));
		}
		// Both bound violations can be reported together. The second message is joined as a new
		// sentence when the first one fired.
		String message = strValue + ": ";
		boolean hasErr = false;
		if (sftr.getMinInclusive() != null && year < sftr.getMinInclusive().intValue()) {
			message += "leto mora biti vsaj " + sftr.getMinInclusive().intValue() + ".";
			hasErr = true;
		}
		if (sftr.getMaxInclusive() != null && year > sftr.getMaxInclusive().intValue()) {
			message += (hasErr ? " Leto " : "leto ") + "je lahko najve\u010d " + sftr.getMaxInclusive().intValue() + ".";
			hasErr = true;
		}
		if (hasErr) {
			throw new ValidationException(new ValidationError(path, message));
		}
	}

	/**
	 * Length is counted in UTF-16 chars. Both minimum and maximum violations can appear in one
	 * message.
	 */
	private void validateStringValue(String path, Sftr sftr, String strValue) throws ValidationException {
		String message = "Vrednost " + strValue + ": ";
		boolean hasErr = false;
		if (sftr.getMinLength() != null && strValue.length() < sftr.getMinLength().intValue()) {
			message += "dol\u017eina mora biti vsaj " + sftr.getMinLength() + " znakov.";
			hasErr = true;
		}
		if (sftr.getMaxLength() != null && strValue.length() > sftr.getMaxLength().intValue()) {
			message += (hasErr ? " Dol\u017eina" : "dol\u017eina ") + "je lahko najve\u010d " + sftr.getMaxLength() + " znakov.";
			hasErr = true;
		}
		if (hasErr) {
			throw new ValidationException(new ValidationError(path, message));
		}
	}

}
