package pt.bratevex.alratro.entities.cshnet;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;

import pt.bratevex.dif.host.Host;
import pt.bratevex.dif.host.HostUser;
import pt.bratevex.utils.config.ConfigurationManager;

/**
 * Starts the host once per test run on a new database holding the files of
 * src/test/resources/data (in name order), and runs requests as the host's users do.
 */
public abstract class HostTestSupport {

    private static boolean started;

    @BeforeClass
    public static synchronized void startHost() throws Exception {
        if (!started) {
            File folder = new File("target/testdb");
            File[] files = folder.listFiles();
            for (File file : files == null ? new File[0] : files) {
                file.delete();
            }
            ConfigurationManager.setValue("database.path", "target/testdb/cshnet");
            ConfigurationManager.setValue("mail.outbox", "target/testdb/outbox");
            ConfigurationManager.setValue("host.documents", "target/testdb/documents");
            List<String> data = new ArrayList<String>();
            for (File file : new File("src/test/resources/data").listFiles()) {
                data.add(file.getPath());
            }
            Collections.sort(data);
            Host.start(null, data);
            started = true;
        }
    }

    /** A new session of that user (PROFILE[:CODE[:NUMBER]]). */
    protected static Host session(String user) {
        return new Host(HostUser.parse(user), "pt");
    }

    /** One request in a new session of that user. */
    protected static JSONObject request(String user, String line) {
        return request(session(user), line);
    }

    protected static JSONObject request(Host host, String line) {
        return new JSONObject(host.handle(line));
    }
}
