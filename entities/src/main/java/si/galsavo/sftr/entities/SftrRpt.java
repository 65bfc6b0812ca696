/*
 * Maps SFTR_RPT rows, each carrying a sequence-generated id, two timestamps and a usr text.
 * findAll returns every row with the greatest dt first.
 */
package si.galsavo.sftr.entities;

import java.io.Serializable;
import java.time.LocalDateTime;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "SFTR_RPT")
@NamedQueries({
	// DESC puts the latest dt first, and rows with equal dt come back in no defined order.
	@NamedQuery(name = "SftrRpt.findAll", query = "SELECT s FROM SftrRpt s ORDER BY s.dt DESC"),
})
public class SftrRpt implements Serializable {
	private static final long serialVersionUID = 1L;
	
	// Equals the usr property name.
	public static final String USR = "usr";
	
	private long id = 0L;
	private LocalDateTime dt;
	private LocalDateTime lastMod;
	private String usr;
	
	public SftrRpt() {
	}
	
	// id is 0 until persisted. SFTR_RPT_PK_SEQ then supplies it, one value per insert because
	// allocationSize is 1.
	@Id
	@SequenceGenerator(name = "SFTR_RPT_ID_GENERATOR", sequenceName = "SFTR_RPT_PK_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SFTR_RPT_ID_GENERATOR")
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	
	public LocalDateTime getDt() {
		return dt;
	}
	public void setDt(LocalDateTime dt) {
		this.dt = dt;
	}
	
	public LocalDateTime getLastMod() {
		return lastMod;
	}
	public void setLastMod(LocalDateTime lastMod) {
		this.lastMod = lastMod;
	}

	public String getUsr() {
		return usr;
	}
	public void setUsr(String usr) {
		this.usr = usr;
	}
	
	
}
