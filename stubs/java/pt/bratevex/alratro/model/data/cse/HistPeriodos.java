/*
 * Stand-in for the data model's entity of a student's record per period (table HIST_PERIODOS).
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
@Table(name = "HIST_PERIODOS")
public class HistPeriodos extends AbstractEntity {

    private static final long serialVersionUID = 1L;

    /** The plain attributes, by name. */
    public enum Fields {
    }

    /** Attribute paths from this entity. */
    public static class FK extends AttributePath {

        public FK(String path) {
            super(path);
        }

        public Histalun.FK histalun() {
            return new Histalun.FK(attribute("histalun"));
        }
    }

    @EmbeddedId
    private HistPeriodosId id;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumns({
            @JoinColumn(name = "CD_CURSO", referencedColumnName = "CD_CURSO",
                    insertable = false, updatable = false),
            @JoinColumn(name = "CD_ALUNO", referencedColumnName = "CD_ALUNO",
                    insertable = false, updatable = false),
            @JoinColumn(name = "CD_LECTIVO", referencedColumnName = "CD_LECTIVO",
                    insertable = false, updatable = false)})
    private Histalun histalun;

    public HistPeriodosId getId() {
        return id;
    }

    public void setId(HistPeriodosId id) {
        this.id = id;
    }

    public Histalun getHistalun() {
        return histalun;
    }

    public void setHistalun(Histalun histalun) {
        this.histalun = histalun;
    }
}
