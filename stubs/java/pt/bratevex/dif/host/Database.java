/*
 * Host stand-in: the database stand-in's life cycle. A new database file (setting database.path)
 * is created from the schema resources; data SQL files named on the command line are loaded.
 */
package pt.bratevex.dif.host;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.h2.tools.RunScript;

import pt.bratevex.dif.model.hibernate.HibernateUtil;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.config.ConfigurationManager;

public final class Database {

    /** The schema resources, in the order they are run on a new database. */
    public static final String[] SCHEMA = {"schema.sql", "workflow-schema.sql", "functions.sql", "views.sql"};

    private Database() {
    }

    public static Connection connect() throws ConfigurationException, SQLException {
        return DriverManager.getConnection(HibernateUtil.getDatabaseURL(), "sa", "");
    }

    /** Creates the database from the schema when its file does not exist yet. */
    public static void createIfNew() throws ConfigurationException, SQLException, IOException {
        File file = new File(ConfigurationManager.getString("database.path") + ".mv.db");
        if (file.exists()) {
            return;
        }
        try (Connection connection = connect()) {
            for (String resource : SCHEMA) {
                InputStream in = Database.class.getClassLoader().getResourceAsStream(resource);
                if (in != null) {
                    run(connection, in);
                }
            }
        }
    }

    /** Runs a SQL file (statements ending in ;) on the database. */
    public static void load(String path) throws ConfigurationException, SQLException, IOException {
        try (Connection connection = connect(); InputStream in = new FileInputStream(path)) {
            run(connection, in);
        }
    }

    private static void run(Connection connection, InputStream in) throws SQLException, IOException {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            RunScript.execute(connection, reader);
        }
    }
}
