/*
 * Maps the OSB table, pairing an assigned integer key SFOSB with a lei text column whose name
 * defaults to the property name.
 */
package si.galsavo.sftr.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "OSB")
public class Osb implements Serializable {
	private static final long serialVersionUID = 6837091033702423050L;
	
	private Integer sfOsb;
	private String lei;
	
	
	public Osb() {
		//empty constructor
	}
	
	/**
	 * No generator is declared, so the caller must set sfOsb before persisting.
	 */
	@Id
	@Column(name = "SFOSB", precision = 38, scale = 0)
	public Integer getSfOsb() {
		return sfOsb;
	}
	public void setSfOsb(Integer sfOsb) {
		this.sfOsb = sfOsb;
	}
	
	public String getLei() {
		return lei;
	}
	public void setLei(String lei) {
		this.lei = lei;
	}
	
}
