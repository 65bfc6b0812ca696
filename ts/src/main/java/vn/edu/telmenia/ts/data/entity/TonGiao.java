/*
 * JPA entity for a row of the tongiao table: the string key matongiao and the name tentongiao,
 * exposed through plain getters and setters.
 */
package vn.edu.telmenia.ts.data.entity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "tongiao")
public class TonGiao {
    @Id
    private String matongiao;
    private String tentongiao;

    public String getMatongiao() {
        return matongiao;
    }

    public void setMatongiao(String matongiao) {
        this.matongiao = matongiao;
    }

    public String getTentongiao() {
        return tentongiao;
    }

    public void setTentongiao(String tentongiao) {
        this.tentongiao = tentongiao;
    }
}
