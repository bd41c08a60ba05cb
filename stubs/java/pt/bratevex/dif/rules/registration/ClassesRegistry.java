/*
 * Stand-in for the rules engine's registry of rules classes that the registrators fill.
 */
package pt.bratevex.dif.rules.registration;

import java.util.ArrayList;
import java.util.List;

public class ClassesRegistry {

    private final List<Class<?>> classes = new ArrayList<Class<?>>();

    public void addClass(Class<?> rulesClass) {
        if (!classes.contains(rulesClass)) {
            classes.add(rulesClass);
        }
    }

    public List<Class<?>> getClasses() {
        return classes;
    }
}
