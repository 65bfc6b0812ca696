/*
 * Maps SFTR_RPT_DATA rows, each holding one report text in a large-object column along with its
 * sftrRptId, rptType, techRcrdId and unqTradIdr. The named queries list the rows of one sftrRptId
 * and find other rows that share a sftrRptId and techRcrdId. They also find rows with no
 * unqTradIdr and the rows of one rptType and unqTradIdr. The String constants are their parameter
 * names.
 */
package si.galsavo.sftr.entities;

import java.io.Serializable;
import java.time.LocalDateTime;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "SFTR_RPT_DATA")
@NamedQueries({
	// techRcrdId is a String, so this query orders lexically, with "10" before "9". The second
	// query excludes the row with the given id, so passing a row's own id finds only other rows
	// with the same sftrRptId and techRcrdId. The third matches only a null unqTradIdr. The last
	// returns the highest id first.
	@NamedQuery(name = "SftrRptData.findBySftrRptId", query = "SELECT s FROM SftrRptData s WHERE s.sftrRptId = :sftrRptId ORDER BY s.techRcrdId"),
	@NamedQuery(name = "SftrRptData.findBySftrRptIdAndTechRcrdIdAndId", query = "SELECT s FROM SftrRptData s WHERE s.sftrRptId = :sftrRptId AND s.techRcrdId = :techRcrdId AND s.id <> :id"),
	@NamedQuery(name = "SftrRptData.findByEmptyUnqTradIdr", query = "SELECT s FROM SftrRptData s WHERE s.unqTradIdr IS NULL"),
	@NamedQuery(name = "SftrRptData.findByRptTypeAndUnqTradIdr", query = "SELECT s FROM SftrRptData s WHERE s.rptType = :rptType AND s.unqTradIdr = :unqTradIdr ORDER BY s.id DESC"),
})
public class SftrRptData implements Serializable {
	private static final long serialVersionUID = 1L;
	
	// Parameter names for the named queries. Each must equal the :name in the query text.
	public static final String SFTR_RPT_ID = "sftrRptId";
	public static final String TECH_RCRD_ID = "techRcrdId";
	public static final String ID = "id";
	public static final String RPT_TYPE = "rptType";
	public static final String UNQ_TRAD_IDR = "unqTradIdr";
	
	private long id = 0L;
	// Plain long column with no JPA relationship mapped, so nothing is loaded or cascaded with it.
	// It is 0 when never set.
	private long sftrRptId = 0L;
	private String rptType;
	private String techRcrdId;
	private LocalDateTime lastMod;
	private String rpt;
	private String unqTradIdr;
	
	public SftrRptData() {
	}
	
	// The sequence supplies one id per insert because allocationSize is 1, and id stays 0 until
	// persist.
	@Id
	@SequenceGenerator(name = "SFTR_RPT_DATA_ID_GENERATOR", sequenceName = "SFTR_RPT_DATA_PK_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SFTR_RPT_DATA_ID_GENERATOR")
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	
	public LocalDateTime getLastMod() {
		return lastMod;
	}
	public void setLastMod(LocalDateTime lastMod) {
		this.lastMod = lastMod;
	}
	
	// @Lob maps the String to a large-object column, so the report text is not held to an ordinary
	// string column length.
	@Lob
	public String getRpt() {
		return rpt;
	}
	public void setRpt(String rpt) {
		this.rpt = rpt;
	}
	
	public long getSftrRptId() {
		return sftrRptId;
	}
	public void setSftrRptId(long sftrRptId) {
		this.sftrRptId = sftrRptId;
	}
	
	public String getRptType() {
		return rptType;
	}
	public void setRptType(String rptType) {
		this.rptType = rptType;
	}
	
	public String getTechRcrdId() {
		return techRcrdId;
	}
	public void setTechRcrdId(String techRcrdId) {
		this.techRcrdId = techRcrdId;
	}
	
	public String getUnqTradIdr() {
		return unqTradIdr;
	}
	public void setUnqTradIdr(String unqTradIdr) {
		this.unqTradIdr = unqTradIdr;
	}
	
	
}
