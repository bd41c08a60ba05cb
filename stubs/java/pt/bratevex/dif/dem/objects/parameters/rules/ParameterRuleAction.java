/*
 * Stand-in for the framework's actions of a parameter rule on the form.
 */
package pt.bratevex.dif.dem.objects.parameters.rules;

public enum ParameterRuleAction {
    HIDE, DISABLE
}
