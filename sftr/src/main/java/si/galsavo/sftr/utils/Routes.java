/*
 * Defines the route strings as shared constants, with MAIN as the empty string.
 */
package si.galsavo.sftr.utils;

public abstract class Routes {

	public static final String MAIN = "";
	public static final String LOGIN = "login";
	public static final String RPT_EDITOR = "rptEditor";
	public static final String SETTINGS = "settings";
}
