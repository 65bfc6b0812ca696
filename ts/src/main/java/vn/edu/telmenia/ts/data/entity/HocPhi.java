/*
 * JPA entity for table hocphi, with an int id that the caller assigns, since no generator is
 * declared, and one text column.
 */
package vn.edu.telmenia.ts.data.entity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "hocphi")
public class HocPhi {
    @Id
    private int id;
    private String tenhocphi;

    public int getId() {
        return id;
    }

    /**
     * id is a primitive, so an id that is never set is 0, not null, and two new rows left unset
     * would share key 0.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getTenhocphi() {
        return tenhocphi;
    }

    public void setTenhocphi(String tenhocphi) {
        this.tenhocphi = tenhocphi;
    }
}
