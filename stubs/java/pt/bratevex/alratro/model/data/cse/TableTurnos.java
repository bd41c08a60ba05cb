/*
 * Stand-in for the data model's shift entity (table TBTURNOS).
 */
package pt.bratevex.alratro.model.data.cse;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import pt.bratevex.dif.model.AbstractEntity;
import pt.bratevex.dif.model.AttributePath;

@Entity
@Table(name = "TBTURNOS")
public class TableTurnos extends AbstractEntity {

    private static final long serialVersionUID = 1L;

    /** The plain attributes, by name. */
    public enum Fields {
        codeTurno, descricao
    }

    /** Attribute paths from this entity. */
    public static class FK extends AttributePath {

        public FK(String path) {
            super(path);
        }

        public Histalun.FK histaluns() {
            return new Histalun.FK(attribute("histaluns"));
        }

        public String DESCRICAO() {
            return attribute("descricao");
        }
    }

    @Id
    @Column(name = "CD_TURNO")
    private Long codeTurno;

    @Column(name = "DESCRICAO")
    private String descricao;

    @OneToMany(mappedBy = "tableTurnos")
    private Set<Histalun> histaluns = new HashSet<Histalun>(0);

    public static FK FK() {
        return new FK(null);
    }

    public Long getCodeTurno() {
        return codeTurno;
    }

    public void setCodeTurno(Long codeTurno) {
        this.codeTurno = codeTurno;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public Set<Histalun> getHistaluns() {
        return histaluns;
    }

    public void setHistaluns(Set<Histalun> histaluns) {
        this.histaluns = histaluns;
    }
}
