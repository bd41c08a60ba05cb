/*
 * Stand-in for the data model's entity of the equipment booked by a reservation request (table RESERVA_EQUIP_SALAS).
 */
package pt.bratevex.alratro.model.data.web_csh;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import pt.bratevex.alratro.model.data.csh.TableEquipamentos;
import pt.bratevex.dif.model.AbstractEntity;
import pt.bratevex.dif.model.AttributePath;
import pt.bratevex.dif.model.dataset.HibernateDataSet;
import pt.bratevex.dif.model.dataset.IDataSet;

@Entity
@Table(name = "RESERVA_EQUIP_SALAS")
public class ReservaEquipSalas extends AbstractEntity {

    private static final long serialVersionUID = 1L;

    /** The plain attributes, by name. */
    public enum Fields {
    }

    /** Attribute paths from this entity. */
    public static class FK extends AttributePath {

        public FK(String path) {
            super(path);
        }

        public ReservaEquipSalasId.FK id() {
            return new ReservaEquipSalasId.FK(attribute("id"));
        }

        public ReservaSalas.FK reservaSalas() {
            return new ReservaSalas.FK(attribute("reservaSalas"));
        }

        public TableEquipamentos.FK tableEquipamentos() {
            return new TableEquipamentos.FK(attribute("tableEquipamentos"));
        }
    }

    @EmbeddedId
    private ReservaEquipSalasId id;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "NR_PEDIDO", referencedColumnName = "NR_PEDIDO", insertable = false, updatable = false)
    private ReservaSalas reservaSalas;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "CD_EQUIPAMENTO", referencedColumnName = "CD_EQUIPAMENTO", insertable = false, updatable = false)
    private TableEquipamentos tableEquipamentos;

    public static FK FK() {
        return new FK(null);
    }

    public static IDataSet<ReservaEquipSalas> getDataSetInstance() {
        return new HibernateDataSet<ReservaEquipSalas>(ReservaEquipSalas.class);
    }

    public ReservaEquipSalasId getId() {
        return id;
    }

    public void setId(ReservaEquipSalasId id) {
        this.id = id;
    }

    public ReservaSalas getReservaSalas() {
        return reservaSalas;
    }

    public void setReservaSalas(ReservaSalas reservaSalas) {
        this.reservaSalas = reservaSalas;
    }

    public TableEquipamentos getTableEquipamentos() {
        return tableEquipamentos;
    }

    public void setTableEquipamentos(TableEquipamentos tableEquipamentos) {
        this.tableEquipamentos = tableEquipamentos;
    }
}
