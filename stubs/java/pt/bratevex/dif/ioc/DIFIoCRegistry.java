/*
 * Stand-in for the framework's IoC registry: the host's own modules plus every IIoCModule
 * registered in META-INF/services, answered by interface (and id).
 */
package pt.bratevex.dif.ioc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import pt.bratevex.utils.ioc.modules.IIoCModule;
import pt.bratevex.utils.ioc.modules.IoCBinder;

public class DIFIoCRegistry {

    private static DIFIoCRegistry registry;

    private static final List<IIoCModule> hostModules = new ArrayList<IIoCModule>();

    private final IoCBinder binder = new IoCBinder();

    private final Map<IoCBinder.Binding, Object> singletons = new HashMap<IoCBinder.Binding, Object>();

    private DIFIoCRegistry() {
        for (IIoCModule module : hostModules) {
            module.configure(binder);
        }
        for (IIoCModule module : ServiceLoader.load(IIoCModule.class)) {
            module.configure(binder);
        }
    }

    /** Adds a module of the host's own, read when the registry is (re)built. */
    public static synchronized void addHostModule(IIoCModule module) {
        hostModules.add(module);
        registry = null;
    }

    public static synchronized DIFIoCRegistry getRegistry() {
        if (registry == null) {
            registry = new DIFIoCRegistry();
        }
        return registry;
    }

    /** The implementation bound under the default id, or the only one bound; null when none. */
    public <T> T getImplementation(Class<T> type) {
        Map<String, IoCBinder.Binding> bindings = binder.getBindings(type);
        IoCBinder.Binding binding = bindings.get(IoCBinder.DEFAULT_ID);
        if (binding == null && bindings.size() == 1) {
            binding = bindings.values().iterator().next();
        }
        return binding == null ? null : instance(type, binding);
    }

    /** Every implementation of a type, by id. */
    public <T> Map<String, T> getImplementationsMap(Class<T> type) {
        Map<String, T> result = new LinkedHashMap<String, T>();
        for (Map.Entry<String, IoCBinder.Binding> entry : binder.getBindings(type).entrySet()) {
            result.put(entry.getKey(), instance(type, entry.getValue()));
        }
        return result;
    }

    private synchronized <T> T instance(Class<T> type, IoCBinder.Binding binding) {
        Object instance = binding.isSingleton() ? singletons.get(binding) : null;
        if (instance == null) {
            try {
                instance = binding.getImplementation().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + binding.getImplementation().getName(), e);
            }
            if (binding.isSingleton()) {
                singletons.put(binding, instance);
            }
        }
        return type.cast(instance);
    }
}
