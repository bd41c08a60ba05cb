/*
 * Stand-in for the utilities library's IoC binder: binds an interface to implementations, each
 * under an id (the default one, an explicit one, or the one of @IoCBindingID), as new instances
 * or as a singleton.
 */
package pt.bratevex.utils.ioc.modules;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IoCBinder {

    /** One binding: the implementation class, its id and whether one instance serves all. */
    public static class Binding {

        private final Class<?> implementation;

        private String id;

        private boolean singleton;

        Binding(Class<?> implementation, String id) {
            this.implementation = implementation;
            this.id = id;
        }

        public Binding asSingleton() {
            singleton = true;
            return this;
        }

        public Binding withId(String id) {
            this.id = id;
            return this;
        }

        public Class<?> getImplementation() {
            return implementation;
        }

        public String getId() {
            return id;
        }

        public boolean isSingleton() {
            return singleton;
        }
    }

    public static final String DEFAULT_ID = "";

    private final Map<Class<?>, List<Binding>> bindings = new LinkedHashMap<Class<?>, List<Binding>>();

    public <T> Binding bind(Class<T> type, Class<? extends T> implementation) {
        return add(type, new Binding(implementation, DEFAULT_ID));
    }

    public <T> Binding bindWithAnnotationID(Class<T> type, Class<? extends T> implementation) {
        IoCBindingID id = implementation.getAnnotation(IoCBindingID.class);
        return add(type, new Binding(implementation, id == null ? DEFAULT_ID : id.value()));
    }

    private Binding add(Class<?> type, Binding binding) {
        List<Binding> list = bindings.get(type);
        if (list == null) {
            list = new ArrayList<Binding>();
            bindings.put(type, list);
        }
        list.add(binding);
        return binding;
    }

    /** The bindings of a type, by id (a later binding under the same id replaces an earlier one). */
    public Map<String, Binding> getBindings(Class<?> type) {
        Map<String, Binding> result = new LinkedHashMap<String, Binding>();
        List<Binding> list = bindings.get(type);
        if (list != null) {
            for (Binding binding : list) {
                result.put(binding.getId(), binding);
            }
        }
        return result;
    }
}
