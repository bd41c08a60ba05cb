/*
 * Stand-in for the utilities library's annotation naming the id an implementation is bound
 * under.
 */
package pt.bratevex.utils.ioc.modules;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IoCBindingID {

    String value();
}
