/*
 * Stand-in for the data model's session factory: the Hibernate session of an instance (the
 * current thread's session when none is given) and the start of its transaction.
 */
package pt.bratevex.alratro.model;

import org.hibernate.Session;

import pt.bratevex.dif.model.hibernate.HibernateUtil;

public final class ALRATROFactory {

    private ALRATROFactory() {
    }

    public static Session getSession(ISIGESInstance instance) {
        return instance != null ? instance.getSession() : HibernateUtil.getSession();
    }

    /** Begins a transaction on the session unless one is already running. */
    public static void openTransaction(ISIGESInstance instance) {
        Session session = getSession(instance);
        if (!session.getTransaction().isActive()) {
            session.beginTransaction();
        }
    }
}
