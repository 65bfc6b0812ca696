/*
 * Enumerates report types, each with its string code and a flag telling whether the type carries a
 * trade id; only New does not.
 */
package si.galsavo.sftr.svc.enums;

public enum RptType {
	New("New", false),  
	EarlyTermntn("EarlyTermntn", true), 
	Err("Err", true),
	ValtnUpd("ValtnUpd", true)
	;
	
	private final String code;
	private final boolean hasTradeId;

	private RptType(String code, boolean hasTradeId) {
		this.code = code;
		this.hasTradeId = hasTradeId;
	}

	public String code() {
		return code;
	}

	public boolean hasTradeId() {
		return hasTradeId;
	}
	
	public static RptType fromString(String string) {
		for (RptType rptType : RptType.values()) {
			if (rptType.code.equals(string)) {
				return rptType;
			}
		}
		// Unknown or null codes yield null.
		return null;
	}
	
}
