/*
 * Checks the kiosk room list. Inactive rooms are excluded, and rooms without a building or other
 * related data are still listed, with nulls in those columns. Rows are ordered by abbreviation,
 * and every row carries the schedule link used by the display page. The text filter matches across
 * the listed columns, and users outside the service groups are refused.
 */
package pt.bratevex.alratro.entities.cshnet.quioske;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import pt.bratevex.alratro.entities.cshnet.HostTestSupport;

/**
 * The kiosk room list.
 */
public class ListaSalasTest extends HostTestSupport {

    @Test
    public void listsActiveRoomsWithOuterJoinsSortedByAbbreviation() {
        JSONArray rows = request("quiosque", "ListaSalas:salas").getJSONObject("response").getJSONArray("rows");
        // Indexes rows by room code so the later checks can find rooms regardless of where the
        // sort places them.
        Map<Integer, JSONObject> rooms = new HashMap<Integer, JSONObject>();
        for (int i = 0; i < rows.length(); i++) {
            rooms.put(rows.getJSONObject(i).getInt("codeSala"), rows.getJSONObject(i));
            // Each abbreviation must compare not greater than the next by String.compareTo, which
            // is case-sensitive lexical order; the first row has nothing to compare with.
            assertTrue(i == 0 || rows.getJSONObject(i - 1).getString("descAbreviatura")
                    .compareTo(rows.getJSONObject(i).getString("descAbreviatura")) <= 0);
        }

        assertFalse("inactive", rooms.containsKey(103));
        // Room 102 is listed even with no building, and the building column is JSON null.
        assertTrue(rooms.get(102).isNull("tableEdificio_descEdificio"));
        JSONObject lab = rooms.get(101);
        assertEquals("Edificio Central", lab.getString("tableEdificio_descEdificio"));
        assertEquals("EST", lab.getString("tableInstituic_descInstAbr"));
        assertEquals("LAB", lab.getString("tableCategoriaSala_descAbreviatura"));
        assertTrue(lab.getString("linkHorarioSala").startsWith("page?stage=HorarioSala&codeSalaEncrypted="));
    }

    @Test
    public void filterTextMatchesAnyListedColumn() {
        // The stage name is given in lowercase, and the quoted two-word filter is passed as one
        // value; only room 101 matches it.
        JSONArray rows = request("quiosque", "listasalas:salas filtertext=\"de redes\"").getJSONObject("response")
                .getJSONArray("rows");

        assertEquals(1, rows.length());
        assertEquals(101, rows.getJSONObject(0).getInt("codeSala"));
    }

    @Test
    public void refusesUsersOutsideTheServiceGroups() {
        // docente:7 is refused with a SecurityException instead of receiving rows.
        assertTrue(request("docente:7", "ListaSalas:salas").getString("error").startsWith("SecurityException"));
    }
}
