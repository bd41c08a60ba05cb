/*
 * Stand-in for the data model's timetable period link entity (table PERIODO_HORARIO).
 * It links an institution's configuration for a year to a timetable period.
 */
package pt.bratevex.alratro.model.data.csh;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import pt.bratevex.dif.model.AbstractEntity;
import pt.bratevex.dif.model.AttributePath;

@Entity
@Table(name = "PERIODO_HORARIO")
public class PeriodoHorario extends AbstractEntity {

    private static final long serialVersionUID = 1L;

    /** The plain attributes, by name. */
    public enum Fields {
        id
    }

    /** Attribute paths from this entity. */
    public static class FK extends AttributePath {

        public FK(String path) {
            super(path);
        }

        public ConfigInstituicao.FK configInstituicao() {
            return new ConfigInstituicao.FK(attribute("configInstituicao"));
        }

        public TablePeriodoHorario.FK tablePeriodoHorario() {
            return new TablePeriodoHorario.FK(attribute("tablePeriodoHorario"));
        }
    }

    @Id
    @Column(name = "ID")
    private Long id;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumns({
            @JoinColumn(name = "CD_LECTIVO", referencedColumnName = "CD_LECTIVO"),
            @JoinColumn(name = "CD_INSTITUICAO", referencedColumnName = "CD_INSTITUICAO")})
    private ConfigInstituicao configInstituicao;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_PERIODO")
    private TablePeriodoHorario tablePeriodoHorario;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public ConfigInstituicao getConfigInstituicao() {
        return configInstituicao;
    }

    public void setConfigInstituicao(ConfigInstituicao configInstituicao) {
        this.configInstituicao = configInstituicao;
    }

    public TablePeriodoHorario getTablePeriodoHorario() {
        return tablePeriodoHorario;
    }

    public void setTablePeriodoHorario(TablePeriodoHorario tablePeriodoHorario) {
        this.tablePeriodoHorario = tablePeriodoHorario;
    }
}
