/*
 * The main page after login. A header bar shows the application name and version, a welcome
 * message with the username, and Settings and Logout buttons. Below it, the injected reports view
 * fills the rest of the page. Push and PWA settings and the shared style sheets are declared on
 * this class. Logout clears the user state, sends the browser to the login route and invalidates
 * the HTTP session.
 */
package si.galsavo.sftr.views;

import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.dependency.CssImport;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.page.Push;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.server.PWA;
import com.vaadin.flow.server.VaadinSession;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import si.galsavo.sftr.svc.EnvSvc;
import si.galsavo.sftr.utils.Routes;
import si.galsavo.sftr.utils.User;

@Push
@Route(Routes.MAIN)
@PWA(name = EnvSvc.APP_NAME, shortName = EnvSvc.APP_NAME,enableInstallPrompt = false)
@CssImport.Container({
	@CssImport("./styles/shared-styles.css"),
    @CssImport(value = "./styles/vaadin-text-field-styles.css", themeFor = "vaadin-text-field")
})
public class MainView extends SecuredView {

	@Inject
	private RptsView rptsView;
	@Inject
	private User user;

	@PostConstruct
	public void init() {
		setSizeFull();

		HorizontalLayout top = new HorizontalLayout();
		top.setSizeUndefined();
		top.setPadding(true);
		initTop(top);

		// The report list is refreshed every time this view is built, so it shows current data on
		// each visit.
		rptsView.refreshRpts();
		rptsView.setSizeFull();
		add(top, rptsView);

	}

	private void initTop(HorizontalLayout top){
		Span label;

		top.setWidth("100%");
		top.addClassName("primary");
		top.setAlignItems(FlexComponent.Alignment.CENTER);

		label = new Span(EnvSvc.APP_NAME + " v" + EnvSvc.APP_VERSION);
		label.addClassNames("bold", "large-font");
		top.add(label);

		// The same label variable is reused for the welcome text, which reads the username from
		// the session user.
		label = new Span("Dobrodošli, " + user.getUsr());
		Button settings = new Button("Nastavitve", event -> settings());
		settings.addThemeVariants(ButtonVariant.LUMO_SMALL);
		settings.addClassName("light-btn");
		Button logout = new Button("Odjava", event -> logout());
		logout.addThemeVariants(ButtonVariant.LUMO_SMALL);
		logout.addClassName("light-btn");
		HorizontalLayout hl = new HorizontalLayout(label, settings, logout);
		hl.setAlignItems(FlexComponent.Alignment.CENTER);
		hl.setJustifyContentMode(FlexComponent.JustifyContentMode.END);
		// addAndExpand makes this group take the remaining width, and END justification puts the
		// welcome text and buttons at the right edge.
		top.addAndExpand(hl);

	}

	private void settings() {
		UI.getCurrent().navigate(Routes.SETTINGS);
	}

	private void logout() {
		// Clear the user state and invalidate the HTTP session, and have the browser load the login
		// page anew, so it starts from a new session.
		user.logout();
		UI.getCurrent().getPage().setLocation(Routes.LOGIN);
		VaadinSession.getCurrent().getSession().invalidate();
	}

}
