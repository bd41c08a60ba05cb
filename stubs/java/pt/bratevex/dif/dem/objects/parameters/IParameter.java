/*
 * Stand-in for the framework's stage parameter definition.
 */
package pt.bratevex.dif.dem.objects.parameters;

public interface IParameter<T> {

    String getId();

    boolean isRequired();
}
