/*
 * Shows the current Sftr as a bold name-and-type line, its definition text and a read-only
 * "Required" checkbox whose label notes how many items are allowed. Each call to setSftr rebuilds
 * the whole layout, and a null Sftr leaves it empty.
 */
package si.galsavo.sftr.views;

import com.vaadin.flow.component.checkbox.Checkbox;
import com.vaadin.flow.component.html.Span;

import javax.annotation.PostConstruct;

import si.galsavo.sftr.entities.Sftr;

public class SftrDetailsView extends SecuredView {

	private Sftr sftr;
	
	@PostConstruct
	private void postConstruct() {
		setSizeFull();
		sftr = null;
		initUI();
	}
	
	public void setSftr(Sftr sftr) {
		this.sftr = sftr;
		initUI();
	}
	
	private void initUI() {
		// Clears earlier components so that repeated setSftr calls replace the content instead of
		// stacking it.
		removeAll();
		if (sftr != null) {
			Span label;
			add(label = new Span(sftr.getDocNameOrName() + " (" + sftr.getChildType() + ")"));
			label.addClassName("bold");
			add(new Span(sftr.getDocDefinition()));
			String requiredLabel = "Required";
			// A maxOccurs of -1 means unlimited, and 0 or 1 adds no suffix; for example, 3 gives
			// "Required (3 items allowed)".
			if (sftr.getMaxOccurs() > 1) {
				requiredLabel += String.format(" (%d items allowed)", sftr.getMaxOccurs());
			} else if (sftr.getMaxOccurs() == -1) {
				requiredLabel += " (unlimited items allowed)";
			}
			Checkbox required = new Checkbox(requiredLabel);
			required.setValue(sftr.getMinOccurs() >= 1);
			required.setReadOnly(true);
			add(required);
		}
	}
}
