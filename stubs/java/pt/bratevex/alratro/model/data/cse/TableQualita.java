/*
 * Stand-in for the data model's qualitative grade entity (table TBQUALITA).
 */
package pt.bratevex.alratro.model.data.cse;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import pt.bratevex.dif.model.AbstractEntity;

@Entity
@Table(name = "TBQUALITA")
public class TableQualita extends AbstractEntity {

    private static final long serialVersionUID = 1L;

    /** The plain attributes, by name. */
    public enum Fields {
        codeQualita, descQualita, notaMin
    }

    @Id
    @Column(name = "CD_QUALITA")
    private Long codeQualita;

    @Column(name = "DS_QUALITA")
    private String descQualita;

    @Column(name = "NOTA_MIN")
    private BigDecimal notaMin;

    public Long getCodeQualita() {
        return codeQualita;
    }

    public void setCodeQualita(Long codeQualita) {
        this.codeQualita = codeQualita;
    }

    public String getDescQualita() {
        return descQualita;
    }

    public void setDescQualita(String descQualita) {
        this.descQualita = descQualita;
    }

    public BigDecimal getNotaMin() {
        return notaMin;
    }

    public void setNotaMin(BigDecimal notaMin) {
        this.notaMin = notaMin;
    }
}
