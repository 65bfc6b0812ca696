package si.galsavo.sftr;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.internal.CurrentInstance;
import com.vaadin.flow.server.VaadinRequest;
import com.vaadin.flow.server.VaadinSession;
import com.vaadin.flow.server.WrappedSession;

import si.galsavo.sftr.svc.SftrRptSvc;
import si.galsavo.sftr.utils.RptDataProvider;
import si.galsavo.sftr.utils.User;
import si.galsavo.sftr.views.RptsView;

/**
 * Joins the app's CDI classes to the container's services as the CDI container does: each injected
 * field gets the service of its type, then the @PostConstruct method runs. Also finds the input that
 * SftrItem builds beside a label, and stands in for the browser's session while a view is built.
 */
public final class Wiring {

	/** CurrentInstance holds the current request and session weakly; these keep them. */
	private static Object[] current;

	private Wiring() {
	}

	public static <T> T wire(T bean, Object... deps) throws Exception {
		for (Class<?> c = bean.getClass(); c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				for (Object dep : deps) {
					if (f.getType().isInstance(dep)) {
						f.setAccessible(true);
						f.set(bean, dep);
					}
				}
			}
		}
		for (Class<?> c = bean.getClass(); c != Object.class; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.isAnnotationPresent(javax.annotation.PostConstruct.class)) {
					m.setAccessible(true);
					m.invoke(bean);
				}
			}
		}
		return bean;
	}

	/** The report list with a data provider of its own, as the CDI container gives each one. */
	public static RptsView rptsView(SftrRptSvc rptSvc, User user) throws Exception {
		return wire(new RptsView(), wire(new RptDataProvider(), rptSvc, user), rptSvc, user);
	}

	/**
	 * Makes a VaadinSession and a request current whose HTTP session keeps its attributes, as one
	 * browser session does across views. Returns that HTTP session.
	 */
	@SuppressWarnings("unchecked")
	public static WrappedSession browserSession() {
		Map<Object, Object> attributes = new HashMap<>();
		WrappedSession http = mock(WrappedSession.class);
		doAnswer(a -> attributes.put(a.getArgument(0), a.getArgument(1))).when(http).setAttribute(anyString(), any());
		when(http.getAttribute(anyString())).thenAnswer(a -> attributes.get(a.getArgument(0)));
		VaadinRequest request = mock(VaadinRequest.class);
		when(request.getWrappedSession()).thenReturn(http);
		VaadinSession session = mock(VaadinSession.class);
		when(session.getSession()).thenReturn(http);
		doAnswer(a -> attributes.put(a.getArgument(0), a.getArgument(1))).when(session).setAttribute(any(Class.class), any());
		when(session.getAttribute(any(Class.class))).thenAnswer(a -> attributes.get(a.getArgument(0)));
		CurrentInstance.set(VaadinRequest.class, request);
		VaadinSession.setCurrent(session);
		current = new Object[] { request, session };
		return http;
	}

	/** The inputs placed under the label "docName (required|optional...)", in page order. */
	public static List<Component> inputs(Component root, String docName) {
		List<Component> result = new ArrayList<>();
		collect(root, docName, result);
		return result;
	}

	@SuppressWarnings("unchecked")
	public static <C extends Component> C input(Component root, String docName, int nth) {
		return (C) inputs(root, docName).get(nth);
	}

	public static <C extends Component> List<C> all(Component root, Class<C> type) {
		List<C> result = new ArrayList<>();
		root.getChildren().forEach(child -> {
			if (type.isInstance(child)) {
				result.add(type.cast(child));
			}
			result.addAll(all(child, type));
		});
		return result;
	}

	private static void collect(Component c, String docName, List<Component> result) {
		if (c instanceof VerticalLayout && c.getChildren().count() == 2) {
			Component first = c.getChildren().findFirst().get();
			if (first instanceof HorizontalLayout) {
				Component label = first.getChildren().findFirst().orElse(null);
				if (label instanceof Span && ((Span) label).getText().startsWith(docName + " (")) {
					result.add(c.getChildren().skip(1).findFirst().get());
					return;
				}
			}
		}
		c.getChildren().forEach(child -> collect(child, docName, result));
	}
}
