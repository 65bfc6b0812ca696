/*
 * A login page that shows the application name and version above a LoginForm with Slovenian texts.
 * On submit, the credentials go to UserSvc.login. If that returns true, the username is stored in
 * the injected User and the browser navigates to the main route. If it returns false or throws,
 * the form switches to its error state and shows ERROR_LOGIN.
 */
package si.galsavo.sftr.views;

import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.login.LoginForm;
import com.vaadin.flow.component.login.LoginI18n;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.router.Route;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import si.galsavo.sftr.svc.EnvSvc;
import si.galsavo.sftr.svc.UserSvc;
import si.galsavo.sftr.utils.Routes;
import si.galsavo.sftr.utils.User;

@Route(Routes.LOGIN)
public class LoginView extends VerticalLayout {

	private final Logger LOG = LoggerFactory.getLogger(this.getClass());

	@Inject
	private UserSvc userSvc;
	@Inject
	private User user;

	private LoginForm loginForm;
	private LoginI18n i18n;


	/**
	 * The same text is shown for wrong credentials and for a service exception, so the user cannot
	 * tell the two apart.
	 */
	private static final String ERROR_LOGIN = "Preverite, ali ste vnesli pravilne podatke in ali imate vključeno ustrezno pravico.";

	@PostConstruct
	private void postConstruct(){
		setSizeFull();

		i18n = createI18n(ERROR_LOGIN);

		Span title = new Span(EnvSvc.APP_NAME + " v" + EnvSvc.APP_VERSION);
		title.addClassNames("bold", "large-font");
		add(title);

		loginForm = new LoginForm(i18n);
		loginForm.setForgotPasswordButtonVisible(false);
		loginForm.addLoginListener(event -> login(event.getUsername(), event.getPassword()));
		add(loginForm);

		setAlignItems(Alignment.CENTER);
		setJustifyContentMode(JustifyContentMode.CENTER);
	}

	/**
	 * Any exception from the service is logged and handled like a rejected login, so the form
	 * stays on screen and the user can try again.
	 */
	private void login(String username, String password) {
		try {
			if (userSvc.login(username, password)) {
				// The session user is marked as logged in only after the service has accepted the
				// credentials.
				user.login(username);
				UI.getCurrent().navigate(Routes.MAIN);
			}
			else {
				loginForm.setError(true);
			}
		}
		catch(Exception e) {
			LOG.error("login", e);
			loginForm.setError(true);
		}
	}


	private LoginI18n createI18n(String errMsg) {
		LoginI18n i18n = LoginI18n.createDefault();
		// A fresh header replaces the default one, and its title is the same name and version text
		// as the span above the form.
		i18n.setHeader(new LoginI18n.Header());
		i18n.getHeader().setTitle(EnvSvc.APP_NAME + " v" + EnvSvc.APP_VERSION);
		i18n.getHeader().setDescription("");
		i18n.getForm().setUsername("Uporabniško ime");
		i18n.getForm().setTitle("Prijava");
		i18n.getForm().setSubmit("Prijava");
		i18n.getForm().setPassword("Geslo");
		i18n.getErrorMessage().setTitle("Napaka pri prijavi");
		i18n.getErrorMessage().setMessage(errMsg);
		i18n.setAdditionalInformation("");
		return i18n;
	}

}
