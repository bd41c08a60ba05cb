/*
 * Stand-in for the framework's HTTP helpers: the application's base URL, from the setting
 * http.baseURL.
 */
package pt.bratevex.dif.utils.http;

import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.config.ConfigurationManager;

public final class HttpUtils {

    private HttpUtils() {
    }

    public static String getBaseURL() throws InternalFrameworkException {
        try {
            String baseURL = ConfigurationManager.getString("http.baseURL");
            if (StringUtils.isBlank(baseURL)) {
                throw new InternalFrameworkException("The setting http.baseURL is missing");
            }
            return baseURL;
        } catch (ConfigurationException e) {
            throw new InternalFrameworkException(e);
        }
    }
}
