package pt.bratevex.alratro.entities.cshnet.quioske;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import pt.bratevex.alratro.entities.cshnet.HostTestSupport;

/**
 * Job 10: the kiosk room list.
 */
public class ListaSalasTest extends HostTestSupport {

    @Test
    public void listsActiveRoomsWithOuterJoinsSortedByAbbreviation() {
        JSONArray rows = request("quiosque", "ListaSalas:salas").getJSONObject("response").getJSONArray("rows");

        assertEquals(2, rows.length());
        assertEquals("ANF", rows.getJSONObject(0).getString("descAbreviatura"));
        assertTrue(rows.getJSONObject(0).isNull("tableEdificio_descEdificio"));
        JSONObject lab = rows.getJSONObject(1);
        assertEquals("Edificio Central", lab.getString("tableEdificio_descEdificio"));
        assertEquals("EST", lab.getString("tableInstituic_descInstAbr"));
        assertEquals("LAB", lab.getString("tableCategoriaSala_descAbreviatura"));
        assertTrue(lab.getString("linkHorarioSala").startsWith("page?stage=HorarioSala&codeSalaEncrypted="));
    }

    @Test
    public void filterTextMatchesAnyListedColumn() {
        JSONArray rows = request("quiosque", "listasalas:salas filtertext=laboratorio").getJSONObject("response")
                .getJSONArray("rows");

        assertEquals(1, rows.length());
        assertEquals(101, rows.getJSONObject(0).getInt("codeSala"));
    }

    @Test
    public void refusesUsersOutsideTheServiceGroups() {
        assertTrue(request("docente:7", "ListaSalas:salas").getString("error").startsWith("SecurityException"));
    }
}
