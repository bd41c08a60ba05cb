/*
 * Stand-in for the framework's stage form of a workflow: a stage shown in the instance's
 * directory under its tree path, and its WorkflowCustomForm record once stored.
 */
package pt.bratevex.dif.workflow.definition;

import pt.bratevex.dif.dem.managers.impl.model.data.WorkflowCustomForm;

public class WorkflowStageFormDefinition {

    private final String stageId;

    private final StateDefinition state;

    private String treePath;

    private String treePathTranslated;

    private WorkflowCustomForm formRecord;

    WorkflowStageFormDefinition(String stageId, StateDefinition state) {
        this.stageId = stageId;
        this.state = state;
    }

    public WorkflowStageFormDefinition treePath(String treePath, String treePathTranslated) {
        this.treePath = treePath;
        this.treePathTranslated = treePathTranslated;
        return this;
    }

    public String getStageId() {
        return stageId;
    }

    /** The state the form belongs to; null for every state. */
    public StateDefinition getState() {
        return state;
    }

    public String getTreePath() {
        return treePath;
    }

    public String getTreePathTranslated() {
        return treePathTranslated;
    }

    public WorkflowCustomForm getFormRecord() {
        return formRecord;
    }

    public void setFormRecord(WorkflowCustomForm formRecord) {
        this.formRecord = formRecord;
    }
}
