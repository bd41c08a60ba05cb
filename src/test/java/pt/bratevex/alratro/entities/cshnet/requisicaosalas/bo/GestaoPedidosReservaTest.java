/*
 * Exercises the back-office grid of reservation requests as the validator administrativo:3003. It
 * covers the default pending list, filters by state, validator, request dates and room, and the
 * room detail shown for each allocation. Approving and rejecting go through PUT on the grid, and a
 * request in a state that cannot move is refused with a message. The legacy setting redirects
 * between this stage and its legacy twin in both directions. The public rows and join helpers are
 * reused by the other request tests.
 */
package pt.bratevex.alratro.entities.cshnet.requisicaosalas.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import pt.bratevex.alratro.entities.cshnet.HostTestSupport;
import pt.bratevex.utils.config.ConfigurationManager;

/**
 * The back office of reservation requests.
 */
public class GestaoPedidosReservaTest extends HostTestSupport {

    /**
     * Grid event with the requester filter preset. The trailing space lets callers append more
     * parameters directly.
     */
    private static final String GRID = "GestaoPedidosReserva:reservas filtroFuncionarioRequereu=requerente ";

    /** The grid rows or combo records of the answer. */
    public static JSONArray rows(String user, String line) {
        JSONObject response = request(user, line).getJSONObject("response");
        // Grids answer rows under "rows", while combo events answer them under "records"; either
        // array is returned.
        return response.has("rows") ? response.getJSONArray("rows") : response.getJSONArray("records");
    }

    /** That attribute of each item, comma-separated. */
    public static String join(JSONArray items, String attribute) {
        // An empty array gives "". get() prints values as stored, so numeric ids appear as digits:
        // ids 3002 and 3001 give "3002,3001".
        String text = "";
        for (int i = 0; i < items.length(); i++) {
            text += (i > 0 ? "," : "") + items.getJSONObject(i).get(attribute);
        }
        return text;
    }

    private static JSONArray rows(String line) {
        // Every grid request in this class runs as the validator.
        return rows("administrativo:3003", line);
    }

    @Test
    public void listsPendingRequestsNewestFirstWithDetails() {
        // The page's view lists five request states for the state filter.
        assertEquals(5, request("administrativo:3003", "GestaoPedidosReserva").getJSONObject("view").getJSONArray("situacoes").length());
        JSONArray rows = rows(GRID);
        // With no state filter only pending requests of the requester appear, newest first.
        assertEquals("3002,3001", join(rows, "id"));
        JSONObject row = rows.getJSONObject(1);
        // Joins institution, year, occupation (date, hour, duration) and requester into one line
        // to check all four columns at once.
        assertEquals("Escola de Gestao 2026/27 15/03/2027 10:00 (01:00) Ana Requerente (3001)", row.getString("detailsInstituicao") + " "
                + row.getString("detailsAnoLectivo") + " " + row.getString("detailsOcupacao") + " " + row.getString("infoDocenteCalc"));
        // A pending row offers the validate action for its own id.
        assertTrue(row.getString("actions").contains("seeRequestDetails(3001,'validar')"));
    }

    @Test
    public void filtersByStateValidatorDatesAndRoomAndShowsTheAllocatedRoom() {
        // Four requests were validated by the user matching "Carla". Rows come newest first, so
        // 3007 is checked for an allocation without a room and 3006 for an approved room.
        JSONArray rows = rows(GRID + "filtroSituacao=-2 filtroFuncionarioValidou=Carla");
        assertEquals("3007,3006,3004,3003", join(rows, "id"));
        assertTrue(rows.getJSONObject(0).getString("detailsSala").contains("Alocação sem sala"));
        assertTrue(rows.getJSONObject(1).getString("detailsSala").contains("inlineOK\" title=\"Aprovado\"/>Sala de Informatica 1"));
        assertTrue(rows.getJSONObject(2).getString("actions").contains("'validar'"));
        JSONObject outra = rows.getJSONObject(3);
        // Request 3003 got a room other than the one asked for, and the detail shows name,
        // building and capacity.
        assertTrue(outra.getString("detailsSala").contains("Sala de Reunioes (Edificio Gestao - Lotação 12)</span> - Sala diferente"));
        assertEquals("09:00 02:00", outra.getString("horaInicioStr") + " " + outra.getString("duracao"));
        assertTrue(outra.getString("actions").contains("'rejeitar'"));
        // State 2 keeps three of the four; 3004 is left out.
        assertEquals("3007,3006,3003", join(rows(GRID + "filtroSituacao=2"), "id"));
        // The request-date range is inclusive of both given days.
        assertEquals("3003,3001", join(rows(GRID + "filtroSituacao=-1 filtroDataPedidoIni=01/09/2026 filtroDataPedidoFin=02/09/2026"), "id"));
        assertEquals(0, rows(GRID + "filtroSituacao=-1 filtroSala=anfiteatro").length());
        // Without the requester filter, an approved request from 07/09/2026 also shows the
        // allocation without a room.
        JSONArray semDetalhe = rows("GestaoPedidosReserva:reservas filtroSituacao=2 filtroDataPedidoIni=07/09/2026 filtroDataPedidoFin=07/09/2026");
        assertTrue(semDetalhe.getJSONObject(0).getString("detailsSala").contains("Alocação sem sala"));
    }

    @Test
    public void approvesAndRejectsAsTheUser() {
        // PUT body prefix. The caller appends the new state, an optional answer text and the
        // request id; 2 approves and 3 rejects.
        String put = "GestaoPedidosReserva:reservas filtroSituacao=-2 PUT {\"tableEstReserva.codeEstado\":";
        JSONObject record = request("administrativo:3003", put + "\"2\",\"descResposta\":\"Sim\",\"id\":\"3010\"}")
                .getJSONObject("response").getJSONObject("record");
        // The returned record holds the new state and the validator taken from the session user,
        // not from the body.
        assertEquals("2 Carla Validadora", record.get("tableEstReserva_codeEstado") + " " + record.get("funcionariosByCdFuncVald_individuo_nome"));
        request("administrativo:3003", put + "\"3\",\"descResposta\":\"Nao\",\"id\":\"3011\"}");
        // Request 3012 is cancelled, so approval fails with success false and a message naming the
        // request and its state.
        JSONObject refused = request("administrativo:3003", put + "\"2\",\"id\":\"3012\"}").getJSONObject("response");
        assertFalse(refused.getBoolean("success"));
        assertEquals("O pedido 3012 não pode ser aprovado no estado \"Cancelado\".", refused.getString("message"));
        JSONArray rows = rows("GestaoPedidosReserva:reservas filtroSituacao=3 filtroFuncionarioRequereu=Duarte");
        // The rejected request 3011 is found under state 3 with the answer text sent in the PUT.
        assertEquals("3011 Nao", join(rows, "id") + " " + rows.getJSONObject(0).get("descResposta"));
    }

    @Test
    public void legacySettingRedirectsBetweenTheTwoStages() throws Exception {
        // While the legacy setting is on, the normal stage redirects to the legacy one, which then
        // opens without redirecting. The finally block switches the setting off even on failure.
        ConfigurationManager.setValue("legacyModeSalasEquipamentos", "true");
        try {
            assertEquals("GestaoPedidosReservaLegacy", request("administrativo:3003", "GestaoPedidosReserva").getString("redirect"));
            assertFalse(request("administrativo:3003", "GestaoPedidosReservaLegacy").has("redirect"));
            // Replacing "Reserva:" turns the event into GestaoPedidosReservaLegacy:reservas, which
            // must answer the same pending rows.
            assertEquals("3002,3001", join(rows(GRID.replace("Reserva:", "ReservaLegacy:")), "id"));
        } finally {
            ConfigurationManager.setValue("legacyModeSalasEquipamentos", "false");
        }
        // With the setting off, the legacy stage redirects back to the normal one.
        assertEquals("GestaoPedidosReserva", request("administrativo:3003", "GestaoPedidosReservaLegacy").getString("redirect"));
    }
}
