/*
 * JPA entity for table tinhthanh, keyed by the string matinh, with one text name column.
 */
package vn.edu.telmenia.ts.data.entity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "tinhthanh")
public class TinhThanh {
    @Id
    private String matinh;
    private String tentinh;

    public String getMatinhthanh() {
        return matinh;
    }

    public void setMatinhthanh(String matinhthanh) {
        this.matinh = matinhthanh;
    }

    public String getTentinhthanh() {
        return tentinh;
    }

    public void setTentinhthanh(String tentinh) {
        this.tentinh = tentinh;
    }
}
