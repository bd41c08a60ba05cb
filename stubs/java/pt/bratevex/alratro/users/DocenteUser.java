/*
 * Stand-in for the portal's signed-in teacher: the Funcionarios record of the user's code and
 * the teacher's regencies, read from table REGENCIA (CD_DOCENTE, CD_LECTIVO, TIPO, CD_SUBALTERNO:
 * one row per regency of a kind in a year, and per subordinate teacher it covers).
 */
package pt.bratevex.alratro.users;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pt.bratevex.alratro.model.data.csp.Funcionarios;
import pt.bratevex.alratro.model.rules.csd.TipoRegencia;
import pt.bratevex.alratro.users.preferences.NetpaPreferences;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.HibernateDataSet;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.SortMode;
import pt.bratevex.dif.model.hibernate.HibernateUtil;

public class DocenteUser implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Long codeFuncionario;

    public DocenteUser(Long codeFuncionario) {
        this.codeFuncionario = codeFuncionario;
    }

    /** The teacher of the signed-in user, or null when the user is not a teacher. */
    public static DocenteUser fromPreferences(NetpaPreferences preferences) {
        return preferences != null && preferences.isDocente()
                ? new DocenteUser(Long.valueOf(preferences.getCodeFuncionario())) : null;
    }

    public Long getCodeFuncionario() {
        return codeFuncionario;
    }

    /** The teacher's record in the current session (null when there is none). */
    public Funcionarios getDocente() throws DataSetException {
        return new HibernateDataSet<Funcionarios>(Funcionarios.class).get(codeFuncionario.toString());
    }

    /** Whether the teacher holds any regency, in any year. */
    public boolean isRegente() {
        return hasRegencia(null, null);
    }

    public boolean isRegenteUC(String anoLetivo) {
        return hasRegencia(anoLetivo, TipoRegencia.UNIDADE_CURRICULAR);
    }

    public boolean isRegenteCurso(String anoLetivo) {
        return hasRegencia(anoLetivo, TipoRegencia.CURSO);
    }

    public boolean isRegenteDepartamento(String anoLetivo) {
        return hasRegencia(anoLetivo, TipoRegencia.DEPARTAMENTO);
    }

    public boolean isRegenteArea(String anoLetivo) {
        return hasRegencia(anoLetivo, TipoRegencia.AREA_CIENTIFICA);
    }

    /** The teachers under this teacher's regency of the given kind (a TipoRegencia id) in the year, by name. */
    public List<Funcionarios> getDocentesSubalternosRegencia(String anoLetivo, String tipo) throws DataSetException {
        List<String> codes = new ArrayList<String>();
        String sql = "select distinct cd_subalterno from regencia where cd_docente = ? and cd_lectivo = ? and tipo = ?"
                + " and cd_subalterno is not null";
        try (PreparedStatement statement = connection().prepareStatement(sql)) {
            statement.setLong(1, codeFuncionario);
            statement.setString(2, anoLetivo);
            statement.setString(3, tipo);
            try (ResultSet rows = statement.executeQuery()) {
                while (rows.next()) {
                    codes.add(rows.getString(1));
                }
            }
        } catch (SQLException e) {
            throw new DataSetException("Could not read the regencies of teacher " + codeFuncionario, e);
        }
        if (codes.isEmpty()) {
            return new ArrayList<Funcionarios>();
        }
        return new HibernateDataSet<Funcionarios>(Funcionarios.class).query()
                .addJoin(Funcionarios.FK().individuo(), JoinType.NORMAL)
                .in("codeFuncionario", String.join(",", codes))
                .sortBy(Funcionarios.FK().individuo().NAMECOMPLETO(), SortMode.ASCENDING)
                .asList();
    }

    private boolean hasRegencia(String anoLetivo, TipoRegencia tipo) {
        String sql = "select count(*) from regencia where cd_docente = ?" + (anoLetivo == null ? "" : " and cd_lectivo = ?")
                + (tipo == null ? "" : " and tipo = ?");
        try (PreparedStatement statement = connection().prepareStatement(sql)) {
            int index = 1;
            statement.setLong(index++, codeFuncionario);
            if (anoLetivo != null) {
                statement.setString(index++, anoLetivo);
            }
            if (tipo != null) {
                statement.setString(index, tipo.getId());
            }
            try (ResultSet rows = statement.executeQuery()) {
                return rows.next() && rows.getLong(1) > 0;
            }
        } catch (SQLException e) {
            throw new IllegalStateException("Could not read the regencies of teacher " + codeFuncionario, e);
        }
    }

    private static Connection connection() {
        return HibernateUtil.getSession().connection();
    }
}
