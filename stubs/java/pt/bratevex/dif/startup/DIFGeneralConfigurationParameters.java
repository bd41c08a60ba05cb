/*
 * Stand-in for the framework's general settings: the default language (setting language.default,
 * "pt" when missing) and the translation language (language.translation, "en" when missing).
 */
package pt.bratevex.dif.startup;

import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.config.ConfigurationManager;

public final class DIFGeneralConfigurationParameters {

    private static final DIFGeneralConfigurationParameters INSTANCE = new DIFGeneralConfigurationParameters();

    private DIFGeneralConfigurationParameters() {
    }

    public static DIFGeneralConfigurationParameters getInstance() {
        return INSTANCE;
    }

    public String getDefaultLanguage() {
        return setting("language.default", "pt");
    }

    public String getTranslationLanguage() {
        return setting("language.translation", "en");
    }

    private static String setting(String key, String defaultValue) {
        try {
            String value = ConfigurationManager.getString(key);
            return value == null || value.isEmpty() ? defaultValue : value;
        } catch (ConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }
}
