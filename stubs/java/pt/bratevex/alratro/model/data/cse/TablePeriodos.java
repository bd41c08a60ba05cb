/*
 * Stand-in for the data model's teaching period entity (table TBPERIODOS).
 */
package pt.bratevex.alratro.model.data.cse;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import pt.bratevex.dif.model.AbstractEntity;
import pt.bratevex.dif.model.AttributePath;

@Entity
@Table(name = "TBPERIODOS")
public class TablePeriodos extends AbstractEntity {

    private static final long serialVersionUID = 1L;

    /** The plain attributes, by name. */
    public enum Fields {
        codePeriodo, descPeriodo
    }

    /** Attribute paths from this entity. */
    public static class FK extends AttributePath {

        public FK(String path) {
            super(path);
        }

        public String CODEPERIODO() {
            return attribute("codePeriodo");
        }
    }

    @Id
    @Column(name = "CD_PERIODO")
    private String codePeriodo;

    @Column(name = "DS_PERIODO")
    private String descPeriodo;

    public String getCodePeriodo() {
        return codePeriodo;
    }

    public void setCodePeriodo(String codePeriodo) {
        this.codePeriodo = codePeriodo;
    }

    public String getDescPeriodo() {
        return descPeriodo;
    }

    public void setDescPeriodo(String descPeriodo) {
        this.descPeriodo = descPeriodo;
    }
}
