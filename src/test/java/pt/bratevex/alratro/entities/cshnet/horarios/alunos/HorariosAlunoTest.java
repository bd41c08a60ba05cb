/*
 * Drives the student timetable and exam calendar screens through host requests in a student
 * session and checks the text of the answers. The helpers titles and records flatten an answer's
 * events or key/value records into one string, so each assertion compares a single value. The
 * helper sql runs a statement on the test database and is also used by the teacher tests. Tests
 * that change configuration values or the config_csh table restore them in finally blocks, because
 * HostTestSupport starts the host and its database only once for the whole run.
 */
package pt.bratevex.alratro.entities.cshnet.horarios.alunos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.time.DayOfWeek;
import java.time.LocalDate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import pt.bratevex.alratro.entities.cshnet.HostTestSupport;
import pt.bratevex.dif.host.Database;
import pt.bratevex.dif.host.Host;
import pt.bratevex.utils.config.ConfigurationManager;

/**
 * The student's weekly and reference timetables and exam calendar (data 20-timetables.sql).
 */
public class HorariosAlunoTest extends HostTestSupport {

    /**
     * Parsed as PROFILE:CODE:NUMBER by HostTestSupport.session; the view in weeklyTimetable shows
     * 201 as the course code and 20001 as the student number.
     */
    private static final String ALUNO = "aluno:201:20001";

    /**
     * The expected titles of several tests are the lessons that the seeded data holds in this
     * range, from 08/03/2027 to 15/03/2027.
     */
    private static final String SEMANA = "HorarioAlunoSemanal:horario startDate=08/03/2027 endDate=15/03/2027";

    /**
     * Builds one line per event, its StartDate, a space and its Title, in the answer's order. It
     * throws when the answer has no response.events array, so a failed request surfaces as an
     * exception rather than as an empty string.
     */
    public static String titles(JSONObject answer) {
        JSONArray events = answer.getJSONObject("response").getJSONArray("events");
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < events.length(); i++) {
            titles.append(events.getJSONObject(i).getString("StartDate")).append(' ').append(events.getJSONObject(i).get("Title")).append('\n');
        }
        return titles.toString();
    }

    /**
     * Opens a new connection that try-with-resources closes. Every caller undoes its change in a
     * finally block, so later tests see the seeded rows.
     */
    public static void sql(String statement) throws Exception {
        try (Connection connection = Database.connect()) {
            connection.createStatement().executeUpdate(statement);
        }
    }

    @Test
    public void weeklyTimetable() {
        Host host = session(ALUNO);
        JSONObject view = request(host, "HorarioAlunoSemanal anoLetivo=202526").getJSONObject("view");
        String shown = "";
        // Each getter name is read from the view and joined with ';', so the expected string
        // follows this array's order.
        for (String getter : new String[] {"anoLetivo", "infoAluno", "infoCurso", "infoTurno", "horaInicioHorario", "horaFimHorario", "isEscolherInstituicaoAtivo"}) {
            shown += view.get(getter) + ";";
        }
        // the closed year kept in the session is discarded
        assertEquals("202627;Carla Aluna (20001);Engenharia Informatica (201);Diurno;8;21;true;", shown);
        // Only year 202627 is offered, one institution is listed and the periodosHorario list is
        // empty for this student.
        assertEquals("202627=2026/27;", records(host, "HorarioAlunoSemanal:anosLetivos"));
        assertEquals("1=Escola Superior de Tecnologia;", records(host, "HorarioAlunoSemanal:instituicoes"));
        assertEquals("", records(host, "HorarioAlunoSemanal:periodosHorario"));
        // not the lesson of the private period (10/03) nor that of institution 2 (11/03)
        assertEquals("2027-03-08 09:00 PROG<br />T1<br />S201<br />Ana\n2027-03-08 11:00 MAT<br />T1<br />S201<br />Bruno\n",
                titles(request(host, SEMANA)));
        // At least three rows must come back, and each row's STARTDTSTR must compare strictly
        // greater than the next one's.
        JSONArray rows = request(host, "HorarioAlunoSemanal:eventsList sort=title dir=ASC").getJSONObject("response").getJSONArray("rows");
        assertTrue(rows.length() >= 3);
        for (int i = 1; i < rows.length(); i++) {
            assertTrue(rows.getJSONObject(i - 1).getString("STARTDTSTR").compareTo(rows.getJSONObject(i).getString("STARTDTSTR")) > 0);
        }
        assertTrue(rows.getJSONObject(0).getString("startDtCalc").contains("selectDateInCalendar"));
        // Exactly one in-person period row, for the same Diurno shift that infoTurno shows.
        rows = request(host, "HorarioAlunoSemanal:periodosPresencialTurno").getJSONObject("response").getJSONArray("rows");
        assertEquals(1, rows.length());
        assertEquals("Diurno", rows.getJSONObject(0).getString("tableTurnos_descricao"));
    }

    /**
     * Flattens response.records into 'key=value;' entries, so an empty list gives the empty
     * string, as periodosHorario does above.
     */
    public static String records(Host host, String line) {
        JSONArray records = request(host, line).getJSONObject("response").getJSONArray("records");
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < records.length(); i++) {
            text.append(records.getJSONObject(i).get("key")).append('=').append(records.getJSONObject(i).get("value")).append(';');
        }
        return text.toString();
    }

    @Test
    public void settingsChangeTheTimetableSql() throws Exception {
        Host host = session(ALUNO);
        // Opens the weekly screen in this session before its horario sub-requests.
        request(host, "HorarioAlunoSemanal");
        // The allocation that is expected last in the week once mostraAlocacoesNosHorarios is
        // true.
        String alocacao = "2027-03-09 11:00 Reuniao de curso<br />S201\n";
        try {
            ConfigurationManager.setValue("mostraAlocacoesNosHorarios", "true");
            // Each further exclusion setting drops lessons from the same week: first MAT goes,
            // then PROG too, which leaves only the allocation.
            assertTrue(titles(request(host, SEMANA)).endsWith("Bruno\n" + alocacao));
            ConfigurationManager.setValue("horarioAlunoTipoInscricaoExclusao", "2");
            assertEquals("2027-03-08 09:00 PROG<br />T1<br />S201<br />Ana\n" + alocacao, titles(request(host, SEMANA)));
            ConfigurationManager.setValue("horarioAlunoStatusInscricaoExclusao", "12");
            assertEquals(alocacao, titles(request(host, SEMANA)));
        } finally {
            // setValue is called statically, so a value left set would reach the later tests of
            // the same run.
            ConfigurationManager.setValue("mostraAlocacoesNosHorarios", "false");
            ConfigurationManager.setValue("horarioAlunoTipoInscricaoExclusao", "");
            ConfigurationManager.setValue("horarioAlunoStatusInscricaoExclusao", "");
        }
        // With vld_sob_hor_inst set to 'S', institution 2 joins the list and its ESG lesson of
        // 11/03 ends the week's titles; the value is set back to 'N' afterwards.
        sql("update config_csh set vld_sob_hor_inst = 'S'");
        try {
            assertTrue(records(host, "HorarioAlunoSemanal:instituicoes").contains("2=Escola Superior de Gestao;"));
            assertTrue(titles(request(host, SEMANA)).endsWith("Bruno\n2027-03-11 09:00 ESG<br />PROG<br />T1<br />L202<br />Ana\n"));
        } finally {
            sql("update config_csh set vld_sob_hor_inst = 'N'");
        }
    }

    @Test
    public void referenceTimetableOnTheCurrentWeek() {
        Host host = session(ALUNO);
        request(host, "HorarioAlunoReferencia");
        assertEquals("201=1.o semestre - 01/09/2026 | 31/01/2027;202=2.o semestre - 01/02/2027 | 31/07/2027;",
                records(host, "HorarioAlunoReferencia:periodosHorario"));
        // The reference timetable is laid on the current week, so the expected date is computed
        // from this week's Monday rather than fixed.
        String monday = LocalDate.now().with(DayOfWeek.MONDAY).toString();
        assertEquals(monday + " 09:00 PROG<br />T1<br />S201<br />Ana\n", titles(request(host, "HorarioAlunoReferencia:horario periodoHorario=202")));
        assertEquals(1, request(host, "HorarioAlunoReferencia:eventsList").getJSONObject("response").getInt("total"));
    }

    @Test
    public void withoutTheStudentsRecordOrTheCshSettingsTheTimetablesAnswerEmpty() throws Exception {
        // A student number that is absent from the data gets zero events rather than an error.
        assertEquals(0, request("aluno:201:99999", "HorarioAlunoReferencia:horario periodoHorario=202").getJSONObject("response").getInt("total"));
        // The rows are copied to config_csh_kept before they are deleted, so the finally block can
        // put them back and drop the copy.
        sql("create table config_csh_kept as select * from config_csh");
        sql("delete from config_csh");
        try {
            assertEquals(0, request(ALUNO, SEMANA).getJSONObject("response").getInt("total"));
        } finally {
            sql("insert into config_csh select * from config_csh_kept");
            sql("drop table config_csh_kept");
        }
    }

    @Test
    public void examCalendarAndGradeColours() {
        // Sorted by startDtStr, the first event has times and the third is all-day.
        JSONArray events = request(ALUNO, "CalendarioExamesAluno:exams sort=startDtStr").getJSONObject("response").getJSONArray("events");
        assertEquals(3, events.length());
        JSONObject timed = events.getJSONObject(0);
        assertEquals("PROG (T1) - Epoca normal 2027-01-20 10:00:00 2027-01-20 11:00:00 false Laboratorio 2.02", timed.getString("Title") + " "
                + timed.getString("StartDate") + " " + timed.getString("EndDate") + " " + timed.getString("IsAllDay") + " " + timed.getString("Location"));
        assertTrue(timed.getString("Notes").contains("<b>Disciplina:</b> [2001] Programacao (T1)"));
        JSONObject allDay = events.getJSONObject(2);
        assertEquals("2027-02-10 00:00:00 true Anfiteatro", allDay.getString("EndDate") + " " + allDay.getString("IsAllDay") + " " + allDay.getString("Location"));
        JSONArray rows = request(ALUNO, "CalendarioExamesAluno:examsList").getJSONObject("response").getJSONArray("rows");
        // The grade detail is HTML: 14.5 in green at font200 with Aprovado, then a green Aprovado
        // at font150 in the second row, and 8 in red in the third.
        assertEquals("<div class='paddingtopbottom5'><p class='greentext font200'>14.5</p><p class='font120 paddingtop5'>Aprovado</p></div>",
                rows.getJSONObject(0).getString("detalhe_avalia"));
        assertTrue(rows.getJSONObject(1).getString("detalhe_avalia").startsWith("<div class='paddingtopbottom5'><p class='greentext font150'>Aprovado"));
        assertTrue(rows.getJSONObject(2).getString("detalhe_avalia").startsWith("<div class='paddingtopbottom5'><p class='redtext font200'>8<"));
    }
}
