/*
 * Stand-in for the framework's form the instance screen opens first: a stage form and its link.
 */
package pt.bratevex.dif.workflow.definition;

public class WorkflowFormToRender {

    private final WorkflowStageFormDefinition stageForm;

    private String link;

    public WorkflowFormToRender(WorkflowStageFormDefinition stageForm, String link) {
        this.stageForm = stageForm;
        this.link = link;
    }

    public String getLink() {
        return link;
    }
}
