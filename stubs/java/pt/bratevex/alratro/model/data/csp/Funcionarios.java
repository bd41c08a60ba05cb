/*
 * Stand-in for the data model's staff member entity (table FUNCIONARIOS).
 */
package pt.bratevex.alratro.model.data.csp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import pt.bratevex.alratro.model.data.alratro.Individuo;
import pt.bratevex.alratro.model.data.alratro.TableInstituic;
import pt.bratevex.dif.model.AbstractEntity;
import pt.bratevex.dif.model.AttributePath;

@Entity
@Table(name = "FUNCIONARIOS")
public class Funcionarios extends AbstractEntity {

    private static final long serialVersionUID = 1L;

    /** The plain attributes, by name. */
    public enum Fields {
        codeFuncionario
    }

    /** Attribute paths from this entity. */
    public static class FK extends AttributePath {

        public FK(String path) {
            super(path);
        }

        public Individuo.FK individuo() {
            return new Individuo.FK(attribute("individuo"));
        }

        public String CODEFUNCIONARIO() {
            return attribute("codeFuncionario");
        }
    }

    @Id
    @Column(name = "CD_FUNCIONARIO")
    private Long codeFuncionario;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_INDIVIDUO")
    private Individuo individuo;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "CD_INSTITUIC")
    private TableInstituic tableInstituic;

    public static FK FK() {
        return new FK(null);
    }

    public Long getCodeFuncionario() {
        return codeFuncionario;
    }

    public void setCodeFuncionario(Long codeFuncionario) {
        this.codeFuncionario = codeFuncionario;
    }

    public Individuo getIndividuo() {
        return individuo;
    }

    public void setIndividuo(Individuo individuo) {
        this.individuo = individuo;
    }

    public TableInstituic getTableInstituic() {
        return tableInstituic;
    }

    public void setTableInstituic(TableInstituic tableInstituic) {
        this.tableInstituic = tableInstituic;
    }
}
