/*
 * Stand-in for the data model's entity of the periods of a school year (table TBPERIODOLECTIVO).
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
@Table(name = "TBPERIODOLECTIVO")
public class TablePeriodolectivo extends AbstractEntity {

    private static final long serialVersionUID = 1L;

    /** The plain attributes, by name. */
    public enum Fields {
    }

    /** Attribute paths from this entity. */
    public static class FK extends AttributePath {

        public FK(String path) {
            super(path);
        }

        public TableLectivo.FK tableLectivo() {
            return new TableLectivo.FK(attribute("tableLectivo"));
        }

        public TablePeriodos.FK tablePeriodos() {
            return new TablePeriodos.FK(attribute("tablePeriodos"));
        }
    }

    @EmbeddedId
    private TablePeriodolectivoId id;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "CD_LECTIVO", referencedColumnName = "CD_LECTIVO", insertable = false, updatable = false)
    private TableLectivo tableLectivo;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "CD_DURACAO", referencedColumnName = "CD_PERIODO", insertable = false, updatable = false)
    private TablePeriodos tablePeriodos;

    public TablePeriodolectivoId getId() {
        return id;
    }

    public void setId(TablePeriodolectivoId id) {
        this.id = id;
    }

    public TableLectivo getTableLectivo() {
        return tableLectivo;
    }

    public void setTableLectivo(TableLectivo tableLectivo) {
        this.tableLectivo = tableLectivo;
    }

    public TablePeriodos getTablePeriodos() {
        return tablePeriodos;
    }

    public void setTablePeriodos(TablePeriodos tablePeriodos) {
        this.tablePeriodos = tablePeriodos;
    }
}
