/*
 * Stand-in for the framework's drawing settings of a state in the workflow diagram.
 */
package pt.bratevex.dif.workflow.definition;

public class StateUIConfiguration {

    private int yOffset;

    public void setYOffset(int yOffset) {
        this.yOffset = yOffset;
    }
}
