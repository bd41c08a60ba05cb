/*
 * Stand-in for the data model's entity of an occupation's allocation detail (table DETALHE_OCUPACAO).
 */
package pt.bratevex.alratro.model.data.csh;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import pt.bratevex.dif.model.AbstractEntity;
import pt.bratevex.dif.model.AttributePath;

@Entity
@Table(name = "DETALHE_OCUPACAO")
public class DetalheOcupacao extends AbstractEntity {

    private static final long serialVersionUID = 1L;

    /** The plain attributes, by name. */
    public enum Fields {
    }

    /** Attribute paths from this entity. */
    public static class FK extends AttributePath {

        public FK(String path) {
            super(path);
        }

        public TableSala.FK tableSala() {
            return new TableSala.FK(attribute("tableSala"));
        }
    }

    @EmbeddedId
    private DetalheOcupacaoId id;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "CD_SALA")
    private TableSala tableSala;

    public static FK FK() {
        return new FK(null);
    }

    public DetalheOcupacaoId getId() {
        return id;
    }

    public void setId(DetalheOcupacaoId id) {
        this.id = id;
    }

    public TableSala getTableSala() {
        return tableSala;
    }

    public void setTableSala(TableSala tableSala) {
        this.tableSala = tableSala;
    }
}
