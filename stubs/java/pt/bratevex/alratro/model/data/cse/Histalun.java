/*
 * Stand-in for the data model's entity of a student's yearly record (table HISTALUN).
 */
package pt.bratevex.alratro.model.data.cse;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import pt.bratevex.dif.model.AbstractEntity;
import pt.bratevex.dif.model.AttributePath;

@Entity
@Table(name = "HISTALUN")
public class Histalun extends AbstractEntity {

    private static final long serialVersionUID = 1L;

    /** The plain attributes, by name. */
    public enum Fields {
    }

    /** Attribute paths from this entity. */
    public static class FK extends AttributePath {

        public FK(String path) {
            super(path);
        }

        public HistalunId.FK id() {
            return new HistalunId.FK(attribute("id"));
        }

        public Alunos.FK alunos() {
            return new Alunos.FK(attribute("alunos"));
        }

        public TableLectivo.FK tableLectivo() {
            return new TableLectivo.FK(attribute("tableLectivo"));
        }
    }

    @EmbeddedId
    private HistalunId id;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumns({
            @JoinColumn(name = "CD_CURSO", referencedColumnName = "CD_CURSO",
                    insertable = false, updatable = false),
            @JoinColumn(name = "CD_ALUNO", referencedColumnName = "CD_ALUNO",
                    insertable = false, updatable = false)})
    private Alunos alunos;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "CD_LECTIVO", referencedColumnName = "CD_LECTIVO", insertable = false, updatable = false)
    private TableLectivo tableLectivo;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "CD_TURNO")
    private TableTurnos tableTurnos;

    public HistalunId getId() {
        return id;
    }

    public void setId(HistalunId id) {
        this.id = id;
    }

    public Alunos getAlunos() {
        return alunos;
    }

    public void setAlunos(Alunos alunos) {
        this.alunos = alunos;
    }

    public TableLectivo getTableLectivo() {
        return tableLectivo;
    }

    public void setTableLectivo(TableLectivo tableLectivo) {
        this.tableLectivo = tableLectivo;
    }

    public TableTurnos getTableTurnos() {
        return tableTurnos;
    }

    public void setTableTurnos(TableTurnos tableTurnos) {
        this.tableTurnos = tableTurnos;
    }
}
