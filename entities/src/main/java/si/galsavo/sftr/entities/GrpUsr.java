/*
 * Entity for the GRPUSR table whose only state is its composite key, so each row is just an idGrp
 * and usr pair held in GrpUsrPK.
 */
package si.galsavo.sftr.entities;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

/**
 * The persistent class for the GRPUSR database table.
 * 
 */
@Entity
@Table(name = "GRPUSR")
public class GrpUsr implements Serializable {
	private static final long serialVersionUID = 3538492914665187788L;
	
	private GrpUsrPK primaryKey;

	public GrpUsr() {
	}


	@EmbeddedId
	@NotNull
	public GrpUsrPK getPrimaryKey() {
		return this.primaryKey;
	}

	public void setPrimaryKey(GrpUsrPK primaryKey) {
		this.primaryKey = primaryKey;
	}

}
