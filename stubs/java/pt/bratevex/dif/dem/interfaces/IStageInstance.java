/*
 * Stand-in for the framework's stage instance contract, which the framework adds to each stage
 * object it creates.
 */
package pt.bratevex.dif.dem.interfaces;

public interface IStageInstance {

    /** The id of the stage this instance runs. */
    String getID();
}
