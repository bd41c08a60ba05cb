/*
 * Stand-in for the data model's student entity (table ALUNOS).
 */
package pt.bratevex.alratro.model.data.cse;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import pt.bratevex.alratro.model.data.alratro.Individuo;
import pt.bratevex.dif.model.AbstractEntity;
import pt.bratevex.dif.model.AttributePath;

@Entity
@Table(name = "ALUNOS")
public class Alunos extends AbstractEntity {

    private static final long serialVersionUID = 1L;

    /** The plain attributes, by name. */
    public enum Fields {
    }

    /** Attribute paths from this entity. */
    public static class FK extends AttributePath {

        public FK(String path) {
            super(path);
        }

        public AlunosId.FK id() {
            return new AlunosId.FK(attribute("id"));
        }

        public Individuo.FK individuo() {
            return new Individuo.FK(attribute("individuo"));
        }

        public Cursos.FK cursos() {
            return new Cursos.FK(attribute("cursos"));
        }
    }

    @EmbeddedId
    private AlunosId id;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_INDIVIDUO")
    private Individuo individuo;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "CD_CURSO", referencedColumnName = "CD_CURSO", insertable = false, updatable = false)
    private Cursos cursos;

    public static FK FK() {
        return new FK(null);
    }

    public AlunosId getId() {
        return id;
    }

    public void setId(AlunosId id) {
        this.id = id;
    }

    public Individuo getIndividuo() {
        return individuo;
    }

    public void setIndividuo(Individuo individuo) {
        this.individuo = individuo;
    }

    public Cursos getCursos() {
        return cursos;
    }

    public void setCursos(Cursos cursos) {
        this.cursos = cursos;
    }

    /** The student's number, shown as the student's identifier. */
    @Transient
    public Long getIdAluno() {
        return id == null ? null : id.getCodeAluno();
    }
}
