/*
 * Stand-in for the data model's room category entity (table TBCATEGORIA_SALA).
 */
package pt.bratevex.alratro.model.data.csh;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import pt.bratevex.dif.model.AbstractEntity;
import pt.bratevex.dif.model.AttributePath;

@Entity
@Table(name = "TBCATEGORIA_SALA")
public class TableCategoriaSala extends AbstractEntity {

    private static final long serialVersionUID = 1L;

    /** The plain attributes, by name. */
    public enum Fields {
        codeCategoria, descCategoria, descAbreviatura
    }

    /** Attribute paths from this entity. */
    public static class FK extends AttributePath {

        public FK(String path) {
            super(path);
        }

        public String CODECATEGORIA() {
            return attribute("codeCategoria");
        }

        public String DESCABREVIATURA() {
            return attribute("descAbreviatura");
        }

        public String DESCCATEGORIA() {
            return attribute("descCategoria");
        }
    }

    @Id
    @Column(name = "CD_CATEGORIA")
    private Long codeCategoria;

    @Column(name = "DS_CATEGORIA")
    private String descCategoria;

    @Column(name = "DS_ABREVIATURA")
    private String descAbreviatura;

    public Long getCodeCategoria() {
        return codeCategoria;
    }

    public void setCodeCategoria(Long codeCategoria) {
        this.codeCategoria = codeCategoria;
    }

    public String getDescCategoria() {
        return descCategoria;
    }

    public void setDescCategoria(String descCategoria) {
        this.descCategoria = descCategoria;
    }

    public String getDescAbreviatura() {
        return descAbreviatura;
    }

    public void setDescAbreviatura(String descAbreviatura) {
        this.descAbreviatura = descAbreviatura;
    }
}
