/*
 * Stand-in part of the framework's Hibernate data set: a query run as Hibernate Criteria. Each
 * association on an attribute path is joined once as an alias (the query's join type, or a left
 * outer join when the query names none); LIKE is a case-insensitive "contains" on the column's
 * text; SQL filters are restrictions on the root alias this_; group functions are projections.
 */
package pt.bratevex.dif.model.dataset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.EntityMode;
import org.hibernate.HibernateException;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.CriteriaQuery;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Junction;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.engine.SessionFactoryImplementor;
import org.hibernate.engine.TypedValue;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.sql.JoinFragment;
import org.hibernate.type.AssociationType;
import org.hibernate.type.StringType;
import org.hibernate.type.Type;

import pt.bratevex.dif.model.AbstractEntity;
import pt.bratevex.dif.model.BeanConverter;
import pt.bratevex.dif.model.hibernate.HibernateUtil;
import pt.bratevex.dif.model.sql.OracleSQLRewriter;

class HibernateQuery<T> extends Query<T> {

    private final Class<T> type;

    private Map<String, String> aliases;

    private boolean collectionJoined;

    HibernateQuery(Class<T> type) {
        this.type = type;
    }

    /** A property of the criteria and its type: "alias.path" and the Hibernate type. */
    private static class Resolved {

        final String property;

        final Type type;

        Resolved(String property, Type type) {
            this.property = property;
            this.type = type;
        }
    }

    private Criteria build() {
        Criteria criteria = HibernateUtil.getSession().createCriteria(type);
        aliases = new HashMap<String, String>();
        collectionJoined = false;
        for (String join : joins.keySet()) {
            resolve(criteria, join + ".", true);
        }
        for (Filter filter : filters) {
            criteria.add(criterion(criteria, filter));
        }
        for (FilterSet<T> filterSet : filterSets) {
            if (filterSet.getFilters().isEmpty()) {
                continue;
            }
            Junction junction = filterSet.getOperator() == ConditionOperator.OR ? Restrictions.disjunction()
                    : Restrictions.conjunction();
            for (Filter filter : filterSet.getFilters()) {
                junction.add(criterion(criteria, filter));
            }
            criteria.add(junction);
        }
        return criteria;
    }

    private SessionFactory factory() {
        return HibernateUtil.getSessionFactory();
    }

    /**
     * Joins the associations of a dotted path and answers its last property. A path ending in
     * "." only joins.
     */
    private Resolved resolve(Criteria criteria, String path, boolean joinLast) {
        String[] parts = path.split("\\.");
        ClassMetadata metadata = factory().getClassMetadata(type);
        String alias = null;
        String component = "";
        StringBuilder walked = new StringBuilder();
        int last = path.endsWith(".") ? parts.length : parts.length - 1;
        for (int i = 0; i < last; i++) {
            walked.append(walked.length() == 0 ? "" : ".").append(parts[i]);
            String property = component + parts[i];
            Type propertyType = propertyType(metadata, property);
            if (propertyType.isAssociationType()) {
                String aliasName = walked.toString().replace('.', '_');
                if (!aliases.containsKey(walked.toString())) {
                    JoinType joinType = joins.get(walked.toString());
                    criteria.createAlias((alias == null ? "" : alias + ".") + property, aliasName,
                            joinType == JoinType.NORMAL ? JoinFragment.INNER_JOIN : JoinFragment.LEFT_OUTER_JOIN);
                    aliases.put(walked.toString(), aliasName);
                    collectionJoined |= propertyType.isCollectionType();
                }
                alias = aliasName;
                component = "";
                String entityName = ((AssociationType) propertyType).getAssociatedEntityName((SessionFactoryImplementor) factory());
                metadata = factory().getClassMetadata(entityName);
            } else {
                component = property + ".";
            }
        }
        if (last == parts.length) {
            return null;
        }
        String property = component + parts[parts.length - 1];
        return new Resolved((alias == null ? "" : alias + ".") + property, propertyType(metadata, property));
    }

    private static Type propertyType(ClassMetadata metadata, String property) {
        if (property.equals(metadata.getIdentifierPropertyName())) {
            return metadata.getIdentifierType();
        }
        return metadata.getPropertyType(property);
    }

    private Object value(Resolved resolved, String text) {
        return BeanConverter.fromString(text, resolved.type.getReturnedClass());
    }

    private Criterion criterion(Criteria criteria, Filter filter) {
        if (filter instanceof FilterExtendedSQL) {
            Map<String, String> properties = new HashMap<String, String>();
            for (Map.Entry<String, String> token : ((FilterExtendedSQL) filter).getAttributesByToken().entrySet()) {
                properties.put(token.getKey(), resolve(criteria, token.getValue(), false).property);
            }
            return new ExtendedSQLCriterion(filter.getValue(), properties);
        }
        if (filter.getType() == FilterType.SQL) {
            return Restrictions.sqlRestriction(OracleSQLRewriter.rewrite(filter.getValue()));
        }
        Resolved resolved = resolve(criteria, filter.getAttributeName(), false);
        String property = resolved.property;
        switch (filter.getType()) {
        case EQUALS:
            return Restrictions.eq(property, value(resolved, filter.getValue()));
        case NOT_EQUALS:
            return Restrictions.ne(property, value(resolved, filter.getValue()));
        case LIKE:
            return new TextLikeCriterion(property, filter.getValue());
        case IN:
        case NOT_IN:
            List<Object> values = new ArrayList<Object>();
            for (String item : filter.getValue() == null ? new String[0] : filter.getValue().split(",")) {
                if (!item.trim().isEmpty()) {
                    values.add(value(resolved, item.trim()));
                }
            }
            Criterion in = values.isEmpty() ? Restrictions.sqlRestriction("1 = 0") : Restrictions.in(property, values);
            return filter.getType() == FilterType.IN ? in : Restrictions.not(in);
        case BETWEEN:
            return Restrictions.between(property, value(resolved, filter.getValue()), value(resolved, filter.getValue2()));
        case GRATER_OR_EQUALS_THAN:
            return Restrictions.ge(property, value(resolved, filter.getValue()));
        case LESSER_THAN:
            return Restrictions.lt(property, value(resolved, filter.getValue()));
        case LESSER_OR_EQUALS_THAN:
            return Restrictions.le(property, value(resolved, filter.getValue()));
        case IS_NULL:
            return Restrictions.isNull(property);
        case IS_NOT_NULL:
            return Restrictions.isNotNull(property);
        default:
            throw new IllegalArgumentException("Filter " + filter.getType());
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<T> asList() throws DataSetException {
        try {
            Criteria criteria = build();
            if (!groupFunctions.isEmpty()) {
                return groupList(criteria);
            }
            for (Sort sort : sorts) {
                String property = resolve(criteria, sort.getAttribute().replace("\"", ""), false).property;
                criteria.addOrder(sort.getMode() == SortMode.DESCENDING ? Order.desc(property) : Order.asc(property));
            }
            if (!collectionJoined && !distinct) {
                if (offset != null) {
                    criteria.setFirstResult(offset);
                }
                if (limit != null) {
                    criteria.setMaxResults(limit);
                }
                return criteria.list();
            }
            List<T> all = new ArrayList<T>(new LinkedHashSet<T>(criteria.list()));
            int from = offset == null ? 0 : Math.min(offset, all.size());
            int to = limit == null ? all.size() : Math.min(from + limit, all.size());
            return new ArrayList<T>(all.subList(from, to));
        } catch (HibernateException | IllegalArgumentException e) {
            throw new DataSetException("Could not query " + type.getSimpleName() + ": " + e.getMessage(), e);
        }
    }

    /** One record per group, holding the group functions' values (getGroupMax ...). */
    private List<T> groupList(Criteria criteria) throws DataSetException {
        ProjectionList projections = Projections.projectionList();
        for (String attribute : groupBy) {
            projections.add(Projections.groupProperty(resolve(criteria, attribute, false).property));
        }
        List<String> names = new ArrayList<String>(groupFunctions.keySet());
        for (String attribute : names) {
            String property = resolve(criteria, attribute, false).property;
            projections.add(groupFunctions.get(attribute) == GroupFunction.MIN ? Projections.min(property) : Projections.max(property));
        }
        criteria.setProjection(projections);
        List<T> result = new ArrayList<T>();
        for (Object row : criteria.list()) {
            Object[] values = row instanceof Object[] ? (Object[]) row : new Object[] {row};
            try {
                T bean = type.newInstance();
                for (int i = 0; i < names.size(); i++) {
                    ((AbstractEntity) bean).setGroupValue(groupFunctions.get(names.get(i)).name(), names.get(i),
                            values[groupBy.size() + i]);
                }
                result.add(bean);
            } catch (ReflectiveOperationException e) {
                throw new DataSetException("Cannot create " + type.getSimpleName(), e);
            }
        }
        return result;
    }

    @Override
    public long count() throws DataSetException {
        if (!groupFunctions.isEmpty()) {
            return asList().size();
        }
        try {
            Criteria criteria = build();
            if (collectionJoined || distinct) {
                return new LinkedHashSet<Object>(criteria.list()).size();
            }
            criteria.setProjection(Projections.rowCount());
            return ((Number) criteria.uniqueResult()).longValue();
        } catch (HibernateException | IllegalArgumentException e) {
            throw new DataSetException("Could not count " + type.getSimpleName() + ": " + e.getMessage(), e);
        }
    }

    /** A case-insensitive "contains" on the text of a column of any type. */
    private static class TextLikeCriterion implements Criterion {

        private static final long serialVersionUID = 1L;

        private final String property;

        private final String text;

        TextLikeCriterion(String property, String text) {
            this.property = property;
            this.text = text;
        }

        public String toSqlString(Criteria criteria, CriteriaQuery query) {
            String column = query.getColumnsUsingProjection(criteria, property)[0];
            return "lower(cast(" + column + " as varchar(4000))) like ?";
        }

        public TypedValue[] getTypedValues(Criteria criteria, CriteriaQuery query) {
            return new TypedValue[] {new TypedValue(StringType.INSTANCE, "%" + text.toLowerCase() + "%", EntityMode.POJO)};
        }
    }

    /** SQL whose {tokens} stand for the columns of properties. */
    private static class ExtendedSQLCriterion implements Criterion {

        private static final long serialVersionUID = 1L;

        private final String sql;

        private final Map<String, String> properties;

        ExtendedSQLCriterion(String sql, Map<String, String> properties) {
            this.sql = sql;
            this.properties = properties;
        }

        public String toSqlString(Criteria criteria, CriteriaQuery query) {
            String result = sql;
            for (Map.Entry<String, String> token : properties.entrySet()) {
                result = result.replace("{" + token.getKey() + "}",
                        query.getColumnsUsingProjection(criteria, token.getValue())[0]);
            }
            return result;
        }

        public TypedValue[] getTypedValues(Criteria criteria, CriteriaQuery query) {
            return new TypedValue[0];
        }
    }
}
