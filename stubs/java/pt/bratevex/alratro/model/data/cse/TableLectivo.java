/*
 * Stand-in for the data model's school year entity (table TBLECTIVO).
 */
package pt.bratevex.alratro.model.data.cse;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import pt.bratevex.alratro.model.data.csh.ConfigInstituicao;
import pt.bratevex.alratro.model.data.csh.TablePeriodoHorario;
import pt.bratevex.dif.model.AbstractEntity;
import pt.bratevex.dif.model.AttributePath;

@Entity
@Table(name = "TBLECTIVO")
public class TableLectivo extends AbstractEntity {

    private static final long serialVersionUID = 1L;

    /** The plain attributes, by name. */
    public enum Fields {
        codeLectivo, descLectivo, codeActual
    }

    /** Attribute paths from this entity. */
    public static class FK extends AttributePath {

        public FK(String path) {
            super(path);
        }

        public ConfigInstituicao.FK configInstituicaos() {
            return new ConfigInstituicao.FK(attribute("configInstituicaos"));
        }

        public TablePeriodoHorario.FK tablePeriodoHorarios() {
            return new TablePeriodoHorario.FK(attribute("tablePeriodoHorarios"));
        }

        public String CODELECTIVO() {
            return attribute("codeLectivo");
        }
    }

    @Id
    @Column(name = "CD_LECTIVO")
    private String codeLectivo;

    @Column(name = "DS_LECTIVO")
    private String descLectivo;

    @Column(name = "CD_ACTUAL")
    private String codeActual;

    @OneToMany(mappedBy = "tableLectivo")
    private Set<ConfigInstituicao> configInstituicaos = new HashSet<ConfigInstituicao>(0);

    @OneToMany(mappedBy = "tableLectivo")
    private Set<TablePeriodoHorario> tablePeriodoHorarios = new HashSet<TablePeriodoHorario>(0);

    public static FK FK() {
        return new FK(null);
    }

    public String getCodeLectivo() {
        return codeLectivo;
    }

    public void setCodeLectivo(String codeLectivo) {
        this.codeLectivo = codeLectivo;
    }

    public String getDescLectivo() {
        return descLectivo;
    }

    public void setDescLectivo(String descLectivo) {
        this.descLectivo = descLectivo;
    }

    public String getCodeActual() {
        return codeActual;
    }

    public void setCodeActual(String codeActual) {
        this.codeActual = codeActual;
    }

    public Set<ConfigInstituicao> getConfigInstituicaos() {
        return configInstituicaos;
    }

    public void setConfigInstituicaos(Set<ConfigInstituicao> configInstituicaos) {
        this.configInstituicaos = configInstituicaos;
    }

    public Set<TablePeriodoHorario> getTablePeriodoHorarios() {
        return tablePeriodoHorarios;
    }

    public void setTablePeriodoHorarios(Set<TablePeriodoHorario> tablePeriodoHorarios) {
        this.tablePeriodoHorarios = tablePeriodoHorarios;
    }
}
