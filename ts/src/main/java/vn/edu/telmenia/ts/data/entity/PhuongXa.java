/*
 * JPA entity for table phuongxa, keyed by the string maphuongxa, holding a text name and a
 * maquanhuyen value.
 */
package vn.edu.telmenia.ts.data.entity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "phuongxa")
public class PhuongXa {
    @Id
    private String maphuongxa;
    private String tenphuongxa;
    /**
     * A plain string column, not an association, so selecting rows by it takes an explicit query
     * on this field, and no mapping checks that the value exists in any other table.
     */
    private String maquanhuyen;

    public String getMaphuongxa() {
        return maphuongxa;
    }

    public void setMaphuongxa(String maphuongxa) {
        this.maphuongxa = maphuongxa;
    }

    public String getTenphuongxa() {
        return tenphuongxa;
    }

    public void setTenphuongxa(String tenphuongxa) {
        this.tenphuongxa = tenphuongxa;
    }

    public String getMaquanhuyen() {
        return maquanhuyen;
    }

    public void setMaquanhuyen(String maquanhuyen) {
        this.maquanhuyen = maquanhuyen;
    }
}
