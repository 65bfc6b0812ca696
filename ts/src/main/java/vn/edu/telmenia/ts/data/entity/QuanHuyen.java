/*
 * JPA entity for a row of the quanhuyen table: the string key maquanhuyen, the name tenquanhuyen
 * and a matinh code. The matinh code is stored as a plain column rather than a mapped
 * relationship.
 */
package vn.edu.telmenia.ts.data.entity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "quanhuyen")
public class QuanHuyen {
    @Id
    private String maquanhuyen;
    private String tenquanhuyen;
    private String matinh;

    public String getMaquanhuyen() {
        return maquanhuyen;
    }

    public void setMaquanhuyen(String maquanhuyen) {
        this.maquanhuyen = maquanhuyen;
    }

    public String getTenquanhuyen() {
        return tenquanhuyen;
    }

    public void setTenquanhuyen(String tenquanhuyen) {
        this.tenquanhuyen = tenquanhuyen;
    }

    public String getMatinh() {
        return matinh;
    }

    public void setMatinh(String matinh) {
        this.matinh = matinh;
    }
}
