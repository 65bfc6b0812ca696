/*
 * JPA entity for a row of the nganh table, keyed by the string manganh, with two more string
 * columns, manganhbo and tennganh. ChuyenNganh rows point to it only by storing the same code in
 * their own manganh column.
 */
package vn.edu.telmenia.ts.data.entity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "nganh")
public class Nganh {
    @Id
    private String manganh;
    private String manganhbo;
    private String tennganh;

    public String getManganh() {
        return manganh;
    }

    public void setManganh(String manganh) {
        this.manganh = manganh;
    }

    public String getManganhbo() {
        return manganhbo;
    }

    public void setManganhbo(String manganhbo) {
        this.manganhbo = manganhbo;
    }

    public String getTennganh() {
        return tennganh;
    }

    public void setTennganh(String tennganh) {
        this.tennganh = tennganh;
    }
}
