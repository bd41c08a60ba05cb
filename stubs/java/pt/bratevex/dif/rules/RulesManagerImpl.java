/*
 * Stand-in for the rules engine's manager that the host binds: on creation it runs every
 * IRulesRegistrator bound in the IoC registry and keeps the classes they add.
 */
package pt.bratevex.dif.rules;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;
import pt.bratevex.dif.rules.objects.rules.RuleGroupDescriptor;
import pt.bratevex.dif.rules.registration.ClassesRegistry;
import pt.bratevex.dif.rules.registration.IRulesRegistrator;

public class RulesManagerImpl implements IRulesManager {

    private final Map<String, RuleGroupDescriptor> groups = new LinkedHashMap<String, RuleGroupDescriptor>();

    public RulesManagerImpl() {
        ClassesRegistry registry = new ClassesRegistry();
        for (IRulesRegistrator registrator : DIFIoCRegistry.getRegistry()
                .getImplementationsMap(IRulesRegistrator.class).values()) {
            registrator.registerRules(registry);
        }
        for (Class<?> rulesClass : registry.getClasses()) {
            groups.put(rulesClass.getSimpleName(), new RuleGroupDescriptor(rulesClass));
        }
    }

    public RuleGroupDescriptor getRuleGroup(String name) {
        return groups.get(name);
    }

    public List<RuleGroupDescriptor> getRuleGroups() {
        return new ArrayList<RuleGroupDescriptor>(groups.values());
    }

    public Object executeRule(String rule, Object... arguments) throws RuleGroupException {
        int dot = rule.lastIndexOf('.');
        RuleGroupDescriptor group = dot < 0 ? null : groups.get(rule.substring(0, dot));
        Method method = group == null ? null : group.getRule(rule.substring(dot + 1));
        if (method == null) {
            throw new RuleGroupException("Unknown rule " + rule);
        }
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            for (Object argument : arguments) {
                if (types[i].isInstance(argument)) {
                    values[i] = argument;
                    break;
                }
            }
        }
        try {
            Object target = Modifier.isStatic(method.getModifiers()) ? null : group.getRulesClass().newInstance();
            return method.invoke(target, values);
        } catch (InvocationTargetException e) {
            throw new RuleGroupException(e.getCause().getMessage(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuleGroupException("Cannot run rule " + rule, e);
        }
    }
}
