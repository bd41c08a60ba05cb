/*
 * Stand-in part of the database (H2 in Oracle mode): Hibernate's H2 dialect pages with
 * "limit ?", which H2 refuses in Oracle mode; this one pages with OFFSET / FETCH.
 */
package pt.bratevex.dif.model.hibernate;

import org.hibernate.dialect.H2Dialect;

public class H2OracleDialect extends H2Dialect {

    @Override
    public String getLimitString(String sql, boolean hasOffset) {
        return sql + (hasOffset ? " offset ? rows fetch next ? rows only" : " fetch first ? rows only");
    }

    @Override
    public boolean bindLimitParametersInReverseOrder() {
        return false;
    }
}
