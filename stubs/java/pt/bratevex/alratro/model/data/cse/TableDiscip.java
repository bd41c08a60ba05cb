/*
 * Stand-in for the data model's curricular unit entity (table TBDISCIP).
 */
package pt.bratevex.alratro.model.data.cse;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import pt.bratevex.dif.model.AbstractEntity;
import pt.bratevex.dif.model.AttributePath;

@Entity
@Table(name = "TBDISCIP")
public class TableDiscip extends AbstractEntity {

    private static final long serialVersionUID = 1L;

    /** The plain attributes, by name. */
    public enum Fields {
        codeDiscip, descDiscip, descAbreviatura, codePublico
    }

    /** Attribute paths from this entity. */
    public static class FK extends AttributePath {

        public FK(String path) {
            super(path);
        }

        public String CODEDISCIP() {
            return attribute("codeDiscip");
        }

        public String DESCDISCIP() {
            return attribute("descDiscip");
        }
    }

    @Id
    @Column(name = "CD_DISCIP")
    private Long codeDiscip;

    @Column(name = "DS_DISCIP")
    private String descDiscip;

    @Column(name = "DS_ABREVIATURA")
    private String descAbreviatura;

    @Column(name = "CD_PUBLICO")
    private String codePublico;

    public Long getCodeDiscip() {
        return codeDiscip;
    }

    public void setCodeDiscip(Long codeDiscip) {
        this.codeDiscip = codeDiscip;
    }

    public String getDescDiscip() {
        return descDiscip;
    }

    public void setDescDiscip(String descDiscip) {
        this.descDiscip = descDiscip;
    }

    public String getDescAbreviatura() {
        return descAbreviatura;
    }

    public void setDescAbreviatura(String descAbreviatura) {
        this.descAbreviatura = descAbreviatura;
    }

    public String getCodePublico() {
        return codePublico;
    }

    public void setCodePublico(String codePublico) {
        this.codePublico = codePublico;
    }
}
