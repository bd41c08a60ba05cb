/*
 * Stand-in for the data model's base timetable configuration entity (table CONFIG_BASE_HORARIO).
 * Hours and durations are in minutes.
 */
package pt.bratevex.alratro.model.data.csh;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import pt.bratevex.dif.model.AbstractEntity;
import pt.bratevex.dif.model.AttributePath;

@Entity
@Table(name = "CONFIG_BASE_HORARIO")
public class ConfigBaseHorario extends AbstractEntity {

    private static final long serialVersionUID = 1L;

    /** The plain attributes, by name. */
    public enum Fields {
        id, horaInicial, horaFinal, duracaoMinima, duracaoMaxima
    }

    /** Attribute paths from this entity. */
    public static class FK extends AttributePath {

        public FK(String path) {
            super(path);
        }

        public ConfigInstituicao.FK configInstituicaos() {
            return new ConfigInstituicao.FK(attribute("configInstituicaos"));
        }
    }

    @Id
    @Column(name = "ID")
    private Long id;

    @Column(name = "HORA_INICIAL")
    private Long horaInicial;

    @Column(name = "HORA_FINAL")
    private Long horaFinal;

    @Column(name = "DURACAO_MINIMA")
    private Long duracaoMinima;

    @Column(name = "DURACAO_MAXIMA")
    private Long duracaoMaxima;

    @OneToMany(mappedBy = "configBaseHorario")
    private Set<ConfigInstituicao> configInstituicaos = new HashSet<ConfigInstituicao>(0);

    public static FK FK() {
        return new FK(null);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getHoraInicial() {
        return horaInicial;
    }

    public void setHoraInicial(Long horaInicial) {
        this.horaInicial = horaInicial;
    }

    public Long getHoraFinal() {
        return horaFinal;
    }

    public void setHoraFinal(Long horaFinal) {
        this.horaFinal = horaFinal;
    }

    public Long getDuracaoMinima() {
        return duracaoMinima;
    }

    public void setDuracaoMinima(Long duracaoMinima) {
        this.duracaoMinima = duracaoMinima;
    }

    public Long getDuracaoMaxima() {
        return duracaoMaxima;
    }

    public void setDuracaoMaxima(Long duracaoMaxima) {
        this.duracaoMaxima = duracaoMaxima;
    }

    public Set<ConfigInstituicao> getConfigInstituicaos() {
        return configInstituicaos;
    }

    public void setConfigInstituicaos(Set<ConfigInstituicao> configInstituicaos) {
        this.configInstituicaos = configInstituicaos;
    }
}
