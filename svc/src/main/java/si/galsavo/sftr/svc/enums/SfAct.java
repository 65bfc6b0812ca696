/*
 * Maps four actions to one-character codes and back.
 */
package si.galsavo.sftr.svc.enums;

public enum SfAct {
	Add("+"), Delete("-"), Edit("^"), Message("M");

	private SfAct(String code) {
		this.code = code;
	}

	private final String code;

	public String code() {
		return code;
	}
	
	public static SfAct fromString(String sfAct) {
		// A null or unmatched code returns null instead of throwing.
		if(sfAct != null) {
			for (SfAct act : SfAct.values()) {
				if (act.code().equals(sfAct)) {
					return act;
				}
			}
		}
		return null;
	}
}
