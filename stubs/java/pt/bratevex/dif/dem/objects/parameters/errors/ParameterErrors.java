/*
 * Stand-in for the framework's errors of a submitted form, by parameter.
 */
package pt.bratevex.dif.dem.objects.parameters.errors;

import java.util.LinkedHashMap;
import java.util.Map;

public class ParameterErrors {

    private final Map<String, String> errors = new LinkedHashMap<String, String>();

    public void addParameterError(String parameterId, String message) {
        errors.put(parameterId, message);
    }

    public boolean hasErrors() {
        return !errors.isEmpty();
    }

    public Map<String, String> getErrors() {
        return errors;
    }
}
