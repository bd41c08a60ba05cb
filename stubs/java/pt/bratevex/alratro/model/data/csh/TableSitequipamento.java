/*
 * Stand-in for the data model's equipment situation entity (table TBSITEQUIPAMENTO).
 */
package pt.bratevex.alratro.model.data.csh;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import pt.bratevex.dif.model.AbstractEntity;
import pt.bratevex.dif.model.AttributePath;

@Entity
@Table(name = "TBSITEQUIPAMENTO")
public class TableSitequipamento extends AbstractEntity {

    private static final long serialVersionUID = 1L;

    /** The plain attributes, by name. */
    public enum Fields {
        codeSitEquip, descSitEquip
    }

    /** Attribute paths from this entity. */
    public static class FK extends AttributePath {

        public FK(String path) {
            super(path);
        }

        public String CODESITEQUIP() {
            return attribute("codeSitEquip");
        }

        public String DESCSITEQUIP() {
            return attribute("descSitEquip");
        }
    }

    @Id
    @Column(name = "CD_SIT_EQUIP")
    private Long codeSitEquip;

    @Column(name = "DS_SIT_EQUIP")
    private String descSitEquip;

    public Long getCodeSitEquip() {
        return codeSitEquip;
    }

    public void setCodeSitEquip(Long codeSitEquip) {
        this.codeSitEquip = codeSitEquip;
    }

    public String getDescSitEquip() {
        return descSitEquip;
    }

    public void setDescSitEquip(String descSitEquip) {
        this.descSitEquip = descSitEquip;
    }
}
