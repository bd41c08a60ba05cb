/*
 * Stand-in for the framework's record of a workflow instance (table WORKFLOW_INSTANCE): its
 * workflow, business id, current state and last context variables.
 */
package pt.bratevex.dif.dem.managers.impl.model.data;

import java.util.Date;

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
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import pt.bratevex.dif.model.AbstractEntity;
import pt.bratevex.dif.model.AttributePath;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.HibernateDataSet;
import pt.bratevex.dif.model.dataset.IDataSet;

@Entity
@Table(name = "WORKFLOW_INSTANCE")
public class WorkflowInstance extends AbstractEntity {

    private static final long serialVersionUID = 1L;

    /** The plain attributes, by name. */
    public enum Fields {
        id, businessID, contextVariables, dateCreation, dateLastChange
    }

    /** Attribute paths from this entity. */
    public static class FK extends AttributePath {

        public FK(String path) {
            super(path);
        }

        public Workflow.FK workflow() {
            return new Workflow.FK(attribute("workflow"));
        }

        public WorkflowState.FK workflowState() {
            return new WorkflowState.FK(attribute("workflowState"));
        }

        public String ID() {
            return attribute("id");
        }

        public String BUSINESSID() {
            return attribute("businessID");
        }
    }

    @Id
    @Column(name = "ID")
    @SequenceGenerator(name = "WORKFLOW_INSTANCE_SEQ", sequenceName = "WORKFLOW_INSTANCE_SEQ", allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "WORKFLOW_INSTANCE_SEQ")
    private Long id;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "WORKFLOW_ID")
    private Workflow workflow;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "STATE_ID")
    private WorkflowState workflowState;

    @Column(name = "BUSINESS_ID")
    private String businessID;

    /** The context parameters after the last action, one "name=value" a line. */
    @Column(name = "CONTEXT_VARIABLES")
    private String contextVariables;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "DT_CREATION")
    private Date dateCreation;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "DT_LAST_CHANGE")
    private Date dateLastChange;

    public static FK FK() {
        return new FK(null);
    }

    public static IDataSet<WorkflowInstance> getDataSetInstance() {
        return new HibernateDataSet<WorkflowInstance>(WorkflowInstance.class);
    }

    public static WorkflowInstance getInstance(Long id) throws DataSetException {
        return getDataSetInstance().get(id.toString());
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

    public WorkflowState getWorkflowState() {
        return workflowState;
    }

    public void setWorkflowState(WorkflowState workflowState) {
        this.workflowState = workflowState;
    }

    public String getBusinessID() {
        return businessID;
    }

    public void setBusinessID(String businessID) {
        this.businessID = businessID;
    }

    public String getContextVariables() {
        return contextVariables;
    }

    public void setContextVariables(String contextVariables) {
        this.contextVariables = contextVariables;
    }

    public Date getDateCreation() {
        return dateCreation;
    }

    public void setDateCreation(Date dateCreation) {
        this.dateCreation = dateCreation;
    }

    public Date getDateLastChange() {
        return dateLastChange;
    }

    public void setDateLastChange(Date dateLastChange) {
        this.dateLastChange = dateLastChange;
    }
}
