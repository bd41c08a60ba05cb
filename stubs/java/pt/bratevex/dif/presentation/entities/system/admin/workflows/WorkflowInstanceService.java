/*
 * Stand-in for the framework's service of the workflow administration screens (open to every
 * user: the instance screen checks the user's profiles itself).
 */
package pt.bratevex.dif.presentation.entities.system.admin.workflows;

import pt.bratevex.dif.dem.annotations.entities.ServiceDefinition;

@ServiceDefinition(name = "Workflow instance service", application = "dif")
public class WorkflowInstanceService {
}
