/*
 * Stand-in for the portal's signed-in student: the Alunos record of the user's course and
 * student codes, read in the current Hibernate session.
 */
package pt.bratevex.alratro.users;

import java.io.Serializable;

import pt.bratevex.alratro.model.data.cse.Alunos;
import pt.bratevex.alratro.users.preferences.NetpaPreferences;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.HibernateDataSet;
import pt.bratevex.dif.model.hibernate.HibernateUtil;

public class AlunoUser implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String codeCurso;

    private final String codeAluno;

    private transient Alunos aluno;

    public AlunoUser(String codeCurso, String codeAluno) {
        this.codeCurso = codeCurso;
        this.codeAluno = codeAluno;
    }

    /** The student of the signed-in user, or null when the user is not a student. */
    public static AlunoUser fromPreferences(NetpaPreferences preferences) {
        return preferences != null && preferences.isAluno()
                ? new AlunoUser(preferences.getCodeCurso(), preferences.getCodeAluno()) : null;
    }

    /** The student's record (null when there is none), reloaded when the session changed. */
    public Alunos getAluno() {
        if (aluno == null || !HibernateUtil.getSession().contains(aluno)) {
            try {
                aluno = new HibernateDataSet<Alunos>(Alunos.class).query()
                        .equals(Alunos.FK().id().CODECURSO(), codeCurso)
                        .equals(Alunos.FK().id().CODEALUNO(), codeAluno)
                        .singleValue();
            } catch (DataSetException e) {
                throw new IllegalStateException("Could not read student " + codeCurso + "/" + codeAluno, e);
            }
        }
        return aluno;
    }
}
