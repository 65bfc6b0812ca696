/*
 * Enumerates three deployment environments, each carrying a key, a code used for lookup and a
 * display description.
 */
package si.galsavo.sftr.svc.enums;

public enum BusinessService {
	UAT("SFTR_UAT", "UAT", "UAT"),  
	PreProduction("SFTR_PREPROD", "PreProduction", "Pred produkcija"), 
	Production("SFTR_PROD", "Production", "Produkcija")
	;
	
	private final String key;
	private final String code;
	private final String description;
	
	private BusinessService(String key, String code, String description) {
		this.key = key;
		this.code = code;
		this.description = description;
	}

	public String key() {
		return key;
	}

	public String code() {
		return code;
	}

	public String description() {
		return description;
	}
	
	/**
	 * Matches only on code, case-sensitively; a null, unknown or key-valued argument such as
	 * "SFTR_PROD" falls through to UAT rather than failing.
	 */
	public static BusinessService fromString(String string) {
		for (BusinessService businessService : BusinessService.values()) {
			if (businessService.code.equals(string)) {
				return businessService;
			}
		}
		return UAT;
	}
	
}
