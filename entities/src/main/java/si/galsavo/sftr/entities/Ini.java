/*
 * Maps rows of the INI table, each holding three integer settings under an assigned IDINI key.
 */
package si.galsavo.sftr.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "INI")
public class Ini implements Serializable {
	private static final long serialVersionUID = -5226865240335273000L;
	
	private Integer idIni;
	private Integer minUsrLen;
	private Integer sprGslDni;
	private Integer minGsl;
	
	public Ini() {
		//default constructor
	}
	
	/**
	 * No generator is declared, so the caller must set idIni before persisting. The precision-38
	 * columns are read into Integer, so stored values must fit the int range.
	 */
	@Id
	@Column(name = "IDINI", precision = 38, scale = 0)
	public Integer getIdIni() {
		return idIni;
	}
	public void setIdIni(Integer idIni) {
		this.idIni = idIni;
	}
	
	@Column(name = "MINUSRLEN", precision = 38, scale = 0)
	public Integer getMinUsrLen() {
		return minUsrLen;
	}
	public void setMinUsrLen(Integer minUsrLen) {
		this.minUsrLen = minUsrLen;
	}
	
	@Column(name = "SPRGSLDNI", precision = 38, scale = 0)
	public Integer getSprGslDni() {
		return sprGslDni;
	}
	public void setSprGslDni(Integer sprGslDni) {
		this.sprGslDni = sprGslDni;
	}
	
	@Column(name = "MINGSL", precision = 38, scale = 0)
	public Integer getMinGsl() {
		return minGsl;
	}
	public void setMinGsl(Integer minGsl) {
		this.minGsl = minGsl;
	}
	
	
}
