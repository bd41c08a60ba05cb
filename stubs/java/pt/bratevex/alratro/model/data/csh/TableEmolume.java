/*
 * Stand-in for the data model's fee entity (table TBEMOLUME).
 */
package pt.bratevex.alratro.model.data.csh;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import pt.bratevex.dif.model.AbstractEntity;
import pt.bratevex.dif.model.AttributePath;

@Entity
@Table(name = "TBEMOLUME")
public class TableEmolume extends AbstractEntity {

    private static final long serialVersionUID = 1L;

    /** The plain attributes, by name. */
    public enum Fields {
        codeEmolume, descEmolume
    }

    /** Attribute paths from this entity. */
    public static class FK extends AttributePath {

        public FK(String path) {
            super(path);
        }

        public String CODEEMOLUME() {
            return attribute("codeEmolume");
        }

        public String DESCEMOLUME() {
            return attribute("descEmolume");
        }
    }

    @Id
    @Column(name = "CD_EMOLUME")
    private Long codeEmolume;

    @Column(name = "DS_EMOLUME")
    private String descEmolume;

    public Long getCodeEmolume() {
        return codeEmolume;
    }

    public void setCodeEmolume(Long codeEmolume) {
        this.codeEmolume = codeEmolume;
    }

    public String getDescEmolume() {
        return descEmolume;
    }

    public void setDescEmolume(String descEmolume) {
        this.descEmolume = descEmolume;
    }
}
