/*
 * Stand-in for the framework's tree item of the views: id, text, link, CSS class and custom
 * attributes (e.g. "panel", the panel the item opens).
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels;

import java.util.LinkedHashMap;
import java.util.Map;

import pt.bratevex.dif.presentation.definitions.ITreeItemDefinition;

public class TreeItemDefinition implements ITreeItemDefinition {

    private String id;

    private final String description;

    private final String link;

    private String cssClass;

    private final Map<String, Object> customAttributes = new LinkedHashMap<String, Object>();

    public TreeItemDefinition(String id, String description, String link) {
        this.id = id;
        this.description = description;
        this.link = link;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public String getCssClass() {
        return cssClass;
    }

    public void setCssClass(String cssClass) {
        this.cssClass = cssClass;
    }

    public Map<String, Object> getCustomAttributes() {
        return customAttributes;
    }
}
