/*
 * Stand-in for the rules engine's description of a rule group: a registered rules class, named
 * by its simple name, whose public methods are its rules.
 */
package pt.bratevex.dif.rules.objects.rules;

import java.lang.reflect.Method;

public class RuleGroupDescriptor {

    private final Class<?> rulesClass;

    public RuleGroupDescriptor(Class<?> rulesClass) {
        this.rulesClass = rulesClass;
    }

    public Class<?> getRulesClass() {
        return rulesClass;
    }

    /** The rule of that name (the first public method so named), or null. */
    public Method getRule(String name) {
        for (Method method : rulesClass.getMethods()) {
            if (method.getName().equals(name) && method.getDeclaringClass() != Object.class) {
                return method;
            }
        }
        return null;
    }
}
