/*
 * Holds one application entry, IbiSFTR, with its one-letter code.
 */
package si.galsavo.sftr.svc.enums;

public enum SfApp {
	IbiSFTR("S");

	private SfApp(String code) {
		this.code = code;
	}

	private final String code;

	public String code() {
		return code;
	}
}
