/*
 * Stand-in for the framework's entity manager: the registered stages by id.
 */
package pt.bratevex.dif.dem.managers;

import pt.bratevex.dif.dem.interfaces.IStage;

public interface IDEMManager {

    /** The stage of that id (or class simple name), or null. */
    IStage getStage(String stageId);
}
