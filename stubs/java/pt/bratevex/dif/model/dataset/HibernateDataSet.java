/*
 * Stand-in for the framework's Hibernate data set of an entity class: records by id, queries
 * run as Hibernate Criteria, inserts, updates and deletes in the current session.
 */
package pt.bratevex.dif.model.dataset;

import java.io.Serializable;

import org.hibernate.Session;
import org.hibernate.metadata.ClassMetadata;

import pt.bratevex.dif.model.BeanConverter;
import pt.bratevex.dif.model.hibernate.HibernateUtil;

public class HibernateDataSet<T> implements IDataSet<T> {

    private final Class<T> type;

    public HibernateDataSet(Class<T> type) {
        this.type = type;
    }

    public Class<T> getType() {
        return type;
    }

    public Query<T> query() {
        return new HibernateQuery<T>(type);
    }

    public String getIdAttribute() {
        return metadata().getIdentifierPropertyName();
    }

    private ClassMetadata metadata() {
        return HibernateUtil.getSessionFactory().getClassMetadata(type);
    }

    @SuppressWarnings("unchecked")
    public T get(String id) throws DataSetException {
        if (id == null) {
            return null;
        }
        try {
            Object key = BeanConverter.fromString(id, metadata().getIdentifierType().getReturnedClass());
            return (T) HibernateUtil.getSession().get(type, (Serializable) key);
        } catch (RuntimeException e) {
            throw new DataSetException("Could not read " + type.getSimpleName() + " " + id, e);
        }
    }

    public T insert(T bean) throws DataSetException {
        return write(bean, true);
    }

    public T update(T bean) throws DataSetException {
        return write(bean, false);
    }

    private T write(T bean, boolean insert) throws DataSetException {
        Session session = HibernateUtil.getSession();
        boolean own = !session.getTransaction().isActive();
        try {
            if (own) {
                session.beginTransaction();
            }
            if (insert) {
                session.save(bean);
            } else {
                session.update(bean);
            }
            session.flush();
            if (own) {
                session.getTransaction().commit();
            }
            return bean;
        } catch (RuntimeException e) {
            if (own && session.getTransaction().isActive()) {
                session.getTransaction().rollback();
            }
            throw new DataSetException("Could not write " + type.getSimpleName(), e);
        }
    }

    public void delete(String id) throws DataSetException {
        T bean = get(id);
        if (bean == null) {
            return;
        }
        Session session = HibernateUtil.getSession();
        boolean own = !session.getTransaction().isActive();
        try {
            if (own) {
                session.beginTransaction();
            }
            session.delete(bean);
            session.flush();
            if (own) {
                session.getTransaction().commit();
            }
        } catch (RuntimeException e) {
            if (own && session.getTransaction().isActive()) {
                session.getTransaction().rollback();
            }
            throw new DataSetException("Could not delete " + type.getSimpleName() + " " + id, e);
        }
    }

}
