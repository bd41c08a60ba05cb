/*
 * Stand-in for the rules engine's description of a flow class.
 */
package pt.bratevex.dif.rules.objects.flow;

public class FlowDescriptor {

    private final Class<?> flowClass;

    public FlowDescriptor(Class<?> flowClass) {
        this.flowClass = flowClass;
    }

    public String getName() {
        return flowClass.getSimpleName();
    }

    public Class<?> getFlowClass() {
        return flowClass;
    }
}
