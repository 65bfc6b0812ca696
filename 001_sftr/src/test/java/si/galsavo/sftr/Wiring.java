package si.galsavo.sftr;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;

/**
 * Joins the app's CDI classes to the container's services as the CDI container does: each injected
 * field gets the service of its type, then the @PostConstruct method runs. Also finds the input that
 * SftrItem builds beside a label.
 */
public final class Wiring {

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
