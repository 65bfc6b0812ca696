/*
 * Lists XML Schema base types with their code strings, for example Date with xs:date, and looks a
 * constant up by its code.
 */
package si.galsavo.sftr.entities.enums;

public enum BaseType {
	Year("xs:gYear"),
	Date("xs:date"),
	Decimal("xs:decimal"),
	String("xs:string"),
	Boolean("xs:boolean"),
	DateTime("xs:dateTime"),
	None("");
	
	private final java.lang.String code;

	BaseType(java.lang.String code) {
		this.code = code; 
	}

	public java.lang.String code() {
		return code;
	}

	/**
	 * Case-sensitive scan over values(), so a null or unmatched code throws
	 * IllegalArgumentException.
	 */
	public static BaseType fromString(java.lang.String code) {
		for (BaseType type : BaseType.values()) {
			if (type.code.equals(code)) {
				return type;
			}
		}
		throw new IllegalArgumentException("Invalid BaseType code: '" + code + "'");
	}
}
