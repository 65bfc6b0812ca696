/*
 * Base layout for views that need a logged-in user: before navigation into a subclass completes,
 * it forwards to the login route when the injected User is not logged in.
 */
package si.galsavo.sftr.views;

import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.BeforeEnterObserver;

import javax.inject.Inject;

import si.galsavo.sftr.utils.Routes;
import si.galsavo.sftr.utils.User;

public class SecuredView extends VerticalLayout implements BeforeEnterObserver {
	
	@Inject
	private User user;
	
	@Override
	public void beforeEnter(BeforeEnterEvent event) {
		if(!user.isLoggedIn()) {
			event.forwardTo(Routes.LOGIN);
		}
	}

}
