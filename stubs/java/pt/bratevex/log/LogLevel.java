/*
 * Stand-in for the logging library's levels.
 */
package pt.bratevex.log;

public enum LogLevel {
    DEBUG, INFO, WARN, ERROR
}
