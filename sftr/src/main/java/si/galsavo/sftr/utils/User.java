/*
 * Holds one Vaadin UI's login state: login stores the user name and sets the flag, logout clears
 * both, and SftrManager records that name.
 */
package si.galsavo.sftr.utils;

import com.vaadin.cdi.annotation.NormalUIScoped;

@NormalUIScoped
public class User {

	private String usr = null;
	private boolean loggedIn = false;

	public User() {
	}

	public String getUsr() {
		return usr;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void login(String usr) {
		this.usr = usr;
		this.loggedIn = true;
	}

	public void logout() {
		this.usr = null;
		this.loggedIn = false;
	}

}
