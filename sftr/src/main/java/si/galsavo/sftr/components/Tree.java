package si.galsavo.sftr.components;

import com.vaadin.flow.component.treegrid.TreeGrid;
import com.vaadin.flow.function.ValueProvider;

/**
 * A single-column tree: each item is shown with the label its provider gives.
 */
public class Tree<T> extends TreeGrid<T> {

	public Tree(ValueProvider<T, String> labelProvider) {
		addHierarchyColumn(labelProvider);
	}
}
