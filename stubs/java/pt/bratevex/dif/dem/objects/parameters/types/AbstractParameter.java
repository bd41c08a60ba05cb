/*
 * Stand-in for the framework's base of the typed stage parameters: the field it binds, its form,
 * scope, default value and constraints.
 */
package pt.bratevex.dif.dem.objects.parameters.types;

import java.lang.reflect.Field;

import pt.bratevex.dif.dem.objects.parameters.IParameter;
import pt.bratevex.dif.dem.objects.parameters.ParameterScope;

public class AbstractParameter<T> implements IParameter<T> {

    private final Field field;

    private final String formId;

    private final ParameterScope scope;

    private final String defaultValue;

    private boolean required;

    private Integer maxSize;

    public AbstractParameter(Field field, String formId, ParameterScope scope, String defaultValue, String constraints) {
        this.field = field;
        this.formId = formId;
        this.scope = scope;
        this.defaultValue = defaultValue;
        for (String constraint : constraints.split(",")) {
            String text = constraint.trim();
            if ("required".equalsIgnoreCase(text)) {
                required = true;
            } else if (text.toLowerCase().startsWith("maxsize=")) {
                maxSize = Integer.valueOf(text.substring("maxsize=".length()).trim());
            }
        }
    }

    public String getId() {
        return field.getName();
    }

    public Field getField() {
        return field;
    }

    public String getFormId() {
        return formId;
    }

    public ParameterScope getScope() {
        return scope;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public Integer getMaxSize() {
        return maxSize;
    }
}
