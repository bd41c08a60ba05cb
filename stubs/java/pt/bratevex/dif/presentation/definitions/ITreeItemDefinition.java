/*
 * Stand-in for the framework's item of a tree (the workflow instance's directory).
 */
package pt.bratevex.dif.presentation.definitions;

public interface ITreeItemDefinition {

    String getId();

    void setId(String id);

    String getDescription();

    String getLink();

    String getCssClass();

    void setCssClass(String cssClass);
}
