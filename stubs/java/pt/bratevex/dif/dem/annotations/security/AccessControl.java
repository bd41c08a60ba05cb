/*
 * Stand-in for the framework's annotation of the same name.
 */
package pt.bratevex.dif.dem.annotations.security;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AccessControl {
    /** Groups allowed to use the service; a value may list several separated by commas. */
    String[] groups() default {};
}
