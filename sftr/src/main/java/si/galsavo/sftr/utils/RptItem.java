/*
 * Wraps a report row for a two-level hierarchical data provider. A top item holds one SftrRpt, and
 * initialize loads that report's data rows from the service as child items. Each child shares the
 * same SftrRpt but carries its own data id, type and record ids. Child items blank the date and
 * user columns and link back to their parent. Equality and hashing combine the report id with the
 * data id.
 */
package si.galsavo.sftr.utils;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import si.galsavo.sftr.entities.SftrRpt;
import si.galsavo.sftr.entities.SftrRptData;
import si.galsavo.sftr.svc.SftrRptSvc;
import si.galsavo.sftr.svc.enums.RptType;

public class RptItem {

	private final Logger LOG = LoggerFactory.getLogger(this.getClass());
	private static final String DATE_TIME_FORMAT_PATTERN = "dd.MM.yyyy HH:mm:ss";

	private SftrRpt rpt;
	private RptType rptType;
	private String techRcrdId;
	private String unqTradIdr;
	private List<RptItem> rpts;
	/**
	 * Set only when initialize finishes without an exception; the provider checks it so children
	 * load once per item.
	 */
	private boolean initialized = false;
	private boolean child = false;
	private Long rptDataId;
	private RptItem parent = null;

	public RptItem(SftrRpt rpt) {
		this.rpt = rpt;
		this.rpts = new ArrayList<>();
	}

	public SftrRpt getRpt() {
		return rpt;
	}

	public RptType getRptType() {
		return rptType;
	}

	public String getRptTypeName() {
		return rptType != null ? rptType.code() : "";
	}

	public String getDt() {
		return isChild() ? "" : rpt.getDt().format(DateTimeFormatter.ofPattern(DATE_TIME_FORMAT_PATTERN));
	}

	public String getUsr() {
		return isChild() ? "" : rpt.getUsr();
	}

	public String getLastMod() {
		return isChild() ? "" : rpt.getDt().format(DateTimeFormatter.ofPattern(DATE_TIME_FORMAT_PATTERN));
	}

	public int getRptCount() {
		return rpts.size();
	}

	public List<RptItem> getRpts() {
		return rpts;
	}

	public boolean isInitialized() {
		return initialized;
	}

	void setRptType(RptType rptType) {
		this.rptType = rptType;
	}

	public String getTechRcrdId() {
		return techRcrdId;
	}
	
	void setTechRcrdId(String techRcrdId) {
		this.techRcrdId = techRcrdId;
	}

	public String getUnqTradIdr() {
		return unqTradIdr;
	}

	public void setUnqTradIdr(String unqTradIdr) {
		this.unqTradIdr = unqTradIdr;
	}
	
	public boolean isChild() {
		return child;
	}

	void setIsChild(boolean child) {
		this.child = child;
	}

	/**
	 * Children return their data id and top items the report id, so children of one report still
	 * get distinct ids.
	 */
	public Long getId() {
		return isChild() ? rptDataId : rpt.getId();
	}

	public Long getRptDataId() {
		return rptDataId;
	}

	void setRptDataId(Long rptDataId) {
		this.rptDataId = rptDataId;
	}

	void setParent(RptItem parent) {
		this.parent = parent;
	}

	public RptItem getParent() {
		return parent;
	}

	/**
	 * Builds one child per data row of the report, in the order the service returns them; a child
	 * item gets no children of its own. Any exception is logged and leaves initialized false.
	 */
	public void initialize(SftrRptSvc sftrRptSvc) {
		try {
			if (!isChild()) {
				List<SftrRptData> rptDataList = sftrRptSvc.getDataForRpt(rpt.getId());
				for (SftrRptData sftrRptData : rptDataList) {
					RptItem rptItem = new RptItem(rpt);
					rptItem.setParent(this);
					rptItem.setIsChild(true);
					rptItem.setRptDataId(sftrRptData.getId());
					rptItem.setRptType(RptType.fromString(sftrRptData.getRptType()));
					rptItem.setTechRcrdId(sftrRptData.getTechRcrdId());
					rptItem.setUnqTradIdr(sftrRptData.getUnqTradIdr());
					rpts.add(rptItem);
				}
			}
			initialized = true;
		} catch (Exception e) {
			LOG.error("initialize", e);
		}
	}

	/**
	 * A top item has a null data id, so it differs from its children, which share its report;
	 * equals compares the same two values, keeping both methods consistent.
	 */
	@Override
	public int hashCode() {
	    return Objects.hash(rpt.getId(), rptDataId);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RptItem other = (RptItem) obj;
		return Objects.equals(rptDataId, other.rptDataId)
				&& Objects.equals(rpt.getId(), other.getRpt().getId());
	}
}
