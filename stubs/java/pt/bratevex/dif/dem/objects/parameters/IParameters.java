/*
 * Stand-in for the framework's parameters of a stage, handed to @CustomParameters methods.
 */
package pt.bratevex.dif.dem.objects.parameters;

public interface IParameters {

    /** All the parameters the stage can receive. */
    IParameters getAllAvailableParameters();

    /** The parameter of that id (case-insensitive), or null. */
    IParameter<?> getParameter(String id);
}
