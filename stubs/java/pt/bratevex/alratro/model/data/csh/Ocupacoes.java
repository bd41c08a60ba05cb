/*
 * Stand-in for the data model's occupation entity, a booked timetable cell on a date (table OCUPACOES).
 */
package pt.bratevex.alratro.model.data.csh;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

import pt.bratevex.dif.model.AbstractEntity;
import pt.bratevex.dif.model.AttributePath;

@Entity
@Table(name = "OCUPACOES")
public class Ocupacoes extends AbstractEntity {

    private static final long serialVersionUID = 1L;

    /** The plain attributes, by name. */
    public enum Fields {
        duracaoAula, observacoes
    }

    /** Attribute paths from this entity. */
    public static class FK extends AttributePath {

        public FK(String path) {
            super(path);
        }

        public OcupacoesId.FK id() {
            return new OcupacoesId.FK(attribute("id"));
        }

        public String OBSERVACOES() {
            return attribute("observacoes");
        }
    }

    @EmbeddedId
    private OcupacoesId id;

    @Column(name = "DURACAO_AULA")
    private Long duracaoAula;

    @Column(name = "OBSERVACOES")
    private String observacoes;

    public OcupacoesId getId() {
        return id;
    }

    public void setId(OcupacoesId id) {
        this.id = id;
    }

    public Long getDuracaoAula() {
        return duracaoAula;
    }

    public void setDuracaoAula(Long duracaoAula) {
        this.duracaoAula = duracaoAula;
    }

    public String getObservacoes() {
        return observacoes;
    }

    public void setObservacoes(String observacoes) {
        this.observacoes = observacoes;
    }
}
