/*
 * Stand-in for the data model's timetable cell configuration entity (table CONFIGURACAO_HORARIO).
 * The start hour is in minutes since midnight.
 */
package pt.bratevex.alratro.model.data.csh;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import pt.bratevex.dif.model.AbstractEntity;
import pt.bratevex.dif.model.AttributePath;
import pt.bratevex.dif.model.dataset.HibernateDataSet;
import pt.bratevex.dif.model.dataset.IDataSet;

@Entity
@Table(name = "CONFIGURACAO_HORARIO")
public class ConfiguracaoHorario extends AbstractEntity {

    private static final long serialVersionUID = 1L;

    /** The plain attributes, by name. */
    public enum Fields {
        campoReferencia
    }

    /** Attribute paths from this entity. */
    public static class FK extends AttributePath {

        public FK(String path) {
            super(path);
        }

        public ConfiguracaoHorarioId.FK id() {
            return new ConfiguracaoHorarioId.FK(attribute("id"));
        }

        public ConfigInstituicao.FK configInstituicao() {
            return new ConfigInstituicao.FK(attribute("configInstituicao"));
        }
    }

    @EmbeddedId
    private ConfiguracaoHorarioId id;

    @Column(name = "CAMPO_REFERENCIA")
    private Long campoReferencia;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumns({
            @JoinColumn(name = "CD_LECTIVO", referencedColumnName = "CD_LECTIVO",
                    insertable = false, updatable = false),
            @JoinColumn(name = "CD_INSTITUICAO", referencedColumnName = "CD_INSTITUICAO",
                    insertable = false, updatable = false)})
    private ConfigInstituicao configInstituicao;

    public static FK FK() {
        return new FK(null);
    }

    public static IDataSet<ConfiguracaoHorario> getDataSetInstance() {
        return new HibernateDataSet<ConfiguracaoHorario>(ConfiguracaoHorario.class);
    }

    public ConfiguracaoHorarioId getId() {
        return id;
    }

    public void setId(ConfiguracaoHorarioId id) {
        this.id = id;
    }

    public Long getCampoReferencia() {
        return campoReferencia;
    }

    public void setCampoReferencia(Long campoReferencia) {
        this.campoReferencia = campoReferencia;
    }

    public ConfigInstituicao getConfigInstituicao() {
        return configInstituicao;
    }

    public void setConfigInstituicao(ConfigInstituicao configInstituicao) {
        this.configInstituicao = configInstituicao;
    }
}
