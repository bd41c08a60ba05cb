/*
 * Stand-in for the framework's data set enumeration of the same name.
 */
package pt.bratevex.dif.model.dataset;

public enum GroupFunction {
    MIN, MAX, SUM, AVG, COUNT
}
