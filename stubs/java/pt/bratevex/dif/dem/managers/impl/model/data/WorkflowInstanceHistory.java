/*
 * Stand-in for the framework's record of an action run on a workflow instance (table
 * WORKFLOW_INSTANCE_HISTORY): states before and after, who ran it, when, and the rules' notes.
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
import pt.bratevex.dif.model.dataset.HibernateDataSet;
import pt.bratevex.dif.model.dataset.IDataSet;

@Entity
@Table(name = "WORKFLOW_INSTANCE_HISTORY")
public class WorkflowInstanceHistory extends AbstractEntity {

    private static final long serialVersionUID = 1L;

    /** The plain attributes, by name. */
    public enum Fields {
        id, actionKeyword, userID, dateAction, notes
    }

    /** Attribute paths from this entity. */
    public static class FK extends AttributePath {

        public FK(String path) {
            super(path);
        }

        public WorkflowInstance.FK workflowInstance() {
            return new WorkflowInstance.FK(attribute("workflowInstance"));
        }

        public String ID() {
            return attribute("id");
        }
    }

    @Id
    @Column(name = "ID")
    @SequenceGenerator(name = "WORKFLOW_INSTANCE_HISTORY_SEQ", sequenceName = "WORKFLOW_INSTANCE_HISTORY_SEQ", allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "WORKFLOW_INSTANCE_HISTORY_SEQ")
    private Long id;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "WORKFLOW_INSTANCE_ID")
    private WorkflowInstance workflowInstance;

    /** The action run; null for the creation of the instance. */
    @Column(name = "ACTION_KEYWORD")
    private String actionKeyword;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "STATE_FROM_ID")
    private WorkflowState stateFrom;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "STATE_TO_ID")
    private WorkflowState stateTo;

    @Column(name = "USER_ID")
    private String userID;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "DT_ACTION")
    private Date dateAction;

    @Column(name = "NOTES")
    private String notes;

    public static FK FK() {
        return new FK(null);
    }

    public static IDataSet<WorkflowInstanceHistory> getDataSetInstance() {
        return new HibernateDataSet<WorkflowInstanceHistory>(WorkflowInstanceHistory.class);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public WorkflowInstance getWorkflowInstance() {
        return workflowInstance;
    }

    public void setWorkflowInstance(WorkflowInstance workflowInstance) {
        this.workflowInstance = workflowInstance;
    }

    public String getActionKeyword() {
        return actionKeyword;
    }

    public void setActionKeyword(String actionKeyword) {
        this.actionKeyword = actionKeyword;
    }

    public WorkflowState getStateFrom() {
        return stateFrom;
    }

    public void setStateFrom(WorkflowState stateFrom) {
        this.stateFrom = stateFrom;
    }

    public WorkflowState getStateTo() {
        return stateTo;
    }

    public void setStateTo(WorkflowState stateTo) {
        this.stateTo = stateTo;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public Date getDateAction() {
        return dateAction;
    }

    public void setDateAction(Date dateAction) {
        this.dateAction = dateAction;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
