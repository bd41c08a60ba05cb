/*
 * Stand-in for the portal's signed-in user: the profile the host signs in with (aluno,
 * docente, funcionario, administrativo or quiosque), its codes and its fixed groups. The host
 * keeps it in the session under SESSION_ATTRIBUTE.
 */
package pt.bratevex.alratro.users.preferences;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import pt.bratevex.alratro.model.data.csp.Funcionarios;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.HibernateDataSet;

public class NetpaPreferences implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String SESSION_ATTRIBUTE = "netpaPreferences";

    public static final String ALUNO = "aluno";

    public static final String DOCENTE = "docente";

    public static final String FUNCIONARIO = "funcionario";

    public static final String ADMINISTRATIVO = "administrativo";

    public static final String QUIOSQUE = "quiosque";

    private final String profile;

    private final String codeFuncionario;

    private final String codeCurso;

    private final String codeAluno;

    private final List<String> groups;

    private NetpaPreferences(String profile, String codeFuncionario, String codeCurso, String codeAluno, String... groups) {
        this.profile = profile;
        this.codeFuncionario = codeFuncionario;
        this.codeCurso = codeCurso;
        this.codeAluno = codeAluno;
        this.groups = Collections.unmodifiableList(Arrays.asList(groups));
    }

    /**
     * The user of a profile: aluno takes the course and student codes, docente, funcionario and
     * administrativo the employee code, quiosque none.
     */
    public static NetpaPreferences forProfile(String profile, String... codes) {
        if (ALUNO.equals(profile)) {
            return new NetpaPreferences(profile, null, codes[0], codes[1], "alunosLeccionamento");
        } else if (DOCENTE.equals(profile)) {
            return new NetpaPreferences(profile, codes[0], null, null, "docentes", "funcionarios");
        } else if (FUNCIONARIO.equals(profile)) {
            return new NetpaPreferences(profile, codes[0], null, null, "funcionarios");
        } else if (ADMINISTRATIVO.equals(profile)) {
            return new NetpaPreferences(profile, codes[0], null, null, "funcionarios", "funcionariosAdministrativos");
        } else if (QUIOSQUE.equals(profile)) {
            return new NetpaPreferences(profile, null, null, null, "quioskegroup");
        }
        throw new IllegalArgumentException("Unknown profile " + profile);
    }

    public List<String> getGroups() {
        return groups;
    }

    public boolean isAluno() {
        return ALUNO.equals(profile);
    }

    public boolean getIsAluno() {
        return isAluno();
    }

    public boolean isDocente() {
        return DOCENTE.equals(profile);
    }

    public boolean isFuncionario() {
        return FUNCIONARIO.equals(profile) || ADMINISTRATIVO.equals(profile);
    }

    public String getCodeFuncionario() {
        return codeFuncionario;
    }

    public String getCodeCurso() {
        return codeCurso;
    }

    public String getCodeAluno() {
        return codeAluno;
    }

    /** The institution of the employee's record, as the comma-separated list callers filter by; null when none. */
    public String getInstituicoesFuncionario() throws NetpaUserPreferencesException {
        if (codeFuncionario == null) {
            return null;
        }
        try {
            Funcionarios funcionario = new HibernateDataSet<Funcionarios>(Funcionarios.class).get(codeFuncionario);
            if (funcionario == null || funcionario.getTableInstituic() == null) {
                return null;
            }
            return funcionario.getTableInstituic().getCodeInstituic().toString();
        } catch (DataSetException e) {
            throw new NetpaUserPreferencesException("Could not read the institutions of employee " + codeFuncionario, e);
        }
    }
}
