/*
 * Lists a room's lessons for a back-office user and checks times, school year, period and the
 * attendance link. The attendance link's start hour moves earlier by the
 * minutesAntesAulaIniciarContabilizarPresenca setting. The grid's text, subject and teacher
 * filters are covered too, as is the redirect back to the staff room list when the room code does
 * not exist.
 */
package pt.bratevex.alratro.entities.cshnet.presencas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import pt.bratevex.alratro.entities.cshnet.HostTestSupport;
import pt.bratevex.utils.config.ConfigurationManager;

/**
 * The lessons of a room for the back office.
 */
public class ListaAulasSalaTest extends HostTestSupport {

    @Test
    public void listsTodaysLessonsWithHoursLabelsAndAttendanceLink() throws Exception {
        // With 10 minutes set, the attendance link for the 09:00 lesson starts at 08:50 and still
        // ends at 10:30. The colon is URL-encoded as %3A. The finally block puts the setting back
        // to 0 even when an assertion fails.
        ConfigurationManager.setValue("minutosAntesAulaIniciarContabilizarPresenca", "10");
        try {
            JSONObject response = request("administrativo:1001", "ListaAulasSala:aulas codeSala=101").getJSONObject("response");
            assertEquals(5, response.getInt("total"));
            JSONObject first = response.getJSONArray("rows").getJSONObject(0);
            assertEquals("09:00", first.getString("horaInicio"));
            assertEquals("10:30", first.getString("horaFim"));
            assertEquals("2026/27", first.getString("anoLetivo"));
            assertEquals("1.o semestre", first.getString("periodo"));
            assertTrue(first.getString("actions").contains("filterhourini=08%3A50&"));
            assertTrue(first.getString("actions").endsWith("filterhourfim=10%3A30\">Presenças</a>"));
        } finally {
            ConfigurationManager.setValue("minutosAntesAulaIniciarContabilizarPresenca", "0");
        }
        // The text filter matches case-insensitively here: "fisica" finds the FISICA lesson, so
        // only its teacher is returned.
        JSONArray fisica = request("administrativo:1001", "ListaAulasSala:aulas codeSala=101 filterText=fisica")
                .getJSONObject("response").getJSONArray("rows");
        assertEquals(1, fisica.length());
        assertEquals("Bruno Costa", fisica.getJSONObject(0).getString("funcionarios_individuo_nome"));
        // Subject 1002 has one of the five lessons, while teacher 1002 teaches two.
        assertEquals(1, request("administrativo:1001", "ListaAulasSala:aulas codeSala=101 filterDisciplina=1002")
                .getJSONObject("response").getInt("total"));
        assertEquals(2, request("administrativo:1001", "ListaAulasSala:aulas codeSala=101 filterDocente=1002")
                .getJSONObject("response").getInt("total"));
    }

    @Test
    public void unknownRoomGoesBackToTheRoomListWithAWarning() {
        // An unknown room does not fail. It answers a redirect to the staff room list with a "Sala
        // inexistente" message.
        JSONObject answer = request("administrativo:1001", "ListaAulasSala codeSala=999");
        assertEquals("ListaSalasFuncionario", answer.getString("redirect"));
        assertEquals("Sala inexistente", answer.getJSONArray("messages").getJSONObject(0).getString("title"));
    }
}
