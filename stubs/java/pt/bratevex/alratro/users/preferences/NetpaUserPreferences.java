/*
 * Stand-in for the portal's user preferences service: the signed-in user that the host keeps in
 * the session.
 */
package pt.bratevex.alratro.users.preferences;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.utils.config.ConfigurationException;

public final class NetpaUserPreferences {

    private NetpaUserPreferences() {
    }

    public static NetpaPreferences getUserPreferences(IDIFContext context) throws NetpaUserPreferencesException, ConfigurationException {
        Object preferences = context == null || context.getSession() == null ? null
                : context.getSession().getAttribute(NetpaPreferences.SESSION_ATTRIBUTE);
        if (preferences == null) {
            throw new NetpaUserPreferencesException("No user is signed in");
        }
        return (NetpaPreferences) preferences;
    }
}
