/*
 * Maps SFTR_ENUM rows, each with a generated id, a numeric sftrId filter value and two name texts.
 * Named queries load the rows of one sftrId or every row, and getDocNameOrName picks which text to
 * show.
 */
package si.galsavo.sftr.entities;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang3.StringUtils;

@Entity
@Table(name = "SFTR_ENUM")
@NamedQueries({
	// findBySftrId returns its rows in ascending id order, and SFTR_ID is the name of its
	// parameter.
	@NamedQuery(name = "SftrEnum.findBySftrId", query = "SELECT s FROM SftrEnum s WHERE s.sftrId = :sftrId ORDER BY s.id"),
	@NamedQuery(name = "SftrEnum.findAll", query = "SELECT s FROM SftrEnum s"),
})
public class SftrEnum implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public static final String SFTR_ID = "sftrId";
	
	// Starts at 0 so an unsaved instance has a defined id. SFTR_ENUM_PK_SEQ assigns the real value
	// on persist, one value per insert since allocationSize is 1.
	private long id = 0L;
	// Primitive long, so an instance whose sftrId is never set holds 0.
	private long sftrId;
	private String docDefinition;
	private String docName;
	private String name;
	
	public SftrEnum() {
	}
	
	@Id
	@SequenceGenerator(name = "SFTR_ENUM_ID_GENERATOR", sequenceName = "SFTR_ENUM_PK_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SFTR_ENUM_ID_GENERATOR")
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	
	public String getDocDefinition() {
		return docDefinition;
	}
	public void setDocDefinition(String docDefinition) {
		this.docDefinition = docDefinition;
	}
	
	public String getDocName() {
		return docName;
	}
	public void setDocName(String docName) {
		this.docName = docName;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public long getSftrId() {
		return sftrId;
	}
	public void setSftrId(long sftrId) {
		this.sftrId = sftrId;
	}
	
	// @Transient keeps this derived getter out of the mapping, because under property access it
	// would otherwise count as a persistent property. A null or blank docName falls back to name:
	// null or "  " becomes "" after defaultString and trim, so name is returned. A docName such as
	// "Abc" is returned as stored, untrimmed.
	@Transient
	public String getDocNameOrName() {
		return "".equals(StringUtils.defaultString(docName).trim()) ? name : docName;
	}
	
	
}
