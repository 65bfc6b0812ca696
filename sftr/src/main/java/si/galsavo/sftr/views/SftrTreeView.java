/*
 * Displays an Sftr hierarchy in a lazily loaded Tree that starts from the single root passed to
 * setRoot. Children are fetched from SftrSvc by parent id only when a node reports having
 * children. Each selection change is forwarded to an optional consumer. postConstruct must run
 * before setRoot because it creates the tree.
 */
package si.galsavo.sftr.views;

import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.data.selection.SelectionEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

import si.galsavo.sftr.components.Tree;
import si.galsavo.sftr.entities.Sftr;
import si.galsavo.sftr.svc.SftrSvc;

public class SftrTreeView extends SecuredView {
	
	@Inject
	private SftrSvc sftrSvc;

	private Tree<Sftr> tree;
	private Consumer<Sftr> selectionConsumer;
	
	@PostConstruct
	private void postConstruct() {
		tree = new Tree<Sftr>(item -> {
			return getTreeLabel(item);
		});
		tree.addSelectionListener(event -> {
			handleSelection(event);
		});
		tree.setSizeFull();
		add(tree);
	}
	
	private void handleSelection(SelectionEvent<Grid<Sftr>, Sftr> event) {
		if (selectionConsumer != null) {
			// Passes null when the selection is cleared.
			selectionConsumer.accept(event.getFirstSelectedItem().orElse(null));
		}
	}
	
	private String getTreeLabel(Sftr item) {
		// A null or blank doc name is treated as empty, so only the name shows; name "A" with doc
		// name "B" gives "A (B)".
		if (!"".equals(StringUtils.defaultString(item.getDocName()).trim())) {
			return item.getName() + " (" + item.getDocName() + ")";
		}
		return item.getName();
	}
	
	public void setRoot(Sftr root) {
		List<Sftr> data = new ArrayList<Sftr>();
		data.add(root);
		tree.setItems(data, item -> {
			if (item.hasChildren()) {
				return sftrSvc.getByParentId(item.getId());
			}
			return Collections.emptyList();
		});
	}

	/**
	 * Replaces any earlier consumer, and null stops forwarding.
	 */
	public void setSelectionConsumer(Consumer<Sftr> selectionConsumer) {
		this.selectionConsumer = selectionConsumer;
	}
}
