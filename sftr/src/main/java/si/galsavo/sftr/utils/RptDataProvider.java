package si.galsavo.sftr.utils;

import com.vaadin.flow.data.provider.hierarchy.AbstractBackEndHierarchicalDataProvider;
import com.vaadin.flow.data.provider.hierarchy.HierarchicalQuery;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.inject.Inject;

import si.galsavo.sftr.entities.SftrRpt;
import si.galsavo.sftr.svc.SftrRptSvc;

public class RptDataProvider extends AbstractBackEndHierarchicalDataProvider<RptItem, Void> {

	@Inject
	private SftrRptSvc rptSvc;
	@Inject
	private User user;
	
	private List<RptItem> items;

	/**
	 * Items stays null until this runs, so the grid must not query the provider before init. When
	 * onlyUserReports is false, a null user is passed to the service.
	 */
	public void init(LocalDate dateFrom, LocalDate dateTo, boolean onlyUserReports) {
		List<SftrRpt> rpts = rptSvc.getByUsr(onlyUserReports ? user.getUsr() : null, dateFrom, dateTo);
		List<RptItem> items = new ArrayList<RptItem>();
		rpts.forEach(rpt -> items.add(new RptItem(rpt)));

		this.items = items;
	}

	@Override
	public int getChildCount(HierarchicalQuery<RptItem, Void> query) {
		if (query.getParent() == null) {
			return items.size();
		}
		return hasChildren(query.getParent()) ? query.getParent().getRptCount() : 0;
	}

	@Override
	public boolean hasChildren(RptItem item) {
		// Children load lazily, once per item, on the first hasChildren call. getChildCount and
		// fetchChildrenFromBackEnd for that parent call it too, since a parent can reach them first:
		// RptsView expands the equal item of the previous provider, so this item is asked for its
		// children before it was asked whether it has any.
		if (!item.isInitialized()) {
			item.initialize(rptSvc);
		}
		return item.getRptCount() > 0;
	}

	@Override
	protected Stream<RptItem> fetchChildrenFromBackEnd(HierarchicalQuery<RptItem, Void> query) {
		if (query.getParent() == null) {
			return items.stream();
		}
		return hasChildren(query.getParent()) ? query.getParent().getRpts().stream() : Stream.empty();
	}
}
