/*
 * Host stand-in: the framework's stage manager. Finds the stage classes (@StageDefinition) and
 * service classes (@ServiceDefinition) in the class folders of the classpath, by simple name or
 * stage id.
 */
package pt.bratevex.dif.host;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import pt.bratevex.dif.dem.annotations.entities.ServiceDefinition;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.dem.managers.IDEMManager;

public class StageRegistry implements IDEMManager {

    /** A registered stage: its class, id and messages file (messages/SimpleName[_lang].properties). */
    public static class HostStage implements IStage {

        private final Class<?> stageClass;

        HostStage(Class<?> stageClass) {
            this.stageClass = stageClass;
        }

        public String getID() {
            StageDefinition definition = stageClass.getAnnotation(StageDefinition.class);
            return definition.id().isEmpty() ? stageClass.getSimpleName() : definition.id();
        }

        public Class<?> getStageClass() {
            return stageClass;
        }

        public Map<String, String> getMessagesForLanguage(String language) {
            return readMessages("messages/" + stageClass.getSimpleName(), language);
        }
    }

    private static final String[] PACKAGES = {"pt/bratevex"};

    private final Map<String, HostStage> stages = new LinkedHashMap<String, HostStage>();

    private final Map<String, Class<?>> services = new HashMap<String, Class<?>>();

    public StageRegistry() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try {
            for (String root : PACKAGES) {
                Enumeration<URL> urls = loader.getResources(root);
                while (urls.hasMoreElements()) {
                    scanDirectory(new File(URLDecoder.decode(urls.nextElement().getPath(), "UTF-8")), root, loader);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot scan the classpath for stages", e);
        }
    }

    private void scanDirectory(File directory, String path, ClassLoader loader) {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scanDirectory(file, path + "/" + file.getName(), loader);
            } else if (file.getName().endsWith(".class")) {
                register(path + "/" + file.getName(), loader);
            }
        }
    }

    private void register(String resource, ClassLoader loader) {
        if (resource.contains("$")) {
            return;
        }
        String className = resource.substring(0, resource.length() - ".class".length()).replace('/', '.');
        try {
            Class<?> type = Class.forName(className, false, loader);
            if (type.isAnnotationPresent(StageDefinition.class)) {
                HostStage stage = new HostStage(type);
                stages.put(stage.getID().toLowerCase(), stage);
                stages.put(type.getSimpleName().toLowerCase(), stage);
            }
            if (type.isAnnotationPresent(ServiceDefinition.class)) {
                services.put(type.getSimpleName(), type);
            }
        } catch (ClassNotFoundException | LinkageError e) {
            // not a class of this application
        }
    }

    public HostStage getStage(String stageId) {
        return stageId == null ? null : stages.get(stageId.toLowerCase());
    }

    /** The service class a stage names, or null. */
    public Class<?> getService(String name) {
        return services.get(name);
    }

    /** A messages file (resource base name) in a language, falling back to the default file. */
    public static Map<String, String> readMessages(String baseName, String language) {
        Map<String, String> messages = new HashMap<String, String>();
        for (String resource : new String[] {baseName + ".properties", baseName + "_" + language + ".properties"}) {
            try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(resource)) {
                if (in != null) {
                    Properties properties = new Properties();
                    properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                    for (String key : properties.stringPropertyNames()) {
                        messages.put(key, properties.getProperty(key));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + resource, e);
            }
        }
        return messages;
    }
}
