/*
 * Stand-in for the framework's SQL dialects of a SQL data set.
 */
package pt.bratevex.dif.model.sql;

public enum SQLDialect {
    ORACLE, ANSI
}
