/*
 * Stand-in for the data model's timetable rules: time conversions, the module's configuration,
 * the attendance of a room, and booking, unbooking and resizing a lesson in the tables
 * OCUPACOES and DETALHE_AULA (times in minutes of the day, dates without time).
 */
package pt.bratevex.alratro.model.rules;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.hibernate.Session;

import pt.bratevex.alratro.model.ISIGESInstance;
import pt.bratevex.alratro.model.data.csh.ConfigCsh;
import pt.bratevex.alratro.model.data.csh.PresencaAluno;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterType;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.hibernate.HibernateUtil;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;
import pt.bratevex.dif.rules.objects.rules.RuleResult;

public class CSHRules {

    /** The room has another lesson or allocation at that time (cannot be forced). */
    public static final Long ERRO_SALA_OCUPADA = 20001L;

    /** The teacher has another lesson at that time. */
    public static final Long ERRO_DOCENTE_OCUPADO = 20002L;

    /** The class has another lesson at that time. */
    public static final Long ERRO_TURMA_OCUPADA = 20003L;

    /** The room is not active. */
    public static final Long ERRO_SALA_INATIVA = 20004L;

    /** No timetable cell for that institution, year, weekday and start. */
    public static final Long ERRO_CELULA_INEXISTENTE = 20005L;

    /** The lesson to unbook or resize does not exist. */
    public static final Long ERRO_AULA_INEXISTENTE = 20006L;

    /** Errors the user may override by booking the lesson as an overlap. */
    public static final Collection<Long> errosPermitemSobreposicao = Collections
            .unmodifiableList(Arrays.asList(ERRO_DOCENTE_OCUPADO, ERRO_TURMA_OCUPADA));

    /** Errors the user may override by booking without the tests. */
    public static final Collection<Long> errosPermitemSemTestes = Collections.unmodifiableList(Arrays.asList(ERRO_SALA_INATIVA));

    private final ISIGESInstance alratro;

    private CSHRules(ISIGESInstance alratro) {
        this.alratro = alratro;
    }

    public static CSHRules getInstance(ISIGESInstance alratro) {
        return new CSHRules(alratro);
    }

    /** Whole hours of a number of minutes (570 gives 9). */
    public static Long minutesToHours(Long minutes) {
        return minutes == null ? null : minutes / 60;
    }

    /** "HH:mm" of a number of minutes (570 gives "09:30"). */
    public static String minutesToHoursString(Long minutes) {
        return minutes == null ? null : String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    public ConfigCsh getConfigCSH() throws DataSetException {
        return ALRATROConfigs.getConfigCSH(false);
    }

    /**
     * The institutions that share the timetable base configuration of the given one in the year,
     * comma separated (e.g. "1,2"): those of idConfigBase when given.
     */
    public String getInstituicoesConfigBaseSeparatedByComma(Long idConfigBase, Integer codeInstituicao, String codeLectivo)
            throws SQLException {
        String sql = "select distinct ci.cd_instituicao from config_instituicao ci where ci.id_cfg_base = "
                + (idConfigBase != null ? "?"
                        : "(select id_cfg_base from config_instituicao where cd_lectivo = ? and cd_instituicao = ?)")
                + " order by ci.cd_instituicao";
        List<String> codes = new ArrayList<String>();
        try (PreparedStatement statement = session().connection().prepareStatement(sql)) {
            if (idConfigBase != null) {
                statement.setLong(1, idConfigBase);
            } else {
                statement.setString(1, codeLectivo);
                statement.setLong(2, codeInstituicao);
            }
            try (ResultSet rows = statement.executeQuery()) {
                while (rows.next()) {
                    codes.add(rows.getString(1));
                }
            }
        }
        return String.join(",", codes);
    }

    /**
     * The attendance records of a room from dateIni plus minHour minutes to dateFim plus maxHour
     * minutes (a null hour leaves that date's midnight), as a grid of the date and the student's
     * course and number, course name and name.
     */
    public JSONResponseDataSetGrid<PresencaAluno> getPresencasSala(Long codeSala, Date dateIni, Date dateFim, Long minHour,
            Long maxHour) throws DataSetException {
        JSONResponseDataSetGrid<PresencaAluno> response = new JSONResponseDataSetGrid<PresencaAluno>(PresencaAluno.getDataSetInstance());
        response.addJoin(PresencaAluno.FK().alunos(), JoinType.NORMAL);
        response.addJoin(PresencaAluno.FK().alunos().individuo(), JoinType.LEFT_OUTER_JOIN);
        response.addJoin(PresencaAluno.FK().alunos().cursos(), JoinType.LEFT_OUTER_JOIN);
        response.addFields(PresencaAluno.Fields.values());
        response.addField(PresencaAluno.FK().alunos().id().CODECURSO());
        response.addField(PresencaAluno.FK().alunos().cursos().NAMECURSO());
        response.addField(PresencaAluno.FK().alunos().id().CODEALUNO());
        response.addField(PresencaAluno.FK().alunos().individuo().NAMECOMPLETO());
        response.addFilter(new Filter(PresencaAluno.FK().tableSala().CODESALA(), FilterType.EQUALS, codeSala.toString()));
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        if (dateIni != null) {
            response.addFilter(new Filter("datePresenca", FilterType.GRATER_OR_EQUALS_THAN, format.format(plusMinutes(dateIni, minHour))));
        }
        if (dateFim != null) {
            response.addFilter(new Filter("datePresenca", maxHour == null ? FilterType.LESSER_THAN : FilterType.LESSER_OR_EQUALS_THAN,
                    format.format(plusMinutes(dateFim, maxHour))));
        }
        return response;
    }

    /**
     * Books a lesson of a class in the timetable cell of that institution, year, weekday (2 is
     * Monday, 8 Sunday) and start minute, on the given date, for duracaoAula minutes. Refused
     * with an error code (the result) and an SQLException when the room is taken, and, when
     * efetuarTestes, when the teacher or the class is taken or the room is inactive. Only the
     * weekly timetable is booked (referencia must be false). totalCelulas is not stored.
     * The result is the lesson's identifier: campo_referencia, DDMMYYYY, nr_ocupacao, nr_detalhe.
     */
    public RuleResult<Long> horarioMarcarAula(final Long codeInstituicao, final String codeLectivo, final Long diaSemana,
            final Long horaInicio, final Long codeDiscip, final String codeTurma, final String codePeriodo, final Long codeDocente,
            final Long codeSala, Long totalCelulas, final Long duracaoAula, Date dataOcupacao, boolean referencia, final Long idPeriodo,
            final Long codeTipoOcupacao, final String observacoes, final boolean efetuarTestes, boolean marcarSobreposicao) {
        if (referencia) {
            return new RuleResult<Long>(false, null, new UnsupportedOperationException("Only the weekly timetable is booked here"));
        }
        final java.sql.Date dia = day(dataOcupacao);
        return run(new Work() {

            public RuleResult<Long> run(Connection connection) throws SQLException {
                Long campoReferencia = null;
                try (PreparedStatement statement = connection.prepareStatement("select campo_referencia from configuracao_horario"
                        + " where cd_instituicao = ? and cd_lectivo = ? and dia_semana = ? and hora_inicio = ?")) {
                    statement.setLong(1, codeInstituicao);
                    statement.setString(2, codeLectivo);
                    statement.setLong(3, diaSemana);
                    statement.setLong(4, horaInicio);
                    try (ResultSet rows = statement.executeQuery()) {
                        if (rows.next()) {
                            campoReferencia = rows.getLong(1);
                        }
                    }
                }
                if (campoReferencia == null) {
                    return refuse(ERRO_CELULA_INEXISTENTE, "Não existe célula de horário nesse dia e hora.");
                }
                RuleResult<Long> conflict = checkConflicts(connection, dia, horaInicio, horaInicio + duracaoAula, null, null,
                        codeSala, codeDocente, codeLectivo, codePeriodo, codeDiscip, codeTurma, efetuarTestes);
                if (conflict != null) {
                    return conflict;
                }
                long nrOcupacao;
                try (PreparedStatement statement = connection.prepareStatement("select nvl(max(nr_ocupacao), 0) + 1 from ocupacoes"
                        + " where campo_referencia = ? and trunc(dt_ocupacao) = ?")) {
                    statement.setLong(1, campoReferencia);
                    statement.setDate(2, dia);
                    try (ResultSet rows = statement.executeQuery()) {
                        rows.next();
                        nrOcupacao = rows.getLong(1);
                    }
                }
                try (PreparedStatement statement = connection.prepareStatement("insert into ocupacoes (campo_referencia, dt_ocupacao,"
                        + " nr_ocupacao, duracao_aula, cd_tipo_ocupacao, observacoes, id_periodo) values (?, ?, ?, ?, ?, ?, ?)")) {
                    statement.setLong(1, campoReferencia);
                    statement.setDate(2, dia);
                    statement.setLong(3, nrOcupacao);
                    statement.setLong(4, duracaoAula);
                    setLong(statement, 5, codeTipoOcupacao);
                    statement.setString(6, observacoes);
                    setLong(statement, 7, idPeriodo);
                    statement.executeUpdate();
                }
                try (PreparedStatement statement = connection.prepareStatement("insert into detalhe_aula (campo_referencia, dt_ocupacao,"
                        + " nr_ocupacao, nr_detalhe, duracao_real, cd_lectivo, cd_periodo, cd_discip, cd_turma, cd_docente, cd_sala)"
                        + " values (?, ?, ?, 1, ?, ?, ?, ?, ?, ?, ?)")) {
                    statement.setLong(1, campoReferencia);
                    statement.setDate(2, dia);
                    statement.setLong(3, nrOcupacao);
                    statement.setLong(4, duracaoAula);
                    statement.setString(5, codeLectivo);
                    statement.setString(6, codePeriodo);
                    setLong(statement, 7, codeDiscip);
                    statement.setString(8, codeTurma);
                    setLong(statement, 9, codeDocente);
                    setLong(statement, 10, codeSala);
                    statement.executeUpdate();
                }
                return new RuleResult<Long>(true, identificador(campoReferencia, dia, nrOcupacao, 1L));
            }
        });
    }

    /**
     * Removes a lesson (its DETALHE_AULA row) and its occupation when nothing else is left in it.
     * The result is the removed lesson's identifier.
     */
    public RuleResult<Long> horarioDesmarcarAula(final Long campoReferencia, final Long numeroOcupacao, final Long numeroDetalhe,
            Date dataOcupacao) {
        final java.sql.Date dia = day(dataOcupacao);
        return run(new Work() {

            public RuleResult<Long> run(Connection connection) throws SQLException {
                String key = " where campo_referencia = ? and trunc(dt_ocupacao) = ? and nr_ocupacao = ?";
                int deleted;
                try (PreparedStatement statement = connection.prepareStatement("delete from detalhe_aula" + key + " and nr_detalhe = ?")) {
                    setKey(statement, campoReferencia, dia, numeroOcupacao);
                    statement.setLong(4, numeroDetalhe);
                    deleted = statement.executeUpdate();
                }
                if (deleted == 0) {
                    return refuse(ERRO_AULA_INEXISTENTE, "A aula não existe.");
                }
                if (count(connection, "select count(*) from detalhe_aula" + key, campoReferencia, dia, numeroOcupacao) == 0
                        && count(connection, "select count(*) from detalhe_ocupacao" + key, campoReferencia, dia, numeroOcupacao) == 0) {
                    try (PreparedStatement statement = connection.prepareStatement("delete from ocupacoes" + key)) {
                        setKey(statement, campoReferencia, dia, numeroOcupacao);
                        statement.executeUpdate();
                    }
                }
                return new RuleResult<Long>(true, identificador(campoReferencia, dia, numeroOcupacao, numeroDetalhe));
            }
        });
    }

    /**
     * Gives an existing lesson a new duration (and room and teacher), refused like a booking
     * when that makes it overlap another lesson. The result is the lesson's identifier.
     */
    public RuleResult<Long> horarioAlterarDuracaoAula(Long codeInstituicao, final String codeLectivo, Long diaSemana,
            final Long horaInicio, final Long codeDiscip, final String codeTurma, final String codePeriodo, final Long codeDocente,
            final Long codeSala, Long totalCelulas, final Long duracaoAula, Date dataOcupacao, boolean referencia, Long idPeriodo,
            final Long campoReferencia, final Long numeroOcupacao, final Long numeroDetalhe) {
        if (referencia) {
            return new RuleResult<Long>(false, null, new UnsupportedOperationException("Only the weekly timetable is changed here"));
        }
        final java.sql.Date dia = day(dataOcupacao);
        return run(new Work() {

            public RuleResult<Long> run(Connection connection) throws SQLException {
                String key = " where campo_referencia = ? and trunc(dt_ocupacao) = ? and nr_ocupacao = ?";
                if (count(connection, "select count(*) from detalhe_aula" + key + " and nr_detalhe = ?", campoReferencia, dia,
                        numeroOcupacao, numeroDetalhe) == 0) {
                    return refuse(ERRO_AULA_INEXISTENTE, "A aula não existe.");
                }
                RuleResult<Long> conflict = checkConflicts(connection, dia, horaInicio, horaInicio + duracaoAula, campoReferencia,
                        numeroOcupacao, codeSala, codeDocente, codeLectivo, codePeriodo, codeDiscip, codeTurma, true);
                if (conflict != null) {
                    return conflict;
                }
                try (PreparedStatement statement = connection.prepareStatement("update ocupacoes set duracao_aula = ?" + key)) {
                    statement.setLong(1, duracaoAula);
                    statement.setLong(2, campoReferencia);
                    statement.setDate(3, dia);
                    statement.setLong(4, numeroOcupacao);
                    statement.executeUpdate();
                }
                try (PreparedStatement statement = connection.prepareStatement("update detalhe_aula set duracao_real = ?, cd_sala = ?, cd_docente = ?"
                        + key + " and nr_detalhe = ?")) {
                    statement.setLong(1, duracaoAula);
                    setLong(statement, 2, codeSala);
                    setLong(statement, 3, codeDocente);
                    statement.setLong(4, campoReferencia);
                    statement.setDate(5, dia);
                    statement.setLong(6, numeroOcupacao);
                    statement.setLong(7, numeroDetalhe);
                    statement.executeUpdate();
                }
                return new RuleResult<Long>(true, identificador(campoReferencia, dia, numeroOcupacao, numeroDetalhe));
            }
        });
    }

    /**
     * The first conflict of a lesson from inicio to fim (minutes) on a day with the other
     * occupations of that day (the given occupation excluded): room taken by a lesson or an
     * allocation; with testes, teacher or class taken and room inactive. Null when none.
     */
    private RuleResult<Long> checkConflicts(Connection connection, java.sql.Date dia, long inicio, long fim, Long campoReferencia,
            Long numeroOcupacao, Long codeSala, Long codeDocente, String codeLectivo, String codePeriodo, Long codeDiscip, String codeTurma,
            boolean testes) throws SQLException {
        String others = " from ocupacoes o join configuracao_horario c on c.campo_referencia = o.campo_referencia"
                + " join %s d on d.campo_referencia = o.campo_referencia and d.dt_ocupacao = o.dt_ocupacao"
                + " and d.nr_ocupacao = o.nr_ocupacao"
                + " where trunc(o.dt_ocupacao) = ? and c.hora_inicio < ? and c.hora_inicio + o.duracao_aula > ?"
                + " and not (o.campo_referencia = nvl(?, -1) and o.nr_ocupacao = nvl(?, -1))";
        String lessons = String.format(others, "detalhe_aula");
        if (codeSala != null && (exists(connection, "select count(*)" + lessons + " and d.cd_sala = ?", dia, fim, inicio, campoReferencia,
                numeroOcupacao, codeSala)
                || exists(connection, "select count(*)" + String.format(others, "detalhe_ocupacao") + " and d.cd_sala = ?", dia, fim, inicio,
                        campoReferencia, numeroOcupacao, codeSala))) {
            return refuse(ERRO_SALA_OCUPADA, "A sala já está ocupada nesse horário.");
        }
        if (!testes) {
            return null;
        }
        if (codeDocente != null && exists(connection, "select count(*)" + lessons + " and d.cd_docente = ?", dia, fim, inicio,
                campoReferencia, numeroOcupacao, codeDocente)) {
            return refuse(ERRO_DOCENTE_OCUPADO, "O docente já tem aula nesse horário.");
        }
        if (exists(connection, "select count(*)" + lessons + " and d.cd_lectivo = ? and d.cd_periodo = ? and d.cd_discip = ?"
                + " and d.cd_turma = ?", dia, fim, inicio, campoReferencia, numeroOcupacao, codeLectivo, codePeriodo, codeDiscip, codeTurma)) {
            return refuse(ERRO_TURMA_OCUPADA, "A turma já tem aula nesse horário.");
        }
        if (codeSala != null && exists(connection, "select count(*) from tbsala where cd_sala = ? and nvl(cd_activa, 'N') <> 'S'",
                codeSala)) {
            return refuse(ERRO_SALA_INATIVA, "A sala não está ativa.");
        }
        return null;
    }

    /** The identifier the timetable SQL gives a lesson: campo_referencia, DDMMYYYY, nr_ocupacao, nr_detalhe. */
    private static Long identificador(Long campoReferencia, Date dia, Long numeroOcupacao, Long numeroDetalhe) {
        return Long.valueOf("" + campoReferencia + new SimpleDateFormat("ddMMyyyy").format(dia) + numeroOcupacao + numeroDetalhe);
    }

    private static RuleResult<Long> refuse(Long code, String message) {
        return new RuleResult<Long>(false, code, new SQLException(message, null, code.intValue()));
    }

    /** Runs a booking in the session's transaction, or in its own one when none is running. */
    private RuleResult<Long> run(Work work) {
        Session session = session();
        boolean own = !session.getTransaction().isActive();
        if (own) {
            session.beginTransaction();
        }
        RuleResult<Long> result;
        try {
            result = work.run(session.connection());
        } catch (SQLException e) {
            result = new RuleResult<Long>(false, null, e);
        } catch (RuntimeException e) {
            result = new RuleResult<Long>(false, null, e);
        }
        if (own) {
            if (result.isSuccess()) {
                session.getTransaction().commit();
            } else {
                session.getTransaction().rollback();
            }
        }
        return result;
    }

    private Session session() {
        return alratro != null ? alratro.getSession() : HibernateUtil.getSession();
    }

    private static java.sql.Date day(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return new java.sql.Date(calendar.getTimeInMillis());
    }

    private static Date plusMinutes(Date date, Long minutes) {
        return minutes == null ? date : new Date(date.getTime() + minutes * 60000L);
    }

    private static void setKey(PreparedStatement statement, Long campoReferencia, java.sql.Date dia, Long numeroOcupacao)
            throws SQLException {
        statement.setLong(1, campoReferencia);
        statement.setDate(2, dia);
        statement.setLong(3, numeroOcupacao);
    }

    private static void setLong(PreparedStatement statement, int index, Long value) throws SQLException {
        if (value == null) {
            statement.setNull(index, Types.NUMERIC);
        } else {
            statement.setLong(index, value);
        }
    }

    private static long count(Connection connection, String sql, Object... values) throws SQLException {
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                if (values[i] == null) {
                    statement.setNull(i + 1, Types.NUMERIC);
                } else {
                    statement.setObject(i + 1, values[i]);
                }
            }
            try (ResultSet rows = statement.executeQuery()) {
                rows.next();
                return rows.getLong(1);
            }
        }
    }

    private static boolean exists(Connection connection, String sql, Object... values) throws SQLException {
        return count(connection, sql, values) > 0;
    }

    private interface Work {

        RuleResult<Long> run(Connection connection) throws SQLException;
    }
}
