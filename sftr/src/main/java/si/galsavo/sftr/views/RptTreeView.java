/*
 * A definition browser for one report type, chosen by the URL parameter after "rptTree". The
 * type's root Sftr goes to the tree view, and selecting an item in the tree shows it in the
 * details view on the right. If the parameter names no known type, nothing is loaded.
 */
package si.galsavo.sftr.views;

import com.vaadin.flow.component.splitlayout.SplitLayout;
import com.vaadin.flow.router.BeforeEvent;
import com.vaadin.flow.router.HasUrlParameter;
import com.vaadin.flow.router.Route;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import si.galsavo.sftr.entities.Sftr;
import si.galsavo.sftr.svc.SftrSvc;
import si.galsavo.sftr.svc.enums.RptType;

@Route("rptTree")
public class RptTreeView extends SecuredView implements HasUrlParameter<String> {

	@Inject
	private SftrSvc sftrSvc;
	@Inject
	private SftrTreeView treeView;
	@Inject
	private SftrDetailsView detailsView;

	@PostConstruct
	private void postConstruct() {
		setSizeFull();

        SplitLayout splitLayout = new SplitLayout();
        splitLayout.setSizeFull();
        this.treeView.setSelectionConsumer(item -> treeItemSelected(item));
        splitLayout.addToPrimary(this.treeView);
        splitLayout.addToSecondary(this.detailsView);
        // The splitter position is a percentage, so the tree pane gets the left 30% of the width.
        splitLayout.setSplitterPosition(30);

		add(splitLayout);
	}

	public void setRptType(RptType rptType) {
		Sftr root = this.sftrSvc.getRpt(rptType);
		this.treeView.setRoot(root);
	}

	@Override
	public void setParameter(BeforeEvent event, String parameter) {
		RptType rptType = RptType.fromString(parameter);
		if (rptType != null) {
			setRptType(rptType);
		}
	}

	private void treeItemSelected(Sftr item){
		this.detailsView.setSftr(item);
    }

}
