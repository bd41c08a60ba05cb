/*
 * Stand-in for the framework's data set enumeration of the same name.
 */
package pt.bratevex.dif.model.dataset;

public enum FilterType {
    EQUALS, NOT_EQUALS, LIKE, IN, NOT_IN, BETWEEN, GRATER_THAN, GRATER_OR_EQUALS_THAN, LESSER_THAN, LESSER_OR_EQUALS_THAN, IS_NULL, IS_NOT_NULL, SQL
}
