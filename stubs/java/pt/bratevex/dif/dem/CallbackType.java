/*
 * Stand-in for the framework's callback types of a stage.
 */
package pt.bratevex.dif.dem;

public enum CallbackType {
    SAVE_PARAMETERS, OPTIMIZED
}
