/*
 * Stand-in for the data model's timetable period entity (table TBPERIODO_HORARIO).
 */
package pt.bratevex.alratro.model.data.csh;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import pt.bratevex.alratro.model.data.cse.TableLectivo;
import pt.bratevex.dif.model.AbstractEntity;
import pt.bratevex.dif.model.AttributePath;

@Entity
@Table(name = "TBPERIODO_HORARIO")
public class TablePeriodoHorario extends AbstractEntity {

    private static final long serialVersionUID = 1L;

    /** The plain attributes, by name. */
    public enum Fields {
        id, descricao, dateInicio, dateFim, codePublico
    }

    /** Attribute paths from this entity. */
    public static class FK extends AttributePath {

        public FK(String path) {
            super(path);
        }

        public TableLectivo.FK tableLectivo() {
            return new TableLectivo.FK(attribute("tableLectivo"));
        }

        public PeriodoHorario.FK periodoHorarios() {
            return new PeriodoHorario.FK(attribute("periodoHorarios"));
        }

        public String CODEPUBLICO() {
            return attribute("codePublico");
        }
    }

    @Id
    @Column(name = "ID")
    private Long id;

    @Column(name = "DESCRICAO")
    private String descricao;

    @Temporal(TemporalType.DATE)
    @Column(name = "DT_INICIO")
    private Date dateInicio;

    @Temporal(TemporalType.DATE)
    @Column(name = "DT_FIM")
    private Date dateFim;

    @Column(name = "CD_PUBLICO")
    private String codePublico;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "CD_LECTIVO")
    private TableLectivo tableLectivo;

    @OneToMany(mappedBy = "tablePeriodoHorario")
    private Set<PeriodoHorario> periodoHorarios = new HashSet<PeriodoHorario>(0);

    public static FK FK() {
        return new FK(null);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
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

    public String getCodePublico() {
        return codePublico;
    }

    public void setCodePublico(String codePublico) {
        this.codePublico = codePublico;
    }

    public TableLectivo getTableLectivo() {
        return tableLectivo;
    }

    public void setTableLectivo(TableLectivo tableLectivo) {
        this.tableLectivo = tableLectivo;
    }

    public Set<PeriodoHorario> getPeriodoHorarios() {
        return periodoHorarios;
    }

    public void setPeriodoHorarios(Set<PeriodoHorario> periodoHorarios) {
        this.periodoHorarios = periodoHorarios;
    }
}
