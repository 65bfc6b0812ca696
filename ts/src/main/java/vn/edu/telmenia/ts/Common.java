/*
 * Builds heading components for Vaadin views. Each static method puts the given text in a Div with
 * one CSS class and wraps it in a HorizontalLayout. The four methods differ only in that class
 * name, so how each level looks comes from stylesheet rules for "title", "sub-title",
 * "sub-sub-title" and "name-title".
 */
package vn.edu.telmenia.ts;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;

public class Common {
    public static Component createTitle(String str){
        // Each call builds a new layout, so a returned component can sit under only one parent;
        // callers need a fresh call for each place a heading appears.
        HorizontalLayout hlayout = new HorizontalLayout();
        Div div = new Div();
        div.addClassName("title");
        // setText replaces the Div's content with the string as plain text, so any markup in str
        // is shown literally and not rendered.
        div.setText(str);
        hlayout.add(div);
        return hlayout;
    }

    public static Component createSubTitle(String str){
        HorizontalLayout hlayout = new HorizontalLayout();
        Div div = new Div();
        div.addClassName("sub-title");
        div.setText(str);
        hlayout.add(div);
        return hlayout;
    }

    public static Component createSubSubTitle(String str){
        HorizontalLayout hlayout = new HorizontalLayout();
        Div div = new Div();
        div.addClassName("sub-sub-title");
        div.setText(str);
        hlayout.add(div);
        return hlayout;
    }

    public static Component createNameTitle(String str){
        HorizontalLayout hlayout = new HorizontalLayout();
        Div div = new Div();
        div.addClassName("name-title");
        div.setText(str);
        hlayout.add(div);
        return hlayout;
    }
}
