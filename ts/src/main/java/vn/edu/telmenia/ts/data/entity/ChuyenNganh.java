/*
 * JPA entity for a row of the chuyennganh table, keyed by the string machuyennganh, with its name
 * and a manganh code. That code is stored as a plain column, not a mapped relationship, so any
 * link to Nganh is by matching codes.
 */
package vn.edu.telmenia.ts.data.entity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "chuyennganh")
public class ChuyenNganh {
    @Id
    private String machuyennganh;
    private String tenchuyennganh;
    private String manganh;

    public String getMachuyennganh() {
        return machuyennganh;
    }

    public void setMachuyennganh(String machuyennganh) {
        this.machuyennganh = machuyennganh;
    }

    public String getTenchuyennganh() {
        return tenchuyennganh;
    }

    public void setTenchuyennganh(String tenchuyennganh) {
        this.tenchuyennganh = tenchuyennganh;
    }

    public String getManganh() {
        return manganh;
    }

    public void setManganh(String manganh) {
        this.manganh = manganh;
    }
}
