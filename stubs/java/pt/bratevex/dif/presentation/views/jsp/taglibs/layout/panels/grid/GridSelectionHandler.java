/*
 * Stand-in for the framework's record selection of a grid, kept in the user's session by stage
 * and grid id (the client sends it; the host's "selection" request parameter).
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.controller.interfaces.IDIFSession;

public class GridSelectionHandler {

    private final List<String> selectedRecordsIDList = new ArrayList<String>();

    public static GridSelectionHandler getSelectionHandler(IDIFSession session, String stageId, String gridId) {
        String key = "gridSelection:" + stageId.toLowerCase() + ":" + gridId.toLowerCase();
        GridSelectionHandler handler = (GridSelectionHandler) session.getAttribute(key);
        if (handler == null) {
            handler = new GridSelectionHandler();
            session.addAttribute(key, handler);
        }
        return handler;
    }

    public List<String> getSelectedRecordsIDList() {
        return selectedRecordsIDList;
    }

    /** Replaces the selection with these record ids. */
    public void setSelectedRecordsIDList(List<String> ids) {
        selectedRecordsIDList.clear();
        selectedRecordsIDList.addAll(ids);
    }
}
