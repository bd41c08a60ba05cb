/*
 * Stand-in for the data model's class entity (table TURMA).
 */
package pt.bratevex.alratro.model.data.cse;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import pt.bratevex.dif.model.AbstractEntity;
import pt.bratevex.dif.model.AttributePath;

@Entity
@Table(name = "TURMA")
public class Turma extends AbstractEntity {

    private static final long serialVersionUID = 1L;

    /** The plain attributes, by name. */
    public enum Fields {
    }

    /** Attribute paths from this entity. */
    public static class FK extends AttributePath {

        public FK(String path) {
            super(path);
        }

        public TurmaId.FK id() {
            return new TurmaId.FK(attribute("id"));
        }

        public TableDiscip.FK tableDiscip() {
            return new TableDiscip.FK(attribute("tableDiscip"));
        }
    }

    @EmbeddedId
    private TurmaId id;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "CD_DISCIP", referencedColumnName = "CD_DISCIP", insertable = false, updatable = false)
    private TableDiscip tableDiscip;

    public TurmaId getId() {
        return id;
    }

    public void setId(TurmaId id) {
        this.id = id;
    }

    public TableDiscip getTableDiscip() {
        return tableDiscip;
    }

    public void setTableDiscip(TableDiscip tableDiscip) {
        this.tableDiscip = tableDiscip;
    }
}
