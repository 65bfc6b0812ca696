/*
 * Maps the RGT table, with one row per assigned IDRGT key carrying a usr, a rgt text and an sfRgt
 * code.
 */
package si.galsavo.sftr.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "RGT")
public class Rgt implements Serializable {
	private static final long serialVersionUID = -5391279439764672943L;
	
	private Integer idRgt;
	private String usr;
	private String rgt;
	private String sfRgt;
	
	public Rgt() {
		//empty constructor
	}
	
	/**
	 * The key is not generated, so callers must supply a unique, non-null idRgt before persisting.
	 */
	@Id
	@Column(name = "IDRGT", nullable = false, unique = true, precision = 38, scale = 0)
	public Integer getIdRgt() {
		return idRgt;
	}
	public void setIdRgt(Integer idRgt) {
		this.idRgt = idRgt;
	}
	
	/**
	 * USR length 20 matches the USR columns of Usr and GrpUsrPK.
	 */
	@Column(name = "USR", length = 20)
	public String getUsr() {
		return usr;
	}
	public void setUsr(String usr) {
		this.usr = usr;
	}
	 
	@Column(name = "RGT", length = 25)
	public String getRgt() {
		return rgt;
	}
	public void setRgt(String rgt) {
		this.rgt = rgt;
	}
	 
	/**
	 * SFRGT length 3 matches the SFRGT column of GrpRgtPK.
	 */
	@Column(name = "SFRGT", length = 3)
	public String getSfRgt() {
		return sfRgt;
	}
	public void setSfRgt(String sfRgt) {
		this.sfRgt = sfRgt;
	}
	
}
