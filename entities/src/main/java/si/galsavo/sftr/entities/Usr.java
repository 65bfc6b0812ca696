/*
 * Maps USR rows keyed by an assigned user name, each holding a Base64-encoded gsl text, a
 * one-character akt, two dates and an integer gslNap. getDecodedGsl turns the stored gsl back into
 * plain text.
 */
package si.galsavo.sftr.entities;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.time.LocalDate;
import java.util.Base64;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "USR")
public class Usr implements Serializable {
	private static final long serialVersionUID = 7168288593676596141L;
	
	private String usr;
	private String gsl;
	private String akt;
	private LocalDate danGsl;
	private Integer gslNap;
	private LocalDate danSprGsl;
	
	public Usr() {
		//default constructor
	}
	
	/**
	 * Not generated: the caller supplies the key, at most 20 characters, and it must be unique and
	 * non-null.
	 */
	@Id
	@Column(name = "USR", unique = true, nullable = false, length = 20)
	public String getUsr() {
		return usr;
	}
	public void setUsr(String usr) {
		this.usr = usr;
	}
	
	/**
	 * Holds Base64 text that getDecodedGsl decodes, at most 50 characters.
	 */
	@Column(name = "GSL", length = 50)
	public String getGsl() {
		return gsl;
	}
	public void setGsl(String gsl) {
		this.gsl = gsl;
	}
	
	@Column(name = "AKT", length = 1)
	public String getAkt() {
		return akt;
	}
	public void setAkt(String akt) {
		this.akt = akt;
	}
	
	@Column(name = "DANGSL")
	public LocalDate getDanGsl() {
		return danGsl;
	}
	public void setDanGsl(LocalDate danGsl) {
		this.danGsl = danGsl;
	}
	
	@Column(name = "GSLNAP", precision = 38, scale = 0)
	public Integer getGslNap() {
		return gslNap;
	}
	public void setGslNap(Integer gslNap) {
		this.gslNap = gslNap;
	}
	
	@Column(name = "DANSPRGSL")
	public LocalDate getDanSprGsl() {
		return danSprGsl;
	}
	public void setDanSprGsl(LocalDate danSprGsl) {
		this.danSprGsl = danSprGsl;
	}
	
	@Transient
	public String getDecodedGsl() {
		try {
			return new String(Base64.getDecoder().decode(gsl.getBytes()), "windows-1250");
		} catch (UnsupportedEncodingException e) {
			// The String constructor that takes a charset name declares this checked exception. It
			// is rethrown unchecked, so callers need not handle it.
			throw new RuntimeException("Unable to decode.", e);
		}
	}
	
	
}
