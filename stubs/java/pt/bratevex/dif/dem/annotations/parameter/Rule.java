/*
 * Stand-in for the framework's annotation of the same name.
 */
package pt.bratevex.dif.dem.annotations.parameter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Rule {
    String ruleId();

    String parameters();

    String value() default "";

    pt.bratevex.dif.dem.objects.parameters.rules.ParameterRuleAction action() default pt.bratevex.dif.dem.objects.parameters.rules.ParameterRuleAction.HIDE;
}
