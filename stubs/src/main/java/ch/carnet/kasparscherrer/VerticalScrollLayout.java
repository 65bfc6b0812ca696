package ch.carnet.kasparscherrer;

import com.vaadin.flow.component.orderedlayout.VerticalLayout;

/**
 * Stand-in for the VerticalScrollLayout add-on, which no registry serves: a vertical layout whose
 * content scrolls when it is taller than the layout.
 */
public class VerticalScrollLayout extends VerticalLayout {

	public VerticalScrollLayout() {
		getStyle().set("overflow-y", "auto");
	}
}
