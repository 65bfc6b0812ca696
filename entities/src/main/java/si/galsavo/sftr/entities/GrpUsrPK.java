/*
 * Embeddable composite key of GrpUsr that pairs a non-null integer IDGRP with a USR text of up to
 * 20 characters. equals and hashCode compare both parts null-safely, so entities are identified by
 * key value.
 */
package si.galsavo.sftr.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class GrpUsrPK implements Serializable {
	private static final long serialVersionUID = -1376693644393267926L;
	
	private Integer idGrp;
	private String usr;
	
	public GrpUsrPK() {
		//empty constructor
	}


	@Column(name = "IDGRP", nullable = false, precision = 38, scale = 0)
	public Integer getIdGrp() {
		return idGrp;
	}
	public void setIdGrp(Integer idGrp) {
		this.idGrp = idGrp;
	}


	@Column(name = "USR", length = 20)
	public String getUsr() {
		return usr;
	}
	public void setUsr(String usr) {
		this.usr = usr;
	}
	
	
	@Override
	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof GrpUsrPK))
			return false;
		
		GrpUsrPK castOther = (GrpUsrPK) other;

		// Each part counts as equal when both are null, when both are the same object, or when
		// they are equal by equals. The == test handles identical or both-null values first.
		return ((this.getIdGrp() == castOther.getIdGrp()) || (this
				.getIdGrp() != null
				&& castOther.getIdGrp() != null && this
				.getIdGrp().equals(castOther.getIdGrp())))
				&& ((this.getUsr() == castOther.getUsr()) || (this
						.getUsr() != null
						&& castOther.getUsr() != null && this
						.getUsr().equals(castOther.getUsr())));
	}
	
	@Override
	public int hashCode() {
		// Uses the 17/37 scheme. With both parts null the result is 37*17 = 629, then 37*629 =
		// 23273. Keys that are equal under equals always produce equal hashes.
		int result = 17;

		result = 37 * result
				+ (getIdGrp() == null ? 0 : this.getIdGrp().hashCode());
		result = 37 * result
				+ (getUsr() == null ? 0 : this.getUsr().hashCode());

		return result;
	}
}
