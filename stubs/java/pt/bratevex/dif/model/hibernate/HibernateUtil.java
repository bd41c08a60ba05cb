/*
 * Stand-in for the framework's Hibernate access: one session factory over the database stand-in
 * (H2 in Oracle mode, file named by the setting database.path), the entities listed in
 * hibernate.cfg.xml, one session per thread kept until closeSession, and the user-readable
 * message of an error.
 */
package pt.bratevex.dif.model.hibernate;

import java.sql.SQLException;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.context.ManagedSessionContext;

import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.config.ConfigurationManager;

public final class HibernateUtil {

    private static SessionFactory sessionFactory;

    private HibernateUtil() {
    }

    /** The JDBC URL of the database named by the settings. */
    public static String getDatabaseURL() throws ConfigurationException {
        return "jdbc:h2:" + new java.io.File(ConfigurationManager.getString("database.path")).getAbsolutePath()
                + ";MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH;AUTO_SERVER=FALSE";
    }

    public static synchronized SessionFactory getSessionFactory() {
        if (sessionFactory == null) {
            try {
                Configuration configuration = new Configuration().configure();
                configuration.setProperty("hibernate.connection.url", getDatabaseURL());
                sessionFactory = configuration.buildSessionFactory();
            } catch (ConfigurationException e) {
                throw new IllegalStateException(e);
            }
        }
        return sessionFactory;
    }

    /** The current thread's session, opened on first use. */
    public static Session getSession() {
        SessionFactory factory = getSessionFactory();
        if (!ManagedSessionContext.hasBind(factory)) {
            ManagedSessionContext.bind(factory.openSession());
        }
        return factory.getCurrentSession();
    }

    /** Ends the current thread's session, rolling back what it left uncommitted. */
    public static void closeSession() {
        if (sessionFactory != null && ManagedSessionContext.hasBind(sessionFactory)) {
            Session session = ManagedSessionContext.unbind(sessionFactory);
            if (session.getTransaction().isActive()) {
                session.getTransaction().rollback();
            }
            session.close();
        }
    }

    /** Closes the factory, so that the next use opens the database again. */
    public static synchronized void shutdown() {
        closeSession();
        if (sessionFactory != null) {
            sessionFactory.close();
            sessionFactory = null;
        }
    }

    /**
     * The error to show for an exception: the deepest database error (whose message is the one
     * a rule or a constraint raised), or the exception itself.
     */
    public static Exception getMessage(Exception exception, String language) {
        Throwable current = exception;
        Exception result = exception;
        while (current != null) {
            if (current instanceof SQLException) {
                result = (SQLException) current;
            }
            current = current.getCause();
        }
        return result;
    }
}
