/*
 * Builds the app's views outside a servlet container by handing their services and a shared User
 * to Wiring.wire, which fills the matching fields and runs @PostConstruct. The views are then
 * driven through Vaadin events, Mockito mocks and direct calls. The User object is the state the
 * views in a test share: the secured view reads it, and logout clears it. The services are
 * container EJBs working on the test database, so the tree test depends on the seeded report
 * definitions.
 */
package si.galsavo.sftr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import javax.ejb.EJB;

import com.vaadin.flow.component.ComponentUtil;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.checkbox.Checkbox;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.login.AbstractLogin;
import com.vaadin.flow.component.login.LoginForm;
import com.vaadin.flow.component.page.Page;
import com.vaadin.flow.component.treegrid.TreeGrid;
import com.vaadin.flow.data.provider.hierarchy.HierarchicalQuery;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.server.WrappedSession;

import org.junit.jupiter.api.Test;

import si.galsavo.sftr.entities.Sftr;
import si.galsavo.sftr.svc.SftrRptSvc;
import si.galsavo.sftr.svc.SftrSvc;
import si.galsavo.sftr.svc.UserSvc;
import si.galsavo.sftr.utils.User;
import si.galsavo.sftr.views.LoginView;
import si.galsavo.sftr.views.MainView;
import si.galsavo.sftr.views.RptTreeView;
import si.galsavo.sftr.views.SecuredView;
import si.galsavo.sftr.views.SftrDetailsView;
import si.galsavo.sftr.views.SftrTreeView;

/** The login form, the guard of every secured view, logging out, and the definition tree of a report type. */
public class ViewsTest extends AppTest {

	@EJB
	private SftrSvc sftrSvc;
	@EJB
	private UserSvc userSvc;
	@EJB
	private SftrRptSvc rptSvc;

	@Test
	public void rejectedLoginShowsTheFormsErrorAndLeavesTheUserOut() throws Exception {
		User user = new User();
		LoginView view = Wiring.wire(new LoginView(), userSvc, user);
		LoginForm form = Wiring.all(view, LoginForm.class).get(0);
		assertFalse(form.isError());
		// Fires the event the form sends on submit, with a wrong password, so the view's listener
		// handles it as it would a browser submit.
		ComponentUtil.fireEvent(form, new AbstractLogin.LoginEvent(form, true, "demo", "napacno1"));
		assertTrue(form.isError());
		assertFalse(user.isLoggedIn());
	}

	@Test
	public void securedViewSendsAUserWhoIsNotLoggedInToLogin() throws Exception {
		User user = new User();
		SecuredView view = Wiring.wire(new SecuredView(), user);
		// BeforeEnterEvent is a mock, so the test only checks whether the view asks to forward to
		// "login"; no routing takes place.
		BeforeEnterEvent event = mock(BeforeEnterEvent.class);
		view.beforeEnter(event);
		verify(event).forwardTo("login");

		// After User.login, the same view instance must let the event through.
		user.login("demo");
		BeforeEnterEvent loggedIn = mock(BeforeEnterEvent.class);
		view.beforeEnter(loggedIn);
		verify(loggedIn, never()).forwardTo("login");
	}

	@Test
	public void logoutEndsTheSessionAndGoesToLogin() throws Exception {
		// Logout needs a current VaadinSession and request. browserSession supplies them and
		// returns the HTTP session mock so its invalidate call can be verified.
		WrappedSession session = Wiring.browserSession();
		UI ui = mock(UI.class);
		Page page = mock(Page.class);
		when(ui.getPage()).thenReturn(page);
		// Makes the mocked UI current so the view's redirect reaches the mocked Page, where
		// setLocation can be verified.
		UI.setCurrent(ui);
		User user = new User();
		user.login("demo");
		MainView view = Wiring.wire(new MainView(), Wiring.rptsView(rptSvc, user), user);
		// The button is found by its caption "Odjava" among all descendants; get throws if there
		// is no such button.
		Wiring.all(view, Button.class).stream().filter(b -> b.getText().equals("Odjava")).findFirst().get().click();
		assertFalse(user.isLoggedIn());
		verify(session).invalidate();
		verify(page).setLocation("login");
	}

	@Test
	@SuppressWarnings("unchecked")
	public void treeShowsTheDefinitionsOfTheRoutedTypeAndTheirDetails() throws Exception {
		User user = new User();
		SftrTreeView tree = Wiring.wire(new SftrTreeView(), sftrSvc, user);
		SftrDetailsView details = Wiring.wire(new SftrDetailsView(), user);
		RptTreeView view = Wiring.wire(new RptTreeView(), sftrSvc, tree, details, user);
		// Passes the route parameter directly, with no navigation event, so the tree loads the
		// definitions of the EarlyTermntn type.
		view.setParameter(null, "EarlyTermntn");

		TreeGrid<Sftr> grid = Wiring.all(tree, TreeGrid.class).get(0);
		// A query with a null parent returns the roots, and the first root must be the routed
		// type.
		Sftr root = grid.getDataProvider().fetch(new HierarchicalQuery<>(null, null)).findFirst().get();
		assertEquals("EarlyTermntn", root.getName());
		// A query with root as parent gives its children. Selecting the first child must fill the
		// details view with its name, a type in parentheses and a Required checkbox.
		Sftr first = grid.getDataProvider().fetch(new HierarchicalQuery<>(null, root)).findFirst().get();
		grid.select(first);
		assertEquals("TechnicalRecordIdentification (None)", Wiring.all(details, Span.class).get(0).getText());
		assertEquals("Required", Wiring.all(details, Checkbox.class).get(0).getLabel());
	}
}
