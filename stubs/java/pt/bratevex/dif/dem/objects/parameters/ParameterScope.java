/*
 * Stand-in for the framework's parameter scopes: REQUEST values live for one request, SESSION
 * values are kept for the user's session.
 */
package pt.bratevex.dif.dem.objects.parameters;

public enum ParameterScope {
    REQUEST, SESSION
}
