/*
 * Stand-in for the data model's composite id of ReservaEquipSalas (table RESERVA_EQUIP_SALAS).
 */
package pt.bratevex.alratro.model.data.web_csh;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import pt.bratevex.dif.model.AbstractEntityId;
import pt.bratevex.dif.model.AttributePath;

@Embeddable
public class ReservaEquipSalasId extends AbstractEntityId {

    private static final long serialVersionUID = 1L;

    /** The id attributes, by name, in the order of the id's text form (a:b:...). */
    public enum Fields {
        numberPedido, codeEquipamento
    }

    /** Attribute paths from this id. */
    public static class FK extends AttributePath {

        public FK(String path) {
            super(path);
        }
    }

    @Column(name = "NR_PEDIDO")
    private Long numberPedido;

    @Column(name = "CD_EQUIPAMENTO")
    private Long codeEquipamento;

    public Long getNumberPedido() {
        return numberPedido;
    }

    public void setNumberPedido(Long numberPedido) {
        this.numberPedido = numberPedido;
    }

    public Long getCodeEquipamento() {
        return codeEquipamento;
    }

    public void setCodeEquipamento(Long codeEquipamento) {
        this.codeEquipamento = codeEquipamento;
    }
}
