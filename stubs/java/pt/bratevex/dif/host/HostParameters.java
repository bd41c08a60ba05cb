/*
 * Host stand-in: the @Parameter fields of a stage class as the framework's parameters.
 */
package pt.bratevex.dif.host;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.objects.parameters.IParameter;
import pt.bratevex.dif.dem.objects.parameters.IParameters;
import pt.bratevex.dif.dem.objects.parameters.types.AbstractParameter;

public class HostParameters implements IParameters {

    private final Map<String, AbstractParameter<?>> parameters = new LinkedHashMap<String, AbstractParameter<?>>();

    public HostParameters(Class<?> stageClass) {
        for (Class<?> type = stageClass; type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                Parameter parameter = field.getAnnotation(Parameter.class);
                if (parameter != null && !parameters.containsKey(field.getName().toLowerCase())) {
                    field.setAccessible(true);
                    parameters.put(field.getName().toLowerCase(), new AbstractParameter<Object>(field,
                            parameter.linkToForm(), parameter.scope(), parameter.defaultValue(), parameter.constraints()));
                }
            }
        }
    }

    public IParameters getAllAvailableParameters() {
        return this;
    }

    public IParameter<?> getParameter(String id) {
        return parameters.get(id.toLowerCase());
    }

    public Iterable<AbstractParameter<?>> all() {
        return parameters.values();
    }
}
