/*
 * Entity for the GRPRGT table whose only state is its composite key, so each row is just an idGrp
 * and sfRgt pair held in GrpRgtPK.
 */
package si.galsavo.sftr.entities;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

/**
 * The persistent class for the GRPRGT database table.
 * 
 */
@Entity
@Table(name = "GRPRGT")
public class GrpRgt implements Serializable {
	private static final long serialVersionUID = 574589445426353661L;
	
	private GrpRgtPK primaryKey;

	public GrpRgt() {
	}


	@EmbeddedId
	@NotNull
	public GrpRgtPK getPrimaryKey() {
		return this.primaryKey;
	}

	public void setPrimaryKey(GrpRgtPK primaryKey) {
		this.primaryKey = primaryKey;
	}

}
