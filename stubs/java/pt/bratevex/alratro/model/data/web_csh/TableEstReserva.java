/*
 * Stand-in for the data model's reservation request state entity (table TBEST_RESERVA).
 */
package pt.bratevex.alratro.model.data.web_csh;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import pt.bratevex.dif.model.AbstractEntity;
import pt.bratevex.dif.model.AttributePath;

@Entity
@Table(name = "TBEST_RESERVA")
public class TableEstReserva extends AbstractEntity {

    private static final long serialVersionUID = 1L;

    /** The plain attributes, by name. */
    public enum Fields {
        codeEstado, descEstado
    }

    /** Attribute paths from this entity. */
    public static class FK extends AttributePath {

        public FK(String path) {
            super(path);
        }

        public String CODEESTADO() {
            return attribute("codeEstado");
        }

        public String DESCESTADO() {
            return attribute("descEstado");
        }
    }

    @Id
    @Column(name = "CD_ESTADO")
    private Long codeEstado;

    @Column(name = "DS_ESTADO")
    private String descEstado;

    public Long getCodeEstado() {
        return codeEstado;
    }

    public void setCodeEstado(Long codeEstado) {
        this.codeEstado = codeEstado;
    }

    public String getDescEstado() {
        return descEstado;
    }

    public void setDescEstado(String descEstado) {
        this.descEstado = descEstado;
    }
}
