/*
 * Stand-in for the legacy timetable DAO: the lessons of a teacher or of a curricular unit, from
 * the weekly occupations (ocupacoes, detalhe_aula) or the reference timetable of a period
 * (vwhorario_referencia, vwdetalhe_horario_ref), placed in their configuracao_horario slots.
 */
package model.csh.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

import pt.bratevex.alratro.model.data.csh.ConfigCsh;
import pt.bratevex.dif.model.hibernate.HibernateUtil;

public class CSHFactory {

    private static final String SELECT =
              "select c.cd_instituicao, calc.devolve_ds_inst_abr(c.cd_instituicao) ds_inst_abr, c.dia_semana, c.hora_inicio,\n"
            + "       h.duracao_aula, a.cd_discip, d.ds_discip, a.cd_turma, a.cd_sala, s.ds_sala, a.cd_docente,\n"
            + "       manu_csd.devolve_nm_docente(a.cd_docente) nm_docente\n"
            + "from   configuracao_horario c\n";

    private static final String FROM_SEMANAL =
              "join   ocupacoes h on h.campo_referencia = c.campo_referencia\n"
            + "join   detalhe_aula a on a.campo_referencia = h.campo_referencia and a.dt_ocupacao = h.dt_ocupacao\n"
            + "                     and a.nr_ocupacao = h.nr_ocupacao\n";

    private static final String FROM_REFERENCIA =
              "join   vwhorario_referencia h on h.campo_referencia = c.campo_referencia\n"
            + "join   vwdetalhe_horario_ref a on a.campo_referencia = h.campo_referencia and a.nr_aula = h.nr_aula\n";

    private static final String JOINS_WHERE =
              "left join tbdiscip d on d.cd_discip = a.cd_discip\n"
            + "left join tbsala s on s.cd_sala = a.cd_sala\n"
            + "where  c.cd_lectivo = ?\n";

    private static final String ORDER = "order by c.dia_semana, c.hora_inicio, d.ds_discip, a.cd_turma\n";

    /** One lesson row. */
    private static final class Aula extends AbstractDetalheAulaData {

        Aula(ResultSet rs) throws SQLException {
            super(rs);
        }
    }

    /**
     * The reference timetable of a curricular unit (all periods when codePeriodoHorario is blank),
     * in the institution and, when validaSobreposicao, the institutions of the comma-separated
     * list. The language and the course are not used: subjects have one description, and lessons
     * are not linked to a course.
     */
    public ArrayList<AbstractDetalheAulaData> getAulasByDisciplina(int codeInstituicao, String anoLectivo, Long codeDiscip,
            Integer codCurso, String codePeriodoHorario, String language, boolean validaSobreposicao, String instituicoes)
            throws SQLException {
        return getAulasReferencia(codeInstituicao, anoLectivo, "a.cd_discip", codeDiscip, codePeriodoHorario, validaSobreposicao,
                instituicoes);
    }

    /**
     * A teacher's weekly lessons between two dates ("dd/MM/yyyy", both included). The flag, the
     * language and the configuration are not used by the stand-in.
     */
    public ArrayList<AbstractDetalheAulaData> getAulasByDocente(int codeInstituicao, String anoLectivo, int codeDocente,
            String dataInicio, String dataFim, Boolean flag, String language, boolean validaSobreposicao, String instituicoes,
            ConfigCsh configCSH) throws SQLException, ParseException {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        List<Object> params = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder(SELECT).append(FROM_SEMANAL).append(JOINS_WHERE);
        params.add(anoLectivo);
        appendInstituicoes(sql, params, codeInstituicao, validaSobreposicao, instituicoes);
        sql.append("and    a.cd_docente = ?\n");
        params.add(codeDocente);
        sql.append("and    h.dt_ocupacao >= ?\n");
        params.add(new java.sql.Date(format.parse(dataInicio).getTime()));
        sql.append("and    h.dt_ocupacao < ?\n");
        params.add(new java.sql.Date(format.parse(dataFim).getTime() + 24L * 60 * 60 * 1000));
        return query(sql.append(ORDER).toString(), params);
    }

    /** A teacher's reference timetable of a period (all periods when blank). */
    public ArrayList<AbstractDetalheAulaData> getAulasByDocente(int codeInstituicao, String anoLectivo, int codeDocente,
            String codePeriodoHorario, String language, boolean validaSobreposicao, String instituicoes) throws SQLException {
        return getAulasReferencia(codeInstituicao, anoLectivo, "a.cd_docente", codeDocente, codePeriodoHorario, validaSobreposicao,
                instituicoes);
    }

    /** The reference lessons whose column holds the code, of a period (all periods when blank). */
    private ArrayList<AbstractDetalheAulaData> getAulasReferencia(int codeInstituicao, String anoLectivo, String column, Object code,
            String codePeriodoHorario, boolean validaSobreposicao, String instituicoes) throws SQLException {
        List<Object> params = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder(SELECT).append(FROM_REFERENCIA).append(JOINS_WHERE);
        params.add(anoLectivo);
        appendInstituicoes(sql, params, codeInstituicao, validaSobreposicao, instituicoes);
        sql.append("and    " + column + " = ?\n");
        params.add(code);
        if (StringUtils.isNotBlank(codePeriodoHorario)) {
            sql.append("and    h.id_periodo = ?\n");
            params.add(Long.valueOf(codePeriodoHorario.trim()));
        }
        return query(sql.append(ORDER).toString(), params);
    }

    /** The institution, plus those of the comma-separated list when validaSobreposicao. */
    private static void appendInstituicoes(StringBuilder sql, List<Object> params, int codeInstituicao, boolean validaSobreposicao,
            String instituicoes) {
        Set<Integer> codes = new LinkedHashSet<Integer>();
        codes.add(codeInstituicao);
        if (validaSobreposicao && StringUtils.isNotBlank(instituicoes)) {
            for (String code : instituicoes.split(",")) {
                if (StringUtils.isNotBlank(code)) {
                    codes.add(Integer.valueOf(code.trim()));
                }
            }
        }
        sql.append("and    c.cd_instituicao in (").append(StringUtils.repeat("?", ", ", codes.size())).append(")\n");
        params.addAll(codes);
    }

    @SuppressWarnings("deprecation")
    private static ArrayList<AbstractDetalheAulaData> query(String sql, List<Object> params) throws SQLException {
        Connection connection = HibernateUtil.getSession().connection();
        ArrayList<AbstractDetalheAulaData> result = new ArrayList<AbstractDetalheAulaData>();
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < params.size(); i++) {
                statement.setObject(i + 1, params.get(i));
            }
            try (ResultSet rs = statement.executeQuery()) {
                while (rs.next()) {
                    result.add(new Aula(rs));
                }
            }
        }
        return result;
    }
}
