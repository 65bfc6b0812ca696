/*
 * Embeddable composite key of GrpRgt that pairs a non-null integer IDGRP with a three-character
 * SFRGT. equals and hashCode compare both parts null-safely, so the persistence context can
 * identify entities by key value.
 */
package si.galsavo.sftr.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class GrpRgtPK implements Serializable {
	private static final long serialVersionUID = 4453199738645574821L;
	
	private Integer idGrp;
	private String sfRgt;
	
	public GrpRgtPK() {
		//empty constructor
	}


	@Column(name = "IDGRP", nullable = false, precision = 38, scale = 0)
	public Integer getIdGrp() {
		return idGrp;
	}
	public void setIdGrp(Integer idGrp) {
		this.idGrp = idGrp;
	}


	@Column(name = "SFRGT", length = 3)
	public String getSfRgt() {
		return sfRgt;
	}
	public void setSfRgt(String sfRgt) {
		this.sfRgt = sfRgt;
	}
	
	
	@Override
	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof GrpRgtPK))
			return false;
		
		GrpRgtPK castOther = (GrpRgtPK) other;

		// Each part counts as equal when both are null, when both are the same object, or when
		// they are equal by equals. The == test handles identical or both-null values before the
		// null checks run.
		return ((this.getIdGrp() == castOther.getIdGrp()) || (this
				.getIdGrp() != null
				&& castOther.getIdGrp() != null && this
				.getIdGrp().equals(castOther.getIdGrp())))
				&& ((this.getSfRgt() == castOther.getSfRgt()) || (this
						.getSfRgt() != null
						&& castOther.getSfRgt() != null && this
						.getSfRgt().equals(castOther.getSfRgt())));
	}
	
	@Override
	public int hashCode() {
		// Uses the 17/37 scheme. With both parts null the result is 37*17 = 629, then 37*629 =
		// 23273. Keys that are equal under equals always produce equal hashes.
		int result = 17;

		result = 37 * result
				+ (getIdGrp() == null ? 0 : this.getIdGrp().hashCode());
		result = 37 * result
				+ (getSfRgt() == null ? 0 : this.getSfRgt().hashCode());

		return result;
	}
}
