/*
 * Maps one row of the Act entity through JPA property access, because the mapping annotations sit
 * on the getters. The generated primary key is idAct, which is separate from the String field id.
 * A named query looks up a row by sfAct, trimmed tbl and id, and the three String constants give
 * its parameter names.
 */
package si.galsavo.sftr.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;

@Entity
@NamedQuery(name = "Act.findBySfActAndTblAndId", query = "SELECT a FROM Act a WHERE a.sfAct = :sfAct AND TRIM(a.tbl) = :tbl AND a.id = :id")
public class Act implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Parameter names of Act.findBySfActAndTblAndId. Each must equal the :name used in the query
	 * text, or the lookup fails when it runs.
	 */
	public static final String SFACT = "sfAct";
	public static final String TBL = "tbl";
	public static final String ID = "id";

	private long idAct;
	private LocalDateTime cas;
	private LocalDate casOpo;
	private String cmp;
	private String cnt;
	private LocalDate dan;
	private String db;
	/**
	 * Plain String column that the named query filters on. It is not the primary key, which is
	 * idAct.
	 */
	private String id;
	private Long idPog;
	private String opomba;
	private BigDecimal prenos;
	private String sfAct;
	private String sfApp;
	private Long sfDog;
	private Long sfOrg;
	private Long sfVp;
	private String tbl;
	private String usr;

	public Act() {
	}


	/**
	 * Each insert draws one value from ACT_IDACT_SEQ, because allocationSize is 1 and so no block
	 * of ids is held in memory. The provider assigns the value on persist, and a new instance
	 * reads 0 until then.
	 */
	@Id
	@SequenceGenerator(name = "ACT_ID_GENERATOR", sequenceName = "ACT_IDACT_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "ACT_ID_GENERATOR")
	public long getIdAct() {
		return this.idAct;
	}

	public void setIdAct(long idAct) {
		this.idAct = idAct;
	}
	
	
	public LocalDateTime getCas() {
		return this.cas;
	}

	public void setCas(LocalDateTime cas) {
		this.cas = cas;
	}


	public LocalDate getCasOpo() {
		return this.casOpo;
	}

	public void setCasOpo(LocalDate casOpo) {
		this.casOpo = casOpo;
	}


	public String getCmp() {
		return this.cmp;
	}

	public void setCmp(String cmp) {
		this.cmp = cmp;
	}


	public String getCnt() {
		return this.cnt;
	}

	public void setCnt(String cnt) {
		this.cnt = cnt;
	}


	public LocalDate getDan() {
		return this.dan;
	}

	public void setDan(LocalDate dan) {
		this.dan = dan;
	}


	public String getDb() {
		return this.db;
	}

	public void setDb(String db) {
		this.db = db;
	}


	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}


	public Long getIdPog() {
		return this.idPog;
	}

	public void setIdPog(Long idPog) {
		this.idPog = idPog;
	}


	public String getOpomba() {
		return this.opomba;
	}

	public void setOpomba(String opomba) {
		this.opomba = opomba;
	}


	public BigDecimal getPrenos() {
		return this.prenos;
	}

	public void setPrenos(BigDecimal prenos) {
		this.prenos = prenos;
	}


	public String getSfAct() {
		return this.sfAct;
	}

	public void setSfAct(String sfAct) {
		this.sfAct = sfAct;
	}


	public String getSfApp() {
		return this.sfApp;
	}

	public void setSfApp(String sfApp) {
		this.sfApp = sfApp;
	}


	public Long getSfDog() {
		return this.sfDog;
	}

	public void setSfDog(Long sfDog) {
		this.sfDog = sfDog;
	}


	public Long getSfOrg() {
		return this.sfOrg;
	}

	public void setSfOrg(Long sfOrg) {
		this.sfOrg = sfOrg;
	}


	public Long getSfVp() {
		return this.sfVp;
	}

	public void setSfVp(Long sfVp) {
		this.sfVp = sfVp;
	}


	public String getTbl() {
		return this.tbl;
	}

	public void setTbl(String tbl) {
		this.tbl = tbl;
	}


	public String getUsr() {
		return this.usr;
	}

	public void setUsr(String usr) {
		this.usr = usr;
	}


}
