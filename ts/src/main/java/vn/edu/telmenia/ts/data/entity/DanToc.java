/*
 * JPA entity for a row of the dantoc table: the string key madantoc and the name tendantoc, read
 * and written through plain getters and setters.
 */
package vn.edu.telmenia.ts.data.entity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "dantoc")
public class DanToc {
    @Id
    private String madantoc;
    private String tendantoc;

    public String getMadantoc() {
        return madantoc;
    }

    public void setMadantoc(String madantoc) {
        this.madantoc = madantoc;
    }

    public String getTendantoc() {
        return tendantoc;
    }

    public void setTendantoc(String tendantoc) {
        this.tendantoc = tendantoc;
    }
}
