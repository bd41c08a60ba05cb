/*
 * Stand-in part of the database (Oracle with PL/SQL packages, here H2 in Oracle mode): rewrites
 * only what H2 lacks in the given Oracle SQL. Filled in with the database stand-in.
 */
package pt.bratevex.dif.model.sql;

public final class OracleSQLRewriter {

    private OracleSQLRewriter() {
    }

    public static String rewrite(String sql) {
        return sql;
    }
}
