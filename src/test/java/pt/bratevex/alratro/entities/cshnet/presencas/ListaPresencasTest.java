/*
 * Reads the attendance grid of room 101 through the presencas helper, which fixes the back-office
 * user and the room and appends any filters. It checks that only today's entries appear by default
 * and that hour and text filters narrow them. The form must echo back the end date it received,
 * and it must open from the lessons link's lowercase parameters without resetHour.
 */
package pt.bratevex.alratro.entities.cshnet.presencas;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.junit.Test;

import pt.bratevex.alratro.entities.cshnet.HostTestSupport;

/**
 * The students present in a room (today 9:05 and 11:00, yesterday 9:05).
 */
public class ListaPresencasTest extends HostTestSupport {

    private static JSONArray presencas(String parameters) {
        return request("administrativo:1001", "ListaPresencas:presencas codeSala=101 " + parameters)
                .getJSONObject("response").getJSONArray("rows");
    }

    @Test
    public void filtersByTodayHoursAndText() {
        // No filter keeps today's two entries; yesterday's 9:05 entry is left out.
        assertEquals(2, presencas("").length());
        // The 09:00–10:30 window keeps the 9:05 entry and drops the 11:00 one.
        JSONArray morning = presencas("filterHourIni=09:00 filterHourFim=10:30");
        assertEquals(1, morning.length());
        assertEquals("Carla Sofia Dias", morning.getJSONObject(0).getString("alunos_individuo_nameCompleto"));
        assertEquals(10002, presencas("filterText=duarte").getJSONObject(0).getInt("alunos_id_codeAluno"));
    }

    @Test
    public void theFormKeepsTheEndDateItWasGiven() {
        // The date is built in dd/MM/yyyy from the machine clock, the same format the filter
        // takes.
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        assertEquals(today, request("administrativo:1001", "ListaPresencas codeSala=101 filterDateFim=" + today)
                .getJSONObject("view").getString("filterDateFim"));
    }

    @Test
    public void opensFromTheLessonsLinkWithoutResetHour() {
        // Lowercase parameter names, as produced by the lessons grid's link, still open the page,
        // and the room description combines name and code.
        assertEquals("Sala de Informatica 1 [101]", request("administrativo:1001",
                "ListaPresencas codeSala=101 filterdateini=17/12/2026 filterhourini=09:00").getJSONObject("results")
                .getString("salaDesc"));
    }
}
