/*
 * Lists child kinds, each coded by its own name, and looks a constant up by its code.
 */
package si.galsavo.sftr.entities.enums;

public enum ChildType {
	Sequence("Sequence"),
	Choice("Choice"),
	Attribute("Attribute"),
	None("None");
	
	private final java.lang.String code;

	ChildType(java.lang.String code) {
		this.code = code; 
	}

	public java.lang.String code() {
		return code;
	}

	/**
	 * Case-sensitive scan, so "sequence" or null throws IllegalArgumentException instead of
	 * matching Sequence.
	 */
	public static ChildType fromString(java.lang.String code) {
		for (ChildType type : ChildType.values()) {
			if (type.code.equals(code)) {
				return type;
			}
		}
		throw new IllegalArgumentException("Invalid ChildType code: '" + code + "'");
	}
}
