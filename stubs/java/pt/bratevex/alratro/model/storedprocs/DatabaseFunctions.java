/*
 * Stand-in for the database's PL/SQL functions (packages manu_csh, manu_cse, manu_csd, calc,
 * csh) that the given SQL calls; functions.sql registers each one. They compute from the tables,
 * through the calling connection, values as parameters.
 */
package pt.bratevex.alratro.model.storedprocs;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DatabaseFunctions {

    private static final String LESSON_JOIN = " join ocupacoes o on da.campo_referencia = o.campo_referencia"
            + " and da.dt_ocupacao = o.dt_ocupacao and da.nr_ocupacao = o.nr_ocupacao"
            + " join configuracao_horario c on c.campo_referencia = o.campo_referencia";

    /** Occupations of that day that overlap [start, start + duration) minutes. */
    private static final String OVERLAP = " trunc(o.dt_ocupacao) = ? and c.hora_inicio < ? and c.hora_inicio + o.duracao_aula > ?";

    private static final Pattern DATE = Pattern.compile("(\\d{1,2})[-/](\\d{1,2})[-/](\\d{4})");

    private DatabaseFunctions() {
    }

    /** Minutes of the day as HH:MI (540 is 09:00). */
    public static String minToHora(Long minutes) {
        return minutes == null ? null : String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    /** The weekday of a date as the timetables number it: Monday 2 ... Saturday 7, Sunday 8. */
    public static Integer diaSemana(Timestamp date, String tipo) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        return day == Calendar.SUNDAY ? 8 : day;
    }

    public static String devolveDsTbsala(Connection connection, Long codeSala) throws SQLException {
        return text(connection, "select ds_sala from tbsala where cd_sala = ?", codeSala);
    }

    public static String devolveDsInstAbr(Connection connection, Long codeInstituicao) throws SQLException {
        return text(connection, "select ds_inst_abr from tbinstituic where cd_instituic = ?", codeInstituicao);
    }

    public static String devolveDsQualita(Connection connection, Long codeQualita) throws SQLException {
        return text(connection, "select ds_qualita from tbqualita where cd_qualita = ?", codeQualita);
    }

    public static String devolveDsStaEpo(Connection connection, Long codeStatus) throws SQLException {
        return text(connection, "select ds_sta_epo from tbsta_epo where cd_sta_epo = ?", codeStatus);
    }

    public static String devolveNmDocente(Connection connection, Long codeDocente) throws SQLException {
        return text(connection, "select i.nome from funcionarios f join individuo i on i.id_individuo = f.id_individuo"
                + " where f.cd_funcionario = ?", codeDocente);
    }

    /**
     * The text of a timetable cell: for each lesson detail (weekly when a date is given, else of
     * the reference timetable), the fields the cell configuration lists (DISCIPLINA, TURMA, SALA,
     * DOCENTE, OBSERVACOES; all but the last when none), joined by the separator (default ||).
     * OBSERVACOES is a placeholder that the weekly select replaces with the occupation's notes.
     */
    public static String descricaoCelulaNet(Connection connection, Long campoReferencia, Long number, Timestamp date,
            String fields, String separator, String language) throws SQLException {
        String select = "select coalesce(d.ds_abreviatura, d.ds_discip), da.cd_turma, coalesce(s.ds_abreviatura, s.ds_sala),"
                + " i.nome from %s da left join tbdiscip d on d.cd_discip = da.cd_discip"
                + " left join tbsala s on s.cd_sala = da.cd_sala left join funcionarios f on f.cd_funcionario = da.cd_docente"
                + " left join individuo i on i.id_individuo = f.id_individuo where da.campo_referencia = ? and %s";
        String sql = date == null ? String.format(select, "detalhe_horario_ref", "da.nr_aula = ?")
                : String.format(select, "detalhe_aula", "da.nr_ocupacao = ? and da.dt_ocupacao = ?");
        List<Set<String>> columns = new ArrayList<Set<String>>();
        for (int i = 0; i < 4; i++) {
            columns.add(new LinkedHashSet<String>());
        }
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setObject(1, campoReferencia);
            statement.setObject(2, number);
            if (date != null) {
                statement.setTimestamp(3, date);
            }
            try (ResultSet rows = statement.executeQuery()) {
                while (rows.next()) {
                    for (int i = 0; i < 4; i++) {
                        if (rows.getString(i + 1) != null) {
                            columns.get(i).add(rows.getString(i + 1));
                        }
                    }
                }
            }
        }
        String[] names = {"DISCIPLINA", "TURMA", "SALA", "DOCENTE"};
        String config = fields == null ? "DISCIPLINA,TURMA,SALA,DOCENTE" : fields.toUpperCase();
        List<String> parts = new ArrayList<String>();
        for (String field : config.split("[,;\\s]+")) {
            int index = java.util.Arrays.asList(names).indexOf(field);
            if (index >= 0 && !columns.get(index).isEmpty()) {
                parts.add(String.join(", ", columns.get(index)));
            } else if ("OBSERVACOES".equals(field) && date != null) {
                parts.add(field);
            }
        }
        return String.join(separator == null ? "||" : separator, parts);
    }

    /**
     * The text of an allocation cell: its description (or its occupation type), subject, room
     * and person responsible, joined by the separator (default ||).
     */
    public static String descricaoCelula(Connection connection, Long codeDiscip, String unused1, String unused2,
            Long codeResponsavel, Long codeSala, String modo, Long codeTipoOcupacao, String tipo, String situacao,
            String descricao, String unused3, String fields, String separator, Long codeSumario, String unused4,
            String language) throws SQLException {
        List<String> parts = new ArrayList<String>();
        String name = descricao != null ? descricao
                : text(connection, "select ds_tipo_ocup from tbtipos_ocupacao where cd_tipo_ocup = ?", codeTipoOcupacao);
        for (String part : new String[] {name,
                text(connection, "select coalesce(ds_abreviatura, ds_discip) from tbdiscip where cd_discip = ?", codeDiscip),
                text(connection, "select coalesce(ds_abreviatura, ds_sala) from tbsala where cd_sala = ?", codeSala),
                devolveNmDocente(connection, codeResponsavel)}) {
            if (part != null) {
                parts.add(part);
            }
        }
        return String.join(separator == null ? "||" : separator, parts);
    }

    /** 'S' when the teacher has no lesson on that date overlapping the cell, else 'N'. */
    public static String docenteDisponivelMarcar(Connection connection, Long codeInstituicao, String codeLectivo,
            Long diaSemana, Long horaInicio, Long codeDocente, Long duracao, String date, String testar1, String testar2,
            String testar3) throws SQLException {
        long lessons = count(connection, "select count(*) from detalhe_aula da" + LESSON_JOIN + " where da.cd_docente = ? and"
                + OVERLAP, codeDocente, day(date), horaInicio + duracao, horaInicio);
        return lessons == 0 ? "S" : "N";
    }

    /** 'S' when the room has no lesson, allocation nor approved request on that date overlapping the cell, else 'N'. */
    public static String salaDisponivelMarcar(Connection connection, Long codeInstituicao, String codeLectivo,
            Long diaSemana, Long horaInicio, Long codeSala, Long duracao, String date, String testar1, String testar2,
            String testar3) throws SQLException {
        Date day = day(date);
        long lessons = count(connection, "select count(*) from detalhe_aula da" + LESSON_JOIN + " where da.cd_sala = ? and"
                + OVERLAP, codeSala, day, horaInicio + duracao, horaInicio);
        long allocations = count(connection, "select count(*) from detalhe_ocupacao da" + LESSON_JOIN
                + " where da.cd_sala = ? and" + OVERLAP, codeSala, day, horaInicio + duracao, horaInicio);
        long approved = count(connection, "select count(*) from reserva_salas r where r.cd_sala = ? and r.cd_estado = 2"
                + " and ? between trunc(r.dt_reserva) and trunc(r.dt_fim_reserva) and r.hora_inicio < ? and r.hora_fim > ?",
                codeSala, day, horaInicio + duracao, horaInicio);
        return lessons + allocations + approved == 0 ? "S" : "N";
    }

    /** 'S' when every student of the list ("course-number,...") has a lesson in that cell. */
    public static String fAlunosComAula(Connection connection, Long codeInstituicao, String codeLectivo, Long diaSemana,
            Long horaInicio, Long duracao, String date, String flag, String alunos) throws SQLException {
        long total = fTotalAlunosComAula(connection, codeInstituicao, codeLectivo, diaSemana, horaInicio, duracao, date,
                flag, alunos);
        return total == alunos.split(",").length ? "S" : "N";
    }

    /** How many students of the list ("course-number,...") have a lesson in that cell. */
    public static long fTotalAlunosComAula(Connection connection, Long codeInstituicao, String codeLectivo,
            Long diaSemana, Long horaInicio, Long duracao, String date, String flag, String alunos) throws SQLException {
        long total = 0;
        for (String aluno : alunos.split(",")) {
            String[] codes = aluno.trim().split("-");
            total += count(connection, "select count(*) from inscri i join detalhe_aula da on da.cd_lectivo = i.cd_lectivo"
                    + " and da.cd_periodo = i.cd_duracao and da.cd_discip = i.cd_discip and da.cd_turma in (i.cd_turma_t,"
                    + " i.cd_turma_tp, i.cd_turma_p, i.cd_turma_tc, i.cd_turma_s, i.cd_turma_e, i.cd_turma_ot, i.cd_turma_ou,"
                    + " i.cd_turma_l)" + LESSON_JOIN + " where i.cd_curso = ? and i.cd_aluno = ? and" + OVERLAP,
                    Long.valueOf(codes[0]), Long.valueOf(codes[1]), day(date), horaInicio + duracao, horaInicio) > 0 ? 1 : 0;
        }
        return total;
    }

    /** The day of a "TO_DATE('dd-mm-yyyy', ...)" text. */
    private static Date day(String text) {
        Matcher matcher = DATE.matcher(text);
        if (!matcher.find()) {
            throw new IllegalArgumentException("No date in " + text);
        }
        return Date.valueOf(matcher.group(3) + "-" + matcher.group(2) + "-" + matcher.group(1));
    }

    private static String text(Connection connection, String sql, Object key) throws SQLException {
        if (key == null) {
            return null;
        }
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setObject(1, key);
            try (ResultSet rows = statement.executeQuery()) {
                return rows.next() ? rows.getString(1) : null;
            }
        }
    }

    private static long count(Connection connection, String sql, Object... values) throws SQLException {
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                statement.setObject(i + 1, values[i]);
            }
            try (ResultSet rows = statement.executeQuery()) {
                rows.next();
                return rows.getLong(1);
            }
        }
    }
}
