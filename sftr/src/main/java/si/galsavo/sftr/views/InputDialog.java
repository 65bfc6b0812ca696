/*
 * A text-input dialog with OK and Cancel buttons. When OK is pressed, an optional validation
 * function gets a ValidationParams holding the current text. If it returns false, a warning shows
 * the error message the function set. The warning's "Da" button still accepts the value, and its
 * "Preklic" button only dismisses the warning. Acceptance closes the dialog and then hands the
 * value to an optional consumer. The field is created in the @PostConstruct method, so setLabel
 * and setValue only work after that method has run.
 */
package si.galsavo.sftr.views;

import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.textfield.TextField;

import de.codecamp.vaadin.components.messagedialog.MessageDialog;

import java.util.function.Consumer;
import java.util.function.Function;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;

public class InputDialog extends Dialog {

	private TextField text;

	private Consumer<String> confirmationConsumer;
	private Function<ValidationParams, Boolean> validationFunction;

	@PostConstruct
	private void postConstruct() {
		// Esc and outside clicks are turned off, so the dialog closes only through its own buttons
		// or the warning's "Da" button.
		setCloseOnEsc(false);
        setCloseOnOutsideClick(false);

        VerticalLayout vl = new VerticalLayout();
        vl.setMargin(false);

        text = new TextField();
        text.setWidth("25em");
        vl.add(text);
        Button confirmBtn = new Button("V redu", e -> {
        	boolean isValid = true;
        	if (validationFunction != null) {
        		// The validator reports a failure by returning false and can set a message on
        		// these params; the message starts as an empty string.
        		ValidationParams validationParams = new ValidationParams(getValue());
        		isValid = validationFunction.apply(validationParams);
        		if (!isValid) {
        			MessageDialog messageDialog = new MessageDialog()
        					.setTitle("Opozorilo", VaadinIcon.WARNING.create())
        					.setMessage(validationParams.getErrorMessage());
        			// "Da" overrides the failed validation and accepts the current text as it is.
        			messageDialog.addButton().text("Da").primary().onClick(event -> closeWithConfirmation()).closeOnClick();
        			messageDialog.addButtonToLeft().text("Preklic").tertiary().closeOnClick();
        			messageDialog.open();
        		}
        	}
        	if (isValid) {
        		closeWithConfirmation();
        	}
        });
        Button cancelBtn = new Button("Preklic", e -> close());
        HorizontalLayout hl = new HorizontalLayout(confirmBtn, cancelBtn);
        hl.setMargin(false);
        vl.add(hl);
        add(vl);
        text.focus();
	}

	private void closeWithConfirmation() {
		// The dialog is closed before the consumer runs; getValue still reads the field
		// afterwards.
		close();
		if (confirmationConsumer != null) {
			confirmationConsumer.accept(getValue());
		}
	}

	public void setLabel(String label) {
		text.setLabel(label);
	}

	public void setValue(String value) {
		text.setValue(value);
	}

	public String getValue() {
		// A null field value becomes "", so validators and consumers get an empty string instead
		// of null.
		return StringUtils.defaultString(text.getValue());
	}

	public void setConfirmationConsumer(Consumer<String> confirmationConsumer) {
		this.confirmationConsumer = confirmationConsumer;
	}

	public void setValidationFunction(Function<ValidationParams, Boolean> validationFunction) {
		this.validationFunction = validationFunction;
	}



	/**
	 * Carries the entered value to the validator and the validator's error message back to the
	 * warning dialog.
	 */
	public static class ValidationParams {
		private String value;
		private String errorMessage;

		public ValidationParams(String value) {
			this.value = value;
			setErrorMessage("");
		}

		public String getValue() {
			return value;
		}

		public String getErrorMessage() {
			return errorMessage;
		}

		public void setErrorMessage(String errorMessage) {
			this.errorMessage = errorMessage;
		}
	}
}
