/*
 * Stand-in for the framework's annotation of the same name.
 */
package pt.bratevex.dif.dem.annotations.alratro;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectALRATRO {}
