/*
 * Stand-in for the framework's record of a workflow state (table WORKFLOW_STATE).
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
@Table(name = "WORKFLOW_STATE")
public class WorkflowState extends AbstractEntity {

    private static final long serialVersionUID = 1L;

    /** The plain attributes, by name. */
    public enum Fields {
        id, keyword, name, nameTranslated, isFinal, isFinalSuccess
    }

    /** Attribute paths from this entity. */
    public static class FK extends AttributePath {

        public FK(String path) {
            super(path);
        }

        public Workflow.FK workflow() {
            return new Workflow.FK(attribute("workflow"));
        }

        public String KEYWORD() {
            return attribute("keyword");
        }
    }

    @Id
    @Column(name = "ID")
    @SequenceGenerator(name = "WORKFLOW_STATE_SEQ", sequenceName = "WORKFLOW_STATE_SEQ", allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "WORKFLOW_STATE_SEQ")
    private Long id;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "WORKFLOW_ID")
    private Workflow workflow;

    @Column(name = "KEYWORD")
    private String keyword;

    @Column(name = "NAME")
    private String name;

    @Column(name = "NAME_TRANSLATED")
    private String nameTranslated;

    @Column(name = "IS_FINAL")
    private boolean isFinal;

    @Column(name = "IS_FINAL_SUCCESS")
    private boolean isFinalSuccess;

    public static FK FK() {
        return new FK(null);
    }

    public static IDataSet<WorkflowState> getDataSetInstance() {
        return new HibernateDataSet<WorkflowState>(WorkflowState.class);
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

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameTranslated() {
        return nameTranslated;
    }

    public void setNameTranslated(String nameTranslated) {
        this.nameTranslated = nameTranslated;
    }

    public boolean isIsFinal() {
        return isFinal;
    }

    public void setIsFinal(boolean isFinal) {
        this.isFinal = isFinal;
    }

    public boolean isIsFinalSuccess() {
        return isFinalSuccess;
    }

    public void setIsFinalSuccess(boolean isFinalSuccess) {
        this.isFinalSuccess = isFinalSuccess;
    }
}
