/*
 * Checks an employee's own reservation requests. The list holds only that user's requests, in
 * every state, with delete offered on pending rows and cancel on approved ones. Deleting and
 * cancelling go through DELETE and PUT on the grid, and both are refused once a request is
 * cancelled. The institution combo narrows to the employee's institutions only while
 * multiInstituicaoActiva is on. Hour and room combos stay empty without their fields.
 */
package pt.bratevex.alratro.entities.cshnet.requisicaosalas.funcionario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pt.bratevex.alratro.entities.cshnet.requisicaosalas.bo.GestaoPedidosReservaTest.join;
import static pt.bratevex.alratro.entities.cshnet.requisicaosalas.bo.GestaoPedidosReservaTest.rows;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import pt.bratevex.alratro.entities.cshnet.HostTestSupport;
import pt.bratevex.utils.config.ConfigurationManager;

/**
 * The employee's own reservation requests.
 */
public class ConsultaPedidosReservaTest extends HostTestSupport {

    private static final String STAGE = "ConsultaPedidosReserva";

    @Test
    public void listsOnlyTheUsersOwnRequestsInEveryState() {
        JSONObject view = request("funcionario:3001", STAGE).getJSONObject("view");
        // Wrapping the joined keys in commas makes ",301," match the whole key 301, not a longer
        // key such as 3010. "Exame" must appear nowhere in the view.
        assertTrue(("," + join(view.getJSONArray("tiposOcupacao"), "key") + ",").matches(".*,301,.*") && !view.toString().contains("Exame"));
        JSONArray rows = rows("funcionario:3001", STAGE + ":reservas");
        // All four of user 3001's requests appear newest first, whatever their state.
        assertEquals("3007,3005,3003,3001", join(rows, "id"));
        // Request 3003 offers Cancelar and request 3001 offers Eliminar.
        assertTrue(rows.getJSONObject(2).getString("actions").contains(">Cancelar<"));
        assertTrue(rows.getJSONObject(3).getString("actions").contains(">Eliminar<"));
    }

    @Test
    public void deletesPendingAndCancelsApprovedRequests() {
        // Pending request 3013 is deleted, while cancelled 3012 cannot be and the message names
        // request and state.
        assertTrue(answer("DELETE {\"id\":\"3013\"}").getBoolean("success"));
        assertEquals("O pedido 3012 não pode ser eliminado no estado \"Cancelado\".", answer("DELETE {\"id\":\"3012\"}").getString("message"));
        // Setting state 4 cancels 3014, and the record answers the state as a number.
        assertEquals(4, answer("PUT {\"id\":\"3014\",\"tableEstReserva.codeEstado\":\"4\"}").getJSONObject("record").get("tableEstReserva_codeEstado"));
        assertEquals("O pedido 3012 não pode ser cancelado no estado \"Cancelado\".",
                answer("PUT {\"id\":\"3012\",\"tableEstReserva.codeEstado\":\"4\"}").getString("message"));
        JSONArray rows = rows("funcionario:3004", STAGE + ":reservas");
        // The cancelled 3014 stays in the list, first, with state 4.
        assertTrue(join(rows, "id").startsWith("3014,3012,3011"));
        assertEquals(4, rows.getJSONObject(0).get("tableEstReserva_codeEstado"));
    }

    @Test
    public void institutionsOfTheEmployeeWhenMultiInstitutionAndEmptyHoursAndRooms() throws Exception {
        // With the setting off, funcionario:3005 sees Escola de Gestao among the institutions.
        assertTrue(join(rows("funcionario:3005", STAGE + ":instituicoes"), "value").contains("Escola de Gestao"));
        // With the setting on, employee 3001 gets only Escola de Gestao and employee 3005 none.
        // docente:3005 still sees it. The finally block switches the setting off even on failure.
        ConfigurationManager.setValue("multiInstituicaoActiva", "true");
        try {
            assertEquals("Escola de Gestao", join(rows("funcionario:3001", STAGE + ":instituicoes"), "value"));
            assertEquals(0, rows("funcionario:3005", STAGE + ":instituicoes").length());
            assertTrue(join(rows("docente:3005", STAGE + ":instituicoes"), "value").contains("Escola de Gestao"));
        } finally {
            ConfigurationManager.setValue("multiInstituicaoActiva", "false");
        }
        // Without a date, start hours stay empty, and rooms with no fields at all stay empty too.
        assertEquals(0, rows("funcionario:3001", STAGE + ":horasInicio anoLetivoReserva=202627 instituicaoReserva=3").length());
        assertEquals(0, rows("funcionario:3001", STAGE + ":salas").length());
    }

    private static JSONObject answer(String action) {
        // Grid actions run as funcionario:3004, so they act on that user's requests.
        return request("funcionario:3004", STAGE + ":reservas " + action).getJSONObject("response");
    }
}
