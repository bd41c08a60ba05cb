/*
 * Stand-in for the data model's equipment type entity (table TBTIPOEQUIPAMENTO).
 */
package pt.bratevex.alratro.model.data.csh;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import pt.bratevex.dif.model.AbstractEntity;
import pt.bratevex.dif.model.AttributePath;

@Entity
@Table(name = "TBTIPOEQUIPAMENTO")
public class TableTipoequipamento extends AbstractEntity {

    private static final long serialVersionUID = 1L;

    /** The plain attributes, by name. */
    public enum Fields {
        codeTipoEquip, descTipoEquip
    }

    /** Attribute paths from this entity. */
    public static class FK extends AttributePath {

        public FK(String path) {
            super(path);
        }

        public String CODETIPOEQUIP() {
            return attribute("codeTipoEquip");
        }

        public String DESCTIPOEQUIP() {
            return attribute("descTipoEquip");
        }
    }

    @Id
    @Column(name = "CD_TIPO_EQUIP")
    private Long codeTipoEquip;

    @Column(name = "DS_TIPO_EQUIP")
    private String descTipoEquip;

    public Long getCodeTipoEquip() {
        return codeTipoEquip;
    }

    public void setCodeTipoEquip(Long codeTipoEquip) {
        this.codeTipoEquip = codeTipoEquip;
    }

    public String getDescTipoEquip() {
        return descTipoEquip;
    }

    public void setDescTipoEquip(String descTipoEquip) {
        this.descTipoEquip = descTipoEquip;
    }
}
