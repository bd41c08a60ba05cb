/*
 * Stand-in for the report engine's HTML element: HTML (tables included) drawn into a report
 * image element, as text when the PDF exporter draws Graphics2D without shapes.
 */
package pt.bratevex.utils.reporting;

import javax.swing.JEditorPane;

import net.sf.jasperreports.renderers.AwtComponentRendererImpl;
import net.sf.jasperreports.renderers.Renderable;

public final class HTMLRenderer {

    private HTMLRenderer() {
    }

    /** The HTML laid out at the width (points), as tall as it needs. */
    public static Renderable render(String html, int width) {
        JEditorPane pane = new JEditorPane("text/html", html == null ? "" : html);
        pane.setSize(width, Short.MAX_VALUE);
        pane.setSize(width, pane.getPreferredSize().height);
        return new AwtComponentRendererImpl(pane);
    }
}
