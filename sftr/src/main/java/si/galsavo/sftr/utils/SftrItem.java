/*
 * SftrItem builds a tree of nodes, each wrapping an Sftr definition and its allowed enum values,
 * and renders that tree as Vaadin editor components. createEditor picks a layout from the node's
 * child type and recurses into the children, so one call on the root renders the whole form. Leaf
 * inputs and choice groups store a valueSupplier that reads the component's current value as a
 * string, while value holds a preloaded string used only to fill the component. Repeatable
 * elements share one accordion per name, kept in the parent's multiItemAccordions map, so a node's
 * parent must be linked through addChild before its editor is built. Siblings added from the UI
 * are passed to clonedItemConsumer.
 */
package si.galsavo.sftr.utils;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.accordion.Accordion;
import com.vaadin.flow.component.accordion.AccordionPanel;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.checkbox.Checkbox;
import com.vaadin.flow.component.combobox.ComboBox;
import com.vaadin.flow.component.datepicker.DatePicker;
import com.vaadin.flow.component.datetimepicker.DateTimePicker;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.radiobutton.RadioButtonGroup;
import com.vaadin.flow.component.textfield.IntegerField;
import com.vaadin.flow.component.textfield.NumberField;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.renderer.TextRenderer;

import de.codecamp.vaadin.components.messagedialog.MessageDialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import si.galsavo.sftr.entities.Sftr;
import si.galsavo.sftr.entities.SftrEnum;
import si.galsavo.sftr.entities.enums.BaseType;
import si.galsavo.sftr.entities.enums.ChildType;
import si.galsavo.sftr.svc.EnvSvc;

public class SftrItem {

	/**
	 * Per-instance logger named after the runtime class; it only reports preloaded values that
	 * fail to parse.
	 */
	private final Logger LOG = LoggerFactory.getLogger(this.getClass());
	
	/**
	 * Both setDateValue and the date valueSupplier use this pattern, so a written date reads back
	 * unchanged.
	 */
	private static final String DATE_FORMAT_PATTERN = "yyyy-MM-dd";
	/**
	 * ISO_DATE_TIME needs an offset or zone when parsing, and a UTC ZonedDateTime formats with a
	 * trailing "Z".
	 */
	private static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormatter.ISO_DATE_TIME;
	
	/**
	 * Insertion order sets the order of child editors and of the radio options in a choice.
	 */
	private ArrayList<SftrItem> children = new ArrayList<SftrItem>();
	private Sftr sftr;
	private List<SftrEnum> enums;
	/**
	 * Stays null for the root, which is where getPath stops walking.
	 */
	private SftrItem parent = null;
	/**
	 * Set by the "Show optional content" checkbox; an optional node builds no child editors while
	 * it is false.
	 */
	private boolean optionalPresent = false;
	/**
	 * Stays null until an input or choice group is built, and each rebuild replaces it, so it
	 * reads whichever component was created last.
	 */
	private Supplier<String> valueSupplier = null;
	/**
	 * Preloaded string; an empty string counts as no value.
	 */
	private String value = null;
	/**
	 * Passed on to every clone and told about each sibling created with the add button.
	 */
	private Consumer<SftrItem> clonedItemConsumer;
	/**
	 * Keyed by a child's Sftr name; the first child with that name registers its accordion so
	 * later same-named siblings render into it.
	 */
	private Map<String, Accordion> multiItemAccordions = new HashMap<String, Accordion>();

	public SftrItem(Sftr sftr, List<SftrEnum> enums, Consumer<SftrItem> clonedItemConsumer) {
		this.sftr = sftr;
		this.enums = enums;
		this.clonedItemConsumer = clonedItemConsumer;
	}
	
	public Sftr getSftr() {
		return sftr;
	}

	public ArrayList<SftrItem> getChildren() {
		return children;
	}
	
	protected void setParent(SftrItem parent) {
		this.parent = parent;
	}

	public SftrItem getParent() {
		return parent;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public List<SftrEnum> getEnums() {
		return enums;
	}
	
	/**
	 * The parent link must be set because getPath, choice selection and sibling handling all go
	 * through getParent.
	 */
	public void addChild(SftrItem child) {
		child.setParent(this);
		children.add(child);
	}

	public String getDocNameOrName() {
		return sftr.getDocNameOrName();
	}

	public Supplier<String> getValueSupplier() {
		return valueSupplier;
	}
	
	protected Accordion getMultiItemAccordion(String name) {
		return multiItemAccordions.get(name);
	}
	
	protected void addMultiItemAccordion(String name, Accordion accordion) {
		multiItemAccordions.put(name, accordion);
	}
	
	/**
	 * A Choice with zero or one child is shown as a sequence because there is nothing to pick.
	 * Returns null for unknown child types and for repeat items placed in an existing accordion;
	 * every caller skips null editors.
	 */
	public Component createEditor() {
		
		if (ChildType.None.equals(sftr.getChildType())) {
			return createNoneEditor();
		}
		
		if (ChildType.Sequence.equals(sftr.getChildType())) {
			return createSequenceEditor();
		}
		
		if (ChildType.Choice.equals(sftr.getChildType())) {
			if (children.size() > 1) {
				return createChoiceEditor();
			} else {
				return createSequenceEditor();
			}
		}
		
		if (ChildType.Attribute.equals(sftr.getChildType())) {
			return createAttributeEditor();
		}
		
		return null;
	}
	
	/**
	 * The node's own input comes first, followed by its children on one row, aligned to their
	 * bottom edge.
	 */
	private Component createAttributeEditor() {
		HorizontalLayout hl = new HorizontalLayout();
		hl.setPadding(false);
		hl.setDefaultVerticalComponentAlignment(FlexComponent.Alignment.END);
		hl.add(createNoneEditor());
		for (SftrItem child : children) {
			Component editor = child.createEditor();
			if (editor != null) {
				hl.add(editor);
			}
		}
		return hl;
	}

	private Component createChoiceEditor() {
		Accordion accordion = new Accordion();
		
		VerticalLayout vl = new VerticalLayout();
		vl.setSizeUndefined();
		vl.setSpacing(false);
		AccordionPanel accPanel = new AccordionPanel(getAccordionPanelLabel(), vl);
		accordion.add(accPanel);
		vl.add(new Span(sftr.getDocDefinition()));
		
		VerticalLayout vlOptional = new VerticalLayout();
		vlOptional.setSizeUndefined();
		vlOptional.setSpacing(false);
		
		// Checking builds the radio group; unchecking removes everything under it.
		if (isOptional()) {
			Checkbox present = new Checkbox("Show optional content");
			present.setValue(optionalPresent);
			present.addValueChangeListener(event -> {
				optionalPresent = event.getValue();
				if (optionalPresent) {
					createChoiceChildEditors(vlOptional);
				} else {
					vlOptional.removeAll();
				}				
			});
			vl.add(present);	
		}
		vl.add(vlOptional);
		
		// Required choices always show their options; optional ones only when already flagged
		// present.
		if (!isOptional() || optionalPresent) {
			createChoiceChildEditors(vlOptional);
		}
		// Panels start collapsed.
		accordion.close();
		return accordion;
	}
	
	private Span getAccordionPanelLabel() {
		// The suffix comes from getRequiredLabel, e.g. "Name (optional, multiple values allowed)".
		Span label = new Span(sftr.getDocNameOrName() + getRequiredLabel(sftr));
		label.addClassNames("bold", "font-color-blue");
		return label;
	}

	/**
	 * The radio group lists the children, and picking one loads its editor into the placeholder
	 * below. The supplier reports the chosen child's Sftr name.
	 */
	private void createChoiceChildEditors(VerticalLayout layout) {
		VerticalLayout contentPlaceholder = new VerticalLayout();
		contentPlaceholder.setSizeUndefined();
		contentPlaceholder.setSpacing(false);
		
		RadioButtonGroup<SftrItem> rbg = new RadioButtonGroup<>();
		rbg.setItems(children);
		rbg.setRenderer(new TextRenderer<>(SftrItem::getDocNameOrName));
		rbg.addValueChangeListener(event -> loadChoiceSelection(event.getValue(), contentPlaceholder));
		
		valueSupplier = () -> rbg.getValue() != null ? rbg.getValue().getSftr().getName() : null;
		
		layout.add(rbg, contentPlaceholder);
		// Preselects the child whose name matches value; setValue fires the listener, so that
		// child's editor is built right away.
		if (isValuePresent()) {
			for (SftrItem child : children) {
				if (child.getSftr().getName().equals(value)) {
					rbg.setValue(child);
					break;
				}	
			}	
		}
	}

	/**
	 * Clears the placeholder first, then builds editors for every child sharing the selected name.
	 * Radio items are this node's children, so item.getParent() is this node.
	 */
	private void loadChoiceSelection(SftrItem item, VerticalLayout layout) {
		layout.removeAll();
		if (item != null) {
			for (SftrItem child : item.getParent().getChildren()) {
				if (child.getSftr().getName().equals(item.getSftr().getName())) {
					Component editor = child.createEditor();
					if (editor != null) {
						layout.add(editor);
					}
				}
			}
		}
	}

	private boolean multipleItemsAllowed() {
		return sftr.multipleItemsAllowed();
	}
	
	private Component createSequenceEditor() {
		
		// further items of a repeatable element go into the accordion of the first one, which makes
		// a new one each time the parent renders its children
		if (multipleItemsAllowed() && getParent().getMultiItemAccordion(sftr.getName()) != null
				&& getParent().getChildren().stream().filter(c -> c.getSftr().getName().equals(sftr.getName())).findFirst().get() != this) {
			addSiblingItem(getParent().getMultiItemAccordion(sftr.getName()), this);	
			return null;
		} else {
			// The first item, or a non-repeatable one, gets its own accordion and, when
			// repeatable, an add button below it.
			VerticalLayout vlContent = new VerticalLayout();
			vlContent.setPadding(false);
			vlContent.setSpacing(false);
			
			Accordion accordion = new Accordion();
			generateSequenceContent(accordion, false);
			vlContent.add(accordion);
			
			if (multipleItemsAllowed()) {
				// Registration overwrites any earlier entry, so after the parent re-renders,
				// siblings attach to the new accordion.
				getParent().addMultiItemAccordion(sftr.getName(), accordion);
				vlContent.setSpacing(true);
				// Passing null makes addSiblingItem create a fresh item instead of reusing one.
				vlContent.add(new Button("Dodaj " + sftr.getDocNameOrName(), event -> addSiblingItem(accordion, null)));
			}
			
			return vlContent;	
		}
	}

	/**
	 * Adds one panel to the given accordion. isSibling is false for the first item and true for
	 * items added after it, which also get a delete button.
	 */
	protected void generateSequenceContent(Accordion accordion, boolean isSibling) {
		VerticalLayout vl = new VerticalLayout();
		vl.setSizeUndefined();
		vl.setSpacing(false);
		
		AccordionPanel accPanel = new AccordionPanel(getAccordionPanelLabel(), vl);
		accordion.add(accPanel);
		
		VerticalLayout vlOptional = new VerticalLayout();
		vlOptional.setSizeUndefined();
		vlOptional.setSpacing(false);
		
		vl.add(new Span(sftr.getDocDefinition()));
		
		// Only later items can be deleted; the first panel has no delete button.
		if (multipleItemsAllowed() && isSibling) {
			vl.add(new Button("Briši", event -> confirmDeleteMultiItem(accPanel)));
		}
		
		if (isOptional()) {
			Checkbox present = new Checkbox("Show optional content");
			present.setValue(optionalPresent);
			present.addValueChangeListener(event -> {
				optionalPresent = event.getValue();
				if (optionalPresent) {
					createSequenceChildEditors(vlOptional);					
				} else {
					vlOptional.removeAll();
				}					
			});
			vl.add(present);	
		}
		vl.add(vlOptional);
		
		// Same rule as in the choice editor: required content is always built.
		if (!isOptional() || optionalPresent) {
			createSequenceChildEditors(vlOptional);
		}
		accordion.close();
	}

	/**
	 * Deletion runs only from the dialog's confirm button; the cancel button just closes the
	 * dialog.
	 */
	private void confirmDeleteMultiItem(AccordionPanel accPanel) {
		MessageDialog messageDialog = new MessageDialog()
				.setTitle("Brisanje", VaadinIcon.WARNING.create())
				.setMessage("Želite brisati izbran element ?");

		messageDialog.addButton().text("Briši")
		.icon(VaadinIcon.WARNING)
		.error()
		.onClick(event -> deleteMultiItem(accPanel))
		.closeOnClick();

		messageDialog.addButtonToLeft().text("Preklic")
		.tertiary()
		.closeOnClick();

		messageDialog.open();
    }

	/**
	 * Removing the item from the parent's children drops it from the tree, and removing its panel
	 * drops it from the shared accordion. The accordion is looked up by name when the delete
	 * happens.
	 */
	private void deleteMultiItem(AccordionPanel accPanel) {
		getParent().getChildren().remove(this);
		Accordion accordion = getParent().getMultiItemAccordion(sftr.getName());
		accordion.remove(accPanel);
		accordion.close();
    }

	/**
	 * With a null item, a new node is made with the same definition, enums and consumer but no
	 * value or children. It is appended to the parent and handed to clonedItemConsumer before its
	 * panel is generated.
	 */
	private void addSiblingItem(Accordion accordion, SftrItem item) {
		SftrItem newItem = item != null ? item : new SftrItem(sftr, enums, clonedItemConsumer);
		if (item == null) {
			parent.children.add(newItem);
			newItem.setParent(parent);
			clonedItemConsumer.accept(newItem);
		}
		newItem.generateSequenceContent(accordion, true);
    }

	/**
	 * Child editors are added in children order, and null editors are skipped.
	 */
	private void createSequenceChildEditors(VerticalLayout layout) {
		for (SftrItem child : children) {
			Component editor = child.createEditor();
			if (editor != null) {
				layout.add(editor);
			}
		}
	}

	public boolean isOptional() {
		// A minimum occurrence of zero is what marks a node as optional.
		return sftr.getMinOccurs() == 0;
	}
	
	public boolean isOptionalPresent() {
		// A node counts as present if its flag is set or, for a definition that has a value, its
		// supplier returns a non-empty string; defaultString turns null into "". A typed text
		// makes an unflagged optional node present.
		return optionalPresent || (sftr.hasValue() && getValueSupplier() != null && !"".equals(StringUtils.defaultString(getValueSupplier().get())));
	}
	
	public void setOptionalPresent(boolean optionalPresent) {
		this.optionalPresent = optionalPresent;
	}

	/**
	 * A header row with the bold label and the definition sits above the input.
	 */
	private Component createNoneEditor() {
		VerticalLayout vl = new VerticalLayout();
		vl.setSizeUndefined();
		vl.setSpacing(false);
		
		HorizontalLayout hl = new HorizontalLayout();
		Span label;
		hl.add(label = new Span(sftr.getDocNameOrName() + getRequiredLabel(sftr)));
		label.addClassName("bold");
		hl.add(new Span(sftr.getDocDefinition()));
		
		vl.add(hl, createInput());
		return vl;
	}
	
	/**
	 * An enum list takes precedence over the base type. Each branch sets valueSupplier to match
	 * its component, and an unhandled base type throws IllegalStateException.
	 */
	private Component createInput() {
		
		if (enums.size() > 0) {
			HorizontalLayout hl = new HorizontalLayout();
			hl.setPadding(false);
			ComboBox<SftrEnum> combo = new ComboBox<>();
			combo.setItems(enums);
			combo.setItemLabelGenerator(item -> item.getDocNameOrName());
			Span doc = new Span();
			// The span shows the definition of the selected enum entry and is cleared when the
			// selection is emptied.
			combo.addValueChangeListener(event -> {
				if (event.getValue() != null) {
					doc.setText(event.getValue().getDocDefinition());	
				} else {
					doc.setText("");
				}
			});
			// The listener is added first, so preselecting a value also fills the definition span.
			setEnumValue(combo, enums);
			combo.setWidth("20em");
			hl.add(combo, doc);
			hl.setDefaultVerticalComponentAlignment(FlexComponent.Alignment.BASELINE);
			valueSupplier = () -> combo.getValue() != null ? combo.getValue().getName() : null;
			return hl;
		}
		
		if (BaseType.Year.equals(sftr.getBaseType())) {
			IntegerField year = new IntegerField();
			// The bounds come from minInclusive and maxInclusive, which this line assumes are
			// non-null.
			year.setMin(sftr.getMinInclusive().intValue());
			year.setMax(sftr.getMaxInclusive().intValue());
			// Only a value that parses to a positive int is loaded; non-numeric text gives 0 and
			// leaves the field empty.
			if (isValuePresent() && NumberUtils.toInt(value, 0) > 0) {
				year.setValue(NumberUtils.toInt(value));
			}
			valueSupplier = () -> year.getValue() != null ? year.getValue().toString() : null;
			return year;
		}
		
		if (BaseType.Date.equals(sftr.getBaseType())) {
			DatePicker date = new DatePicker();
			date.setLocale(EnvSvc.LOCALE);
			setDateValue(date);
			valueSupplier = () -> date.getValue() != null ? date.getValue().format(DateTimeFormatter.ofPattern(DATE_FORMAT_PATTERN)) : null;
			return date;
		}

		if (BaseType.String.equals(sftr.getBaseType())) {
			TextField text = new TextField();
			text.setWidth("30em");
			if (sftr.getMinLength() != null) {
				text.setMinLength(sftr.getMinLength());
			}
			if (sftr.getMaxLength() != null) {
				text.setMaxLength(sftr.getMaxLength());
			}
			if (isValuePresent()) {
				text.setValue(value);
			}
			valueSupplier = () -> text.getValue();
			return text;
		}

		if (BaseType.DateTime.equals(sftr.getBaseType())) {
			DateTimePicker dateTime = new DateTimePicker();
			dateTime.setLocale(EnvSvc.LOCALE);
			// A one-second step makes the seconds editable.
			dateTime.setStep(Duration.ofSeconds(1));
			setDateTimeValue(dateTime);
			valueSupplier = () -> {
				if (dateTime.getValue() != null) {
					// The picker shows local time in the server's default zone, and this converts
					// it to UTC for the stored string; setDateTimeValue does the reverse.
					ZonedDateTime utcDt = dateTime.getValue().atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC);
					return utcDt.format(DATE_TIME_FORMATTER);
				} else {
					return null;
				}
			};
			return dateTime;
		}

		if (BaseType.Boolean.equals(sftr.getBaseType())) {
			Checkbox checkBox = new Checkbox(sftr.getDocNameOrName());
			if (isValuePresent()) {
				// Any value other than the exact text "true" leaves the box unticked.
				checkBox.setValue("true".equals(value));
			}
			// Never returns null, so an unticked box still reports "false", which
			// isOptionalPresent treats as non-empty.
			valueSupplier = () -> checkBox.getValue() ? "true" : "false";
			return checkBox;
		}
		
		if (BaseType.Decimal.equals(sftr.getBaseType())) {
			NumberField number = new NumberField();
			number.setWidth("30em");
			if (sftr.getMinInclusive() != null) {
				number.setMin(sftr.getMinInclusive().doubleValue());
			}
			// Example: totalDigits 5 and fractionDigits 2 give intDigits 3, a max of 1000 - 0.01 =
			// 999.99 and a step of 0.01.
			int intDigits = sftr.getTotalDigits() - sftr.getFractionDigits();
			number.setMax(Math.pow(10, intDigits) - Math.pow(10, -sftr.getFractionDigits()));
			number.setStep(Math.pow(10, -sftr.getFractionDigits()));
			setDecimalValue(number, getNumberFormat(sftr.getTotalDigits(), sftr.getFractionDigits()));
			valueSupplier = () -> {
				if (number.getValue() != null) {
					// For (5, 2) the pattern is "###.00", so 12.5 is written as "12.50". The
					// pattern has no grouping, so no commas appear.
					String format = getNumberFormat(sftr.getTotalDigits(), sftr.getFractionDigits());
				    DecimalFormatSymbols dfs = new DecimalFormatSymbols();
				    dfs.setDecimalSeparator('.');
				    dfs.setGroupingSeparator(',');
					DecimalFormat df = new DecimalFormat(format, dfs);
					return df.format(number.getValue());
				} else {
					return null;
				}
			};
			return number;
		}
		
		throw new IllegalStateException("createInput: unsupported base type: " + sftr.getBaseType());
	}

	private void setDecimalValue(NumberField number, String pattern) {
		if (isValuePresent()) {
			// The stored value has a '.' for decimals, as valueSupplier writes it.
			DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.ROOT));
			try {
				number.setValue(format.parse(value).doubleValue());  
			} catch (ParseException ex) {
				LOG.warn("Error parsing number '" + value + "'", ex);
			}
		}
	}
	
	private void setDateTimeValue(DateTimePicker dateTime) {
		if (isValuePresent()) {
			try {
				// The parsed instant is shifted to the server's default zone before the picker
				// gets it; a parse failure is logged and the field stays empty.
				ZonedDateTime zdt = ZonedDateTime.parse(value, DATE_TIME_FORMATTER);
				dateTime.setValue(zdt.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime());
			} catch (DateTimeParseException ex) {
				LOG.warn("Error parsing date and time '" + value + "'", ex);
			}
		}
	}

	private void setDateValue(DatePicker date) {
		if (isValuePresent()) {
			try {
				// A value that does not match yyyy-MM-dd is logged and leaves the picker empty.
				date.setValue(LocalDate.parse(value, DateTimeFormatter.ofPattern(DATE_FORMAT_PATTERN)));
			} catch (DateTimeParseException ex) {
				LOG.warn("Error parsing date '" + value + "'", ex);
			}
		}
	}
	
	/**
	 * Matches on the enum's name, the same string the combo supplier writes; no match leaves the
	 * combo empty.
	 */
	private void setEnumValue(ComboBox<SftrEnum> combo, List<SftrEnum> values) {
		if (isValuePresent()) {
			for (SftrEnum item : values) {
				if (item.getName().equals(value)) {
					combo.setValue(item);
					break;
				}
			}
		}
	}

	private boolean isValuePresent() {
		// Both null and the empty string mean there is nothing to preload.
		return value != null && !"".equals(value);
	}
	
	/**
	 * Fills a char array with '\0' and replaces each one: (4, 0) gives "####", (5, 2) gives
	 * "###.00". A fractionDigits larger than totalDigits would throw NegativeArraySizeException.
	 */
	public String getNumberFormat(Integer totalDigits, Integer fractionDigits) {
		if (fractionDigits == 0) {
		    return new String(new char[totalDigits]).replace("\0", "#");
		} else {
		    return new String(new char[totalDigits - fractionDigits]).replace("\0", "#") + "." + new String(new char[fractionDigits]).replace("\0", "0");
		}
	}

	private String getRequiredLabel(Sftr sftr) {
		String result = sftr.getMinOccurs() == 0 ? "optional" : "required";
		// A maxOccurs of -1 is read as unbounded. For example, minOccurs 1 and maxOccurs 3 give "
		// (required, 3 values allowed)".
		if (sftr.getMaxOccurs() == -1) {
			result += ", multiple values allowed";
		} else if (sftr.getMaxOccurs() > 1) {
			result += ", " + sftr.getMaxOccurs() + " values allowed";
		}
		return " (" + result + ")";
	}
	
	/**
	 * Prepends each ancestor's name up to the root, e.g. "A/B/C" for node C under B under root A.
	 */
	public String getPath() {
		String path = getSftr().getName();
		SftrItem item = getParent();
		while (item != null) {
			path = item.getSftr().getName() + "/" + path;
			item = item.getParent();
		}
		return path;
	}
}
