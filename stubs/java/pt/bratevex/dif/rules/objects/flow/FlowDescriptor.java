/*
 * Stand-in for the rules engine's description of a flow class.
 */
package pt.bratevex.dif.rules.objects.flow;

public class FlowDescriptor {
}
