/*
 * Stand-in for the framework's record of a workflow's stage form (table WORKFLOW_CUSTOM_FORM).
 */
package pt.bratevex.dif.dem.managers.impl.model.data;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import pt.bratevex.dif.model.AbstractEntity;
import pt.bratevex.dif.model.AttributePath;
import pt.bratevex.dif.model.dataset.HibernateDataSet;
import pt.bratevex.dif.model.dataset.IDataSet;

@Entity
@Table(name = "WORKFLOW_CUSTOM_FORM")
public class WorkflowCustomForm extends AbstractEntity {

    private static final long serialVersionUID = 1L;

    /** The plain attributes, by name. */
    public enum Fields {
        id, stageId, treePath, treePathTranslated
    }

    /** Attribute paths from this entity. */
    public static class FK extends AttributePath {

        public FK(String path) {
            super(path);
        }

        public Workflow.FK workflow() {
            return new Workflow.FK(attribute("workflow"));
        }

        public String STAGEID() {
            return attribute("stageId");
        }
    }

    @Id
    @Column(name = "ID")
    @SequenceGenerator(name = "WORKFLOW_CUSTOM_FORM_SEQ", sequenceName = "WORKFLOW_CUSTOM_FORM_SEQ", allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "WORKFLOW_CUSTOM_FORM_SEQ")
    private Long id;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "WORKFLOW_ID")
    private Workflow workflow;

    @Column(name = "STAGE_ID")
    private String stageId;

    @Column(name = "TREE_PATH")
    private String treePath;

    @Column(name = "TREE_PATH_TRANSLATED")
    private String treePathTranslated;

    public static FK FK() {
        return new FK(null);
    }

    public static IDataSet<WorkflowCustomForm> getDataSetInstance() {
        return new HibernateDataSet<WorkflowCustomForm>(WorkflowCustomForm.class);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Workflow getWorkflow() {
        return workflow;
    }

    public void setWorkflow(Workflow workflow) {
        this.workflow = workflow;
    }

    public String getStageId() {
        return stageId;
    }

    public void setStageId(String stageId) {
        this.stageId = stageId;
    }

    public String getTreePath() {
        return treePath;
    }

    public void setTreePath(String treePath) {
        this.treePath = treePath;
    }

    public String getTreePathTranslated() {
        return treePathTranslated;
    }

    public void setTreePathTranslated(String treePathTranslated) {
        this.treePathTranslated = treePathTranslated;
    }
}
