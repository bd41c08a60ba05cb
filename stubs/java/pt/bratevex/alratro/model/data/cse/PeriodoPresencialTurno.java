/*
 * Stand-in for the data model's entity of a shift's attendance periods (table PERIODO_PRESENCIAL_TURNO).
 */
package pt.bratevex.alratro.model.data.cse;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import pt.bratevex.dif.model.AbstractEntity;
import pt.bratevex.dif.model.AttributePath;

@Entity
@Table(name = "PERIODO_PRESENCIAL_TURNO")
public class PeriodoPresencialTurno extends AbstractEntity {

    private static final long serialVersionUID = 1L;

    /** The plain attributes, by name. */
    public enum Fields {
        id, dateInicio, dateFim
    }

    /** Attribute paths from this entity. */
    public static class FK extends AttributePath {

        public FK(String path) {
            super(path);
        }

        public TableTurnos.FK tableTurnos() {
            return new TableTurnos.FK(attribute("tableTurnos"));
        }

        public TableLectivo.FK tableLectivo() {
            return new TableLectivo.FK(attribute("tableLectivo"));
        }
    }

    @Id
    @Column(name = "ID")
    private Long id;

    @Temporal(TemporalType.DATE)
    @Column(name = "DT_INICIO")
    private Date dateInicio;

    @Temporal(TemporalType.DATE)
    @Column(name = "DT_FIM")
    private Date dateFim;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "CD_TURNO")
    private TableTurnos tableTurnos;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "CD_LECTIVO")
    private TableLectivo tableLectivo;

    public static FK FK() {
        return new FK(null);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getDateInicio() {
        return dateInicio;
    }

    public void setDateInicio(Date dateInicio) {
        this.dateInicio = dateInicio;
    }

    public Date getDateFim() {
        return dateFim;
    }

    public void setDateFim(Date dateFim) {
        this.dateFim = dateFim;
    }

    public TableTurnos getTableTurnos() {
        return tableTurnos;
    }

    public void setTableTurnos(TableTurnos tableTurnos) {
        this.tableTurnos = tableTurnos;
    }

    public TableLectivo getTableLectivo() {
        return tableLectivo;
    }

    public void setTableLectivo(TableLectivo tableLectivo) {
        this.tableLectivo = tableLectivo;
    }
}
