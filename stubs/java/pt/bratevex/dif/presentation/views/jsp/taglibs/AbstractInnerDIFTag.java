/*
 * Stand-in for the framework's base of the view tags, reduced to what workflows read: the
 * language of the page.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs;

public abstract class AbstractInnerDIFTag {

    private final String language;

    protected AbstractInnerDIFTag(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }
}
