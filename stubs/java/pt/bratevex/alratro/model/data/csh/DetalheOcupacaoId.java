/*
 * Stand-in for the data model's composite id of DetalheOcupacao (table DETALHE_OCUPACAO).
 */
package pt.bratevex.alratro.model.data.csh;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import pt.bratevex.dif.model.AbstractEntityId;

@Embeddable
public class DetalheOcupacaoId extends AbstractEntityId {

    private static final long serialVersionUID = 1L;

    /** The id attributes, by name, in the order of the id's text form (a:b:...). */
    public enum Fields {
        campoReferencia, dateOcupacao, numberOcupacao
    }

    @Column(name = "CAMPO_REFERENCIA")
    private Long campoReferencia;

    @Temporal(TemporalType.DATE)
    @Column(name = "DT_OCUPACAO")
    private Date dateOcupacao;

    @Column(name = "NR_OCUPACAO")
    private Long numberOcupacao;

    public Long getCampoReferencia() {
        return campoReferencia;
    }

    public void setCampoReferencia(Long campoReferencia) {
        this.campoReferencia = campoReferencia;
    }

    public Date getDateOcupacao() {
        return dateOcupacao;
    }

    public void setDateOcupacao(Date dateOcupacao) {
        this.dateOcupacao = dateOcupacao;
    }

    public Long getNumberOcupacao() {
        return numberOcupacao;
    }

    public void setNumberOcupacao(Long numberOcupacao) {
        this.numberOcupacao = numberOcupacao;
    }
}
