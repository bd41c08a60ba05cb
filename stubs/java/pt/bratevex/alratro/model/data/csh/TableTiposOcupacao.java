/*
 * Stand-in for the data model's occupation type entity (table TBTIPOS_OCUPACAO).
 */
package pt.bratevex.alratro.model.data.csh;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import pt.bratevex.dif.model.AbstractEntity;
import pt.bratevex.dif.model.AttributePath;

@Entity
@Table(name = "TBTIPOS_OCUPACAO")
public class TableTiposOcupacao extends AbstractEntity {

    private static final long serialVersionUID = 1L;

    /** The plain attributes, by name. */
    public enum Fields {
        codeTipoOcup, descTipoOcup, codeTipo
    }

    /** Attribute paths from this entity. */
    public static class FK extends AttributePath {

        public FK(String path) {
            super(path);
        }
    }

    @Id
    @Column(name = "CD_TIPO_OCUP")
    private Long codeTipoOcup;

    @Column(name = "DS_TIPO_OCUP")
    private String descTipoOcup;

    @Column(name = "CD_TIPO")
    private String codeTipo;

    public Long getCodeTipoOcup() {
        return codeTipoOcup;
    }

    public void setCodeTipoOcup(Long codeTipoOcup) {
        this.codeTipoOcup = codeTipoOcup;
    }

    public String getDescTipoOcup() {
        return descTipoOcup;
    }

    public void setDescTipoOcup(String descTipoOcup) {
        this.descTipoOcup = descTipoOcup;
    }

    public String getCodeTipo() {
        return codeTipo;
    }

    public void setCodeTipo(String codeTipo) {
        this.codeTipo = codeTipo;
    }
}
