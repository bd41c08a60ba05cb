/*
 * Stand-in for the framework's panel of a page: its id, title and the stage link it shows.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels;

public class PanelDefinition {

    private final String id;

    private final String title;

    private final String link;

    public PanelDefinition(String id, String title, String link) {
        this.id = id;
        this.title = title;
        this.link = link;
    }

    public String getId() {
        return id;
    }
}
