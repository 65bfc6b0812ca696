/*
 * JPA entity for table hinhthucthanhtoan, keyed by the int hinhthucid, with one text column
 * tenhinhthuc reached through its accessor pair.
 */
package vn.edu.telmenia.ts.data.entity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "hinhthucthanhtoan")
public class HinhThucThanhToan {
    @Id
    private int hinhthucid;
    private String tenhinhthuc;

    public String getTenhinhthuc() {
        return tenhinhthuc;
    }

    public void setTenhinhthuc(String tenhinhthuc) {
        this.tenhinhthuc = tenhinhthuc;
    }
}
