package pt.bratevex.alratro.cshnet;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Helpers of the room and equipment booking workflow.
 */
public class ReservaSalasEquipamentoUtil {

    /**
     * The application's messages: messages/cshnet.properties (Portuguese), overridden by
     * messages/cshnet_{language}.properties when that file exists (e.g. "en").
     */
    public static final String APPLICATION_MESSAGES = "messages/cshnet";

    /**
     * The application's messages in the given language.
     */
    public static Map<String, String> getApplicationMessages(String language) {
        Properties properties = new Properties();
        load(properties, APPLICATION_MESSAGES + ".properties");
        if (language != null && !language.isEmpty()) {
            load(properties, APPLICATION_MESSAGES + "_" + language + ".properties");
        }

        Map<String, String> messages = new HashMap<String, String>();
        for (String key : properties.stringPropertyNames()) {
            messages.put(key, properties.getProperty(key));
        }
        return messages;
    }

    /**
     * Adds the entries of a UTF-8 properties file of the classpath; a missing file adds nothing.
     */
    private static void load(Properties properties, String resource) {
        try (InputStream in = ReservaSalasEquipamentoUtil.class.getClassLoader().getResourceAsStream(resource)) {
            if (in != null) {
                try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    properties.load(reader);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read the messages " + resource, e);
        }
    }
}
