/*
 * Maps the INISET table as key/value rows, each identified by the String kljuc and carrying
 * vrednost and opis as text. Column names default to the property names.
 */
package si.galsavo.sftr.entities;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "INISET")
public class IniSet implements Serializable {
	private static final long serialVersionUID = -5226865240335273000L;
	
	private String kljuc;
	private String vrednost;
	private String opis;
	
	public IniSet() {
		//default constructor
	}
	
	/**
	 * The key is assigned, not generated, so it must be set before persist, and a duplicate
	 * collides on the primary key.
	 */
	@Id
	public String getKljuc() {
		return kljuc;
	}
	public void setKljuc(String kljuc) {
		this.kljuc = kljuc;
	}
	
	public String getVrednost() {
		return vrednost;
	}
	public void setVrednost(String vrednost) {
		this.vrednost = vrednost;
	}
	
	public String getOpis() {
		return opis;
	}
	public void setOpis(String opis) {
		this.opis = opis;
	}
	
}
