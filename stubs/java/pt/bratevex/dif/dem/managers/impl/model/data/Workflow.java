/*
 * Stand-in for the framework's record of a workflow version (table WORKFLOW).
 */
package pt.bratevex.dif.dem.managers.impl.model.data;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import pt.bratevex.dif.model.AbstractEntity;
import pt.bratevex.dif.model.AttributePath;
import pt.bratevex.dif.model.dataset.HibernateDataSet;
import pt.bratevex.dif.model.dataset.IDataSet;

@Entity
@Table(name = "WORKFLOW")
public class Workflow extends AbstractEntity {

    private static final long serialVersionUID = 1L;

    /** The plain attributes, by name. */
    public enum Fields {
        id, businessClassID, businessVersion, name, nameTranslated, creationStageID
    }

    /** Attribute paths from this entity. */
    public static class FK extends AttributePath {

        public FK(String path) {
            super(path);
        }

        public String ID() {
            return attribute("id");
        }

        public String BUSINESSCLASSID() {
            return attribute("businessClassID");
        }

        public String BUSINESSVERSION() {
            return attribute("businessVersion");
        }
    }

    @Id
    @Column(name = "ID")
    @SequenceGenerator(name = "WORKFLOW_SEQ", sequenceName = "WORKFLOW_SEQ", allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "WORKFLOW_SEQ")
    private Long id;

    /** The id the workflow class is bound under in the IoC registry. */
    @Column(name = "BUSINESS_CLASS_ID")
    private String businessClassID;

    @Column(name = "BUSINESS_VERSION")
    private Long businessVersion;

    @Column(name = "NAME")
    private String name;

    @Column(name = "NAME_TRANSLATED")
    private String nameTranslated;

    @Column(name = "CREATION_STAGE_ID")
    private String creationStageID;

    public static FK FK() {
        return new FK(null);
    }

    public static IDataSet<Workflow> getDataSetInstance() {
        return new HibernateDataSet<Workflow>(Workflow.class);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBusinessClassID() {
        return businessClassID;
    }

    public void setBusinessClassID(String businessClassID) {
        this.businessClassID = businessClassID;
    }

    public Long getBusinessVersion() {
        return businessVersion;
    }

    public void setBusinessVersion(Long businessVersion) {
        this.businessVersion = businessVersion;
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

    public String getCreationStageID() {
        return creationStageID;
    }

    public void setCreationStageID(String creationStageID) {
        this.creationStageID = creationStageID;
    }
}
