/*
 * Exercises the teacher weekly and reference timetable screens: listings, the reschedule link,
 * moving a lesson by a PUT request, and the mail and free-cell colours that follow a move. The
 * teacher helper opens the weekly screen for institution 1 in a new session, event finds an event
 * by its EventId, put sends a move as JSON, and mails reads the outbox files about the moved MAT
 * lesson. The tests use titles, records and sql from HorariosAlunoTest and undo configuration and
 * config_csh changes in finally blocks, since the database is kept for the whole run.
 */
package pt.bratevex.alratro.entities.cshnet.horarios.docentes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import pt.bratevex.alratro.entities.cshnet.HostTestSupport;
import pt.bratevex.alratro.entities.cshnet.horarios.alunos.HorariosAlunoTest;
import pt.bratevex.dif.host.Host;
import pt.bratevex.dif.utils.jobs.SingleRunJob;
import pt.bratevex.utils.config.ConfigurationManager;

/**
 * The teacher's weekly and reference timetables, free cells and the move of a lesson (data 20-timetables.sql).
 */
public class HorariosDocenteTest extends HostTestSupport {

    private static final String SEMANA = "HorarioDocenteSemanal:horario startDate=08/03/2027 endDate=15/03/2027";

    private static Host teacher(String code) {
        Host host = session("docente:" + code);
        request(host, "HorarioDocenteSemanal instituicao=1");
        return host;
    }

    /**
     * Returns null when no event has that id, so a caller that chains getString then fails with a
     * NullPointerException.
     */
    private static JSONObject event(JSONObject answer, String id) {
        JSONArray events = answer.getJSONObject("response").getJSONArray("events");
        for (int i = 0; i < events.length(); i++) {
            if (events.getJSONObject(i).getString("EventId").equals(id)) {
                return events.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * Start and End join the day, 'T', the hour and ':00', e.g. 2027-03-09T09:00:00 for day
     * 2027-03-09 and from 09:00.
     */
    private static JSONObject put(Host host, String id, String day, String from, String to) {
        return request(host, "HorarioDocenteSemanal:horario PUT {\"EventId\":\"" + id + "\",\"Start\":\"" + day + "T" + from + ":00\",\"End\":\""
                + day + "T" + to + ":00\"}");
    }

    /**
     * Keeps only mails whose text contains 'Aula alterada: MAT'; a missing outbox folder gives an
     * empty list.
     */
    private static List<String> mails() throws Exception {
        List<String> mails = new ArrayList<String>();
        File[] files = new File("target/testdb/outbox").listFiles();
        for (File file : files == null ? new File[0] : files) {
            String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
            if (text.contains("Aula alterada: MAT")) {
                mails.add(text);
            }
        }
        return mails;
    }

    /** Whether the teachers' cell setting (CONFIG_CSH.DESC_DOCENTE_NET) names the notes. */
    private static void notesInCells(boolean shown) throws Exception {
        // Rewrites the whole column; passing false writes back DISCIPLINA,TURMA,SALA.
        HorariosAlunoTest.sql("update config_csh set desc_docente_net = 'DISCIPLINA,TURMA,SALA" + (shown ? ",OBSERVACOES" : "") + "'");
    }

    @Test
    public void weeklyTimetable() {
        Host host = session("docente:2001");
        // The opening request returns a minimum duration of 30 in its results.
        assertEquals(30, request(host, "HorarioDocenteSemanal instituicao=1").getJSONObject("results").getInt("duracaoMinima"));
        assertEquals("2027-03-08 09:00 PROG<br />T1<br />S201\n2027-03-09 09:00 PROG<br />T2<br />L202\n", HorariosAlunoTest.titles(request(host, SEMANA)));
        assertEquals("M=Minha docência;D=Regência de unidade curricular;", HorariosAlunoTest.records(host, "HorarioDocenteSemanal:tiposDocencia"));
        // Only the D type lists another teacher, 2002; the M type lists none for this teacher.
        assertEquals("2002=Bruno Docente;", HorariosAlunoTest.records(host, "HorarioDocenteSemanal:docentes codeDocencia=D"));
        assertEquals("", HorariosAlunoTest.records(host, "HorarioDocenteSemanal:docentes codeDocencia=M"));
        JSONObject row = request(host, "HorarioDocenteSemanal:eventsList").getJSONObject("response").getJSONArray("rows").getJSONObject(0);
        assertEquals("09/03/2027 11:00:00", row.getString("ENDDT"));
        // codeDocenteFilter switches the week to teacher 2002's lessons.
        assertEquals("2027-03-08 11:00 MAT<br />T1<br />S201\n", HorariosAlunoTest.titles(request(host, SEMANA + " codeDocenteFilter=2002")));
        // Teacher 2002 is offered only the M type.
        assertEquals("M=Minha docência;", HorariosAlunoTest.records(teacher("2002"), "HorarioDocenteSemanal:tiposDocencia"));
    }

    @Test
    public void referenceTimetable() throws Exception {
        Host host = session("docente:2001");
        request(host, "HorarioDocenteReferencia instituicao=1");
        // The expected dates come from this week's Monday and Tuesday, because the reference
        // timetable is laid on the current week.
        String monday = LocalDate.now().with(DayOfWeek.MONDAY).toString();
        notesInCells(true);
        try {
            assertEquals(monday + " 09:00 PROG<br />T1<br />S201\n" + LocalDate.now().with(DayOfWeek.TUESDAY) + " 09:00 PROG<br />T2<br />L202\n",
                    HorariosAlunoTest.titles(request(host, "HorarioDocenteReferencia:horario periodoHorario=202")));
        } finally {
            notesInCells(false);
        }
    }

    @Test
    public void rescheduleLinkHonoursTheHoursLimit() throws Exception {
        Host host = teacher("2001");
        try {
            // With moves allowed, the event title ends in a Remarcar link whose last argument is
            // true; a very large hours limit turns that argument to false.
            ConfigurationManager.setValue("docentePodeAlterarAlocacaoAula", "true");
            assertTrue(event(request(host, SEMANA), "12027-03-085401").getString("evt_title")
                    .endsWith("abreModoAleracaoSala('202627:201:2001:T1','200010803202711',true);\">Remarcar</a></div>"));
            ConfigurationManager.setValue("permiteAlterarAulaAteNumeroHorasAtes", "1000000");
            assertTrue(event(request(host, SEMANA), "12027-03-085401").getString("evt_title").contains("',false);"));
        } finally {
            ConfigurationManager.setValue("docentePodeAlterarAlocacaoAula", "false");
            ConfigurationManager.setValue("permiteAlterarAulaAteNumeroHorasAtes", "");
        }
    }

    @Test
    public void refusedMovesLeaveTheLessonInPlace() throws Exception {
        Host host = teacher("2001");
        // A move to a time when the teacher already teaches fails with an error. A move into an
        // occupied room answers success false with a message. In both cases the lesson stays at
        // 09:00 on 08/03.
        assertTrue(put(host, "12027-03-085401", "2027-03-09", "09:00", "11:00").getString("error")
                .startsWith("DIFExceptionWithClientHandlerInfo: O docente já tem aula nesse horário."));
        JSONObject answer = put(host, "12027-03-085401", "2027-03-08", "11:00", "13:00").getJSONObject("response");
        assertEquals("false A sala já está ocupada nesse horário.", answer.get("success") + " " + answer.get("message"));
        assertEquals("2027-03-08 09:00", event(request(host, SEMANA), "12027-03-085401").getString("StartDate"));
        try {
            ConfigurationManager.setValue("mostraAlocacoesNosHorarios", "true");
            // With allocations shown, moving the event 12027-03-096601 is refused with this
            // message.
            assertEquals("Ação não permitida", put(host, "12027-03-096601", "2027-03-08", "11:00", "12:00").getJSONObject("response").get("message"));
        } finally {
            ConfigurationManager.setValue("mostraAlocacoesNosHorarios", "false");
        }
    }

    @Test
    public void moveMailsTheClassAndFillsTheFreeCells() throws Exception {
        String monday = LocalDate.now().with(DayOfWeek.MONDAY).toString();
        // The count taken before the move, so the check below expects exactly one new mail
        // whatever earlier tests sent.
        int sent = mails().size();
        JSONObject record = put(teacher("2002"), "12027-03-176601", monday, "09:00", "11:00").getJSONObject("response").getJSONObject("record");
        assertEquals(monday + " 09:00 " + monday + " 11:00", record.getString("StartDate") + " " + record.getString("EndDate"));
        // Waits for every SingleRunJob before reading the outbox, which the assertions below rely
        // on.
        SingleRunJob.waitForAll();
        List<String> mails = mails();
        assertEquals(sent + 1, mails.size());
        // The whole mail text is matched, recipient and subject lines included, with the old time
        // 2027-03-17 11:00 and the new Monday at 09:00.
        assertTrue(mails.contains("To: carla@esg.pt\nSubject: Aula alterada: MAT - T1 - L202\nType: HTML\n\n<p>A aula MAT - T1 - L202 de 2027-03-17 11:00 passou para "
                + monday + " 09:00.</p>\n"));
        notesInCells(true);
        try {
            DateTimeFormatter format = DateTimeFormatter.ofPattern("dd/MM/yyyy");
            // The week from this Monday to seven days later, in dd/MM/yyyy form, shows the moved
            // lesson with its notes while notes are in the cells.
            String titles = HorariosAlunoTest.titles(request(teacher("2002"), "HorarioDocenteSemanal:horario startDate="
                    + LocalDate.parse(monday).format(format) + " endDate=" + LocalDate.parse(monday).plusDays(7).format(format)));
            assertTrue(titles, titles.contains(monday + " 09:00 MAT<br />T1<br />L202<br />Sala com quadro\n"));
        } finally {
            notesInCells(false);
        }
        Host host = teacher("2001");
        try {
            ConfigurationManager.setValue("docentePodeAlterarAlocacaoAula", "true");
            // Carla has a lesson in Monday's 09:00 cell, Eva (the other student of PROG T1) has none
            JSONObject answer = request(host, "HorarioDocenteSemanal:horario modoAlteracaoAlocacao=true turmaid=202627:201:2001:T1 identificador=200010803202711");
            JSONObject cell = event(answer, "1" + monday + "540");
            // One of the two students is free in this cell, which gives 50%; the cell is also
            // read-only and has its own colour.
            assertEquals("<span class=\"percent_text_color\">50%</span> #DDF2D1 true",
                    cell.getString("evt_title") + " " + cell.getString("cell_color") + " " + cell.getString("readOnly"));
            // This other cell of the same Monday is checked only by its colour.
            assertEquals("#F2FAe9", event(answer, "1" + monday + "660").getString("cell_color"));
        } finally {
            ConfigurationManager.setValue("docentePodeAlterarAlocacaoAula", "false");
        }
    }
}
