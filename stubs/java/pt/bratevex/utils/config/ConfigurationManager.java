/*
 * Stand-in for the utilities library's configuration store: the settings file
 * cshnet.properties of the classpath, overridden by a file named with setOverrideFile (the
 * host's command line).
 */
package pt.bratevex.utils.config;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public final class ConfigurationManager {

    public static final String SETTINGS_RESOURCE = "cshnet.properties";

    private static Properties properties;

    private static String overrideFile;

    private ConfigurationManager() {
    }

    public static synchronized void setOverrideFile(String path) {
        overrideFile = path;
        properties = null;
    }

    public static synchronized Properties getProperties() throws ConfigurationException {
        if (properties == null) {
            Properties loaded = new Properties();
            try (InputStream in = ConfigurationManager.class.getClassLoader().getResourceAsStream(SETTINGS_RESOURCE)) {
                if (in == null) {
                    throw new ConfigurationException("Missing settings resource " + SETTINGS_RESOURCE);
                }
                load(loaded, in);
                if (overrideFile != null) {
                    try (InputStream override = new FileInputStream(overrideFile)) {
                        load(loaded, override);
                    }
                }
            } catch (IOException e) {
                throw new ConfigurationException("Could not read the settings", e);
            }
            properties = loaded;
        }
        return properties;
    }

    private static void load(Properties target, InputStream in) throws IOException {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            target.load(reader);
        }
    }

    /** Sets a value for this run (the host's and the tests' way to change a setting). */
    public static synchronized void setValue(String key, String value) throws ConfigurationException {
        if (value == null) {
            getProperties().remove(key);
        } else {
            getProperties().setProperty(key, value);
        }
    }

    public static String getString(String key) throws ConfigurationException {
        String value = getProperties().getProperty(key);
        return value == null ? null : value.trim();
    }

    public static Boolean getBoolean(String key) throws ConfigurationException {
        String value = getString(key);
        return value != null && ("true".equalsIgnoreCase(value) || "S".equalsIgnoreCase(value));
    }

    public static Long getLong(String key) throws ConfigurationException {
        String value = getString(key);
        try {
            return value == null || value.isEmpty() ? null : Long.valueOf(value);
        } catch (NumberFormatException e) {
            throw new ConfigurationException("Setting " + key + " is not a number: " + value, e);
        }
    }
}
