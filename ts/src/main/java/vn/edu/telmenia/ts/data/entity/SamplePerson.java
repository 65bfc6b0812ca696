package vn.edu.telmenia.ts.data.entity;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * Only its repository names it; no view or service reads it.
 */
@Entity
public class SamplePerson {
    @Id
    private Integer id;
}
