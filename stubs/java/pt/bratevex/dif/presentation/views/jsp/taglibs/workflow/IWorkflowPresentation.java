/*
 * Stand-in for the framework's presentation contract of a workflow: the summary shown on its
 * instance screen.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.workflow;

import java.util.List;

import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.presentation.definitions.SummaryItemDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.workflow.WorkflowAPIInstance;
import pt.bratevex.dif.workflow.exceptions.WorkflowException;

public interface IWorkflowPresentation {

    List<SummaryItemDefinition> getInstanceSummaryDetails(WorkflowAPIInstance workflowAPIInstance,
            AbstractInnerDIFTag tag) throws DataSetException, WorkflowException;
}
