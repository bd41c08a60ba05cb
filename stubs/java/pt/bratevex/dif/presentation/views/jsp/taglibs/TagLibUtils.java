/*
 * Stand-in for the framework's link helpers of the views: stage links ("page?stage=ID&...") and
 * HTML anchors.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs;

public final class TagLibUtils {

    private TagLibUtils() {
    }

    public static String getStageLink(String stageId) {
        return "page?stage=" + stageId;
    }

    /** parameters: "name=value&name=value", already URL-encoded. */
    public static String getStageLinkWithParameters(String stageId, String parameters) {
        return getStageLink(stageId) + (parameters == null || parameters.isEmpty() ? "" : "&" + parameters);
    }

    public static String getLink(String href, String target, String text, String title, String cssClass,
            String otherAttributes) {
        StringBuilder link = new StringBuilder("<a href=\"").append(href).append('"');
        if (target != null) {
            link.append(" target=\"").append(target).append('"');
        }
        if (title != null) {
            link.append(" title=\"").append(title).append('"');
        }
        if (cssClass != null) {
            link.append(" class=\"").append(cssClass).append('"');
        }
        if (otherAttributes != null) {
            link.append(' ').append(otherAttributes);
        }
        return link.append('>').append(text).append("</a>").toString();
    }
}
