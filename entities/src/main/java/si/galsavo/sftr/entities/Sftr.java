/*
 * A JPA entity that stores one node of the report definition tree and links it to its parent
 * through parentId. A root node has parentId 0, which findRoot selects. findByParentId returns
 * children in id order, so that order also orders siblings. Each node holds its documentation
 * text, the kind of children it has, a base type, occurrence bounds and value facets (range,
 * lengths, digits, pattern). The entity also derives a display label and answers whether the node
 * holds a value, has children, is a choice, or may repeat.
 */
package si.galsavo.sftr.entities;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang3.StringUtils;

import si.galsavo.sftr.entities.enums.BaseType;
import si.galsavo.sftr.entities.enums.ChildType;

/**
 * One node of the report definition tree. A maxOccurs of -1 means unbounded.
 */
@Entity
@Table(name = "SFTR")
@NamedQueries({
	// parentId is a primitive long, so a node whose parent was never set also stores 0 and is
	// returned by findRoot as a root.
	@NamedQuery(name = "Sftr.findRoot", query = "SELECT s FROM Sftr s WHERE s.parentId = 0"),
	@NamedQuery(name = "Sftr.findByParentId", query = "SELECT s FROM Sftr s WHERE s.parentId = :parentId ORDER BY s.id"),
	@NamedQuery(name = "Sftr.findByNameAndParentId", query = "SELECT s FROM Sftr s WHERE s.name = :name AND s.parentId = :parentId"),
	@NamedQuery(name = "Sftr.findAll", query = "SELECT s FROM Sftr s ORDER BY s.id"),
})
public class Sftr implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private long parentId;
	private String name;
	private String docName;
	private String docDefinition;
	private ChildType childType;
	private BaseType baseType;
	private int minOccurs;
	private int maxOccurs;
	private BigDecimal minInclusive;
	private BigDecimal maxInclusive;
	// Facets that may be absent use boxed types, so null means the limit is not set. minOccurs and
	// maxOccurs are primitives and default to 0.
	private Integer minLength;
	private Integer maxLength;
	private Integer totalDigits;
	private Integer fractionDigits;
	private String pattern;

	public Sftr() {
	}

	// Putting @Id on the getter gives JPA property access, so the entity is read and written
	// through its getters and setters. For that reason, derived getters need @Transient.
	@Id
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}

	public long getParentId() {
		return parentId;
	}
	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public String getDocName() {
		return docName;
	}
	public void setDocName(String docName) {
		this.docName = docName;
	}

	public String getDocDefinition() {
		return docDefinition;
	}
	public void setDocDefinition(String docDefinition) {
		this.docDefinition = docDefinition;
	}

	public ChildType getChildType() {
		return childType;
	}
	public void setChildType(ChildType childType) {
		this.childType = childType;
	}

	public BaseType getBaseType() {
		return baseType;
	}
	public void setBaseType(BaseType baseType) {
		this.baseType = baseType;
	}

	public int getMinOccurs() {
		return minOccurs;
	}
	public void setMinOccurs(int minOccurs) {
		this.minOccurs = minOccurs;
	}

	public int getMaxOccurs() {
		return maxOccurs;
	}
	public void setMaxOccurs(int maxOccurs) {
		this.maxOccurs = maxOccurs;
	}

	public BigDecimal getMinInclusive() {
		return minInclusive;
	}
	public void setMinInclusive(BigDecimal minInclusive) {
		this.minInclusive = minInclusive;
	}

	public BigDecimal getMaxInclusive() {
		return maxInclusive;
	}
	public void setMaxInclusive(BigDecimal maxInclusive) {
		this.maxInclusive = maxInclusive;
	}

	public Integer getMinLength() {
		return minLength;
	}
	public void setMinLength(Integer minLength) {
		this.minLength = minLength;
	}

	public Integer getMaxLength() {
		return maxLength;
	}
	public void setMaxLength(Integer maxLength) {
		this.maxLength = maxLength;
	}

	public Integer getTotalDigits() {
		return totalDigits;
	}
	public void setTotalDigits(Integer totalDigits) {
		this.totalDigits = totalDigits;
	}

	public Integer getFractionDigits() {
		return fractionDigits;
	}
	public void setFractionDigits(Integer fractionDigits) {
		this.fractionDigits = fractionDigits;
	}

	public String getPattern() {
		return pattern;
	}
	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	@Transient
	public String getDocNameOrName() {
		// defaultString turns null into an empty string and trim removes blanks, so a null or
		// all-blank docName falls back to name. For example, docName "  " returns name, while
		// docName " Trade " is returned as it stands, untrimmed.
		return "".equals(StringUtils.defaultString(docName).trim()) ? name : docName;
	}

	/**
	 * An element without child elements, or one with attributes, carries a value of its own.
	 */
	public boolean hasValue() {
		// A null childType gives false. An Attribute node gives true here and also in hasChildren,
		// so it counts as having both a value and children.
		return ChildType.None.equals(childType) || ChildType.Attribute.equals(childType);
	}

	public boolean hasChildren() {
		return childType != null && !ChildType.None.equals(childType);
	}

	@Transient
	public boolean isChildTypeChoice() {
		return ChildType.Choice.equals(childType);
	}

	public boolean multipleItemsAllowed() {
		// Repetition is allowed for -1 (unbounded) and for any count above 1. A value of 0 or 1,
		// or any negative other than -1, gives false.
		return maxOccurs == -1 || maxOccurs > 1;
	}
}
