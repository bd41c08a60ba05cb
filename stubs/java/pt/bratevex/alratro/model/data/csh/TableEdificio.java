/*
 * Stand-in for the data model's building entity (table TBEDIFICIO).
 */
package pt.bratevex.alratro.model.data.csh;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import pt.bratevex.dif.model.AbstractEntity;
import pt.bratevex.dif.model.AttributePath;

@Entity
@Table(name = "TBEDIFICIO")
public class TableEdificio extends AbstractEntity {

    private static final long serialVersionUID = 1L;

    /** The plain attributes, by name. */
    public enum Fields {
        codeEdificio, descEdificio, descAbreviatura
    }

    /** Attribute paths from this entity. */
    public static class FK extends AttributePath {

        public FK(String path) {
            super(path);
        }

        public String CODEEDIFICIO() {
            return attribute("codeEdificio");
        }

        public String DESCABREVIATURA() {
            return attribute("descAbreviatura");
        }

        public String DESCEDIFICIO() {
            return attribute("descEdificio");
        }
    }

    @Id
    @Column(name = "CD_EDIFICIO")
    private Long codeEdificio;

    @Column(name = "DS_EDIFICIO")
    private String descEdificio;

    @Column(name = "DS_ABREVIATURA")
    private String descAbreviatura;

    public Long getCodeEdificio() {
        return codeEdificio;
    }

    public void setCodeEdificio(Long codeEdificio) {
        this.codeEdificio = codeEdificio;
    }

    public String getDescEdificio() {
        return descEdificio;
    }

    public void setDescEdificio(String descEdificio) {
        this.descEdificio = descEdificio;
    }

    public String getDescAbreviatura() {
        return descAbreviatura;
    }

    public void setDescAbreviatura(String descAbreviatura) {
        this.descAbreviatura = descAbreviatura;
    }
}
