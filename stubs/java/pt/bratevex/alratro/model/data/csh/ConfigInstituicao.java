/*
 * Stand-in for the data model's institution timetable configuration entity (table CONFIG_INSTITUICAO).
 * One row per institution and school year.
 */
package pt.bratevex.alratro.model.data.csh;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import pt.bratevex.alratro.model.data.alratro.TableInstituic;
import pt.bratevex.alratro.model.data.cse.TableLectivo;
import pt.bratevex.dif.model.AbstractEntity;
import pt.bratevex.dif.model.AttributePath;

@Entity
@Table(name = "CONFIG_INSTITUICAO")
public class ConfigInstituicao extends AbstractEntity {

    private static final long serialVersionUID = 1L;

    /** The plain attributes, by name. */
    public enum Fields {
        horariosFechados
    }

    /** Attribute paths from this entity. */
    public static class FK extends AttributePath {

        public FK(String path) {
            super(path);
        }

        public ConfigInstituicaoId.FK id() {
            return new ConfigInstituicaoId.FK(attribute("id"));
        }

        public TableLectivo.FK tableLectivo() {
            return new TableLectivo.FK(attribute("tableLectivo"));
        }

        public TableInstituic.FK tableInstituic() {
            return new TableInstituic.FK(attribute("tableInstituic"));
        }

        public PeriodoHorario.FK periodoHorarios() {
            return new PeriodoHorario.FK(attribute("periodoHorarios"));
        }

        public String HORARIOSFECHADOS() {
            return attribute("horariosFechados");
        }
    }

    @EmbeddedId
    private ConfigInstituicaoId id;

    @Column(name = "HORARIOS_FECHADOS")
    private String horariosFechados;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "CD_LECTIVO", referencedColumnName = "CD_LECTIVO", insertable = false, updatable = false)
    private TableLectivo tableLectivo;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "CD_INSTITUICAO", referencedColumnName = "CD_INSTITUIC", insertable = false, updatable = false)
    private TableInstituic tableInstituic;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_CFG_BASE")
    private ConfigBaseHorario configBaseHorario;

    @OneToMany(mappedBy = "configInstituicao")
    private Set<PeriodoHorario> periodoHorarios = new HashSet<PeriodoHorario>(0);

    public static FK FK() {
        return new FK(null);
    }

    public ConfigInstituicaoId getId() {
        return id;
    }

    public void setId(ConfigInstituicaoId id) {
        this.id = id;
    }

    public String getHorariosFechados() {
        return horariosFechados;
    }

    public void setHorariosFechados(String horariosFechados) {
        this.horariosFechados = horariosFechados;
    }

    public TableLectivo getTableLectivo() {
        return tableLectivo;
    }

    public void setTableLectivo(TableLectivo tableLectivo) {
        this.tableLectivo = tableLectivo;
    }

    public TableInstituic getTableInstituic() {
        return tableInstituic;
    }

    public void setTableInstituic(TableInstituic tableInstituic) {
        this.tableInstituic = tableInstituic;
    }

    public ConfigBaseHorario getConfigBaseHorario() {
        return configBaseHorario;
    }

    public void setConfigBaseHorario(ConfigBaseHorario configBaseHorario) {
        this.configBaseHorario = configBaseHorario;
    }

    public Set<PeriodoHorario> getPeriodoHorarios() {
        return periodoHorarios;
    }

    public void setPeriodoHorarios(Set<PeriodoHorario> periodoHorarios) {
        this.periodoHorarios = periodoHorarios;
    }
}
