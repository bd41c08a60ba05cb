/*
 * Books rooms through the legacy employee stage. Start hours are minutes from midnight: 540 is
 * 9:00 and 600 is 10:00. The tests create a request and reject a missing room and a non-numeric
 * hour, then show that once the validator approves the request the room leaves the free-room combo
 * for that slot. Each cascading combo (institutions, start hours, durations, rooms) stays empty
 * until the fields it depends on are set. The legacy setting decides which of the two stages
 * redirects to the other. Combos are read through the shared rows helper, which accepts "records".
 */
package pt.bratevex.alratro.entities.cshnet.requisicaosalas.funcionario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static pt.bratevex.alratro.entities.cshnet.requisicaosalas.bo.GestaoPedidosReservaTest.join;
import static pt.bratevex.alratro.entities.cshnet.requisicaosalas.bo.GestaoPedidosReservaTest.rows;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import pt.bratevex.alratro.entities.cshnet.HostTestSupport;
import pt.bratevex.utils.config.ConfigurationManager;

/**
 * Booking a room the legacy way.
 */
public class ConsultaPedidosReservaLegacyTest extends HostTestSupport {

    private static final String STAGE = "ConsultaPedidosReservaLegacy";

    /**
     * School year, institution and date of a slot. The surrounding spaces let it sit between an
     * event name and further parameters.
     */
    private static final String SLOT = " anoLetivoReserva=202627 instituicaoReserva=3 dataReserva=15/03/2027 ";

    @Test
    public void reservarSalaCreatesAPendingRequestWhoseApprovalTakesTheRoom() {
        // Same slot one week later, on 22/03/2027.
        String slot = SLOT.replace("15/03", "22/03");
        // Booking event prefix: one hour of occupation type 301 with note "Extra"; each call
        // appends its start hour and room.
        String reservar = STAGE + ":reservarSala" + slot + "duracaoReserva=60 tipoOcupacaoReserva=301 observacoesReserva=Extra horaInicioReserva=";
        // A valid booking answers the plain string "success" in "response".
        assertEquals("success", request("docente:3005", reservar + "540 salaReserva=101").get("response"));
        // A room code that does not exist answers a message naming it instead of "success".
        assertEquals("A sala 999 não existe.", request("docente:3005", reservar + "600 salaReserva=999").get("response"));
        // A start hour that is not a number answers "failure".
        assertEquals("failure", request("docente:3005", reservar + "dez salaReserva=101").get("response"));
        JSONArray rows = rows("docente:3005", STAGE + ":reservas");
        JSONObject row = rows.getJSONObject(0);
        // Only the first of the three calls created a request. It is pending, keeps the note, and
        // 540 minutes with 60 minutes shows as 09:00 (01:00).
        assertEquals("1 Pendente Extra 22/03/2027 09:00 (01:00)", rows.length() + " " + row.get("tableEstReserva_descEstado") + " "
                + row.get("observacoes") + " " + row.get("detailsOcupacao"));
        // Before approval room 101 is still offered for 9:00 on that day.
        assertTrue(join(combo("salas" + slot + "horaInicioReserva=540 duracaoReserva=60"), "key").contains("101"));
        // Approves the new request as the back-office validator, using the same PUT as the
        // approval grid.
        request("administrativo:3003", "GestaoPedidosReserva:reservas filtroSituacao=-2 PUT {\"tableEstReserva.codeEstado\":\"2\",\"id\":\""
                + row.get("id") + "\"}");
        // After approval 101 is gone from 9:00, but still free at 10:00 on the same day.
        assertFalse(join(combo("salas" + slot + "horaInicioReserva=540 duracaoReserva=60"), "key").contains("101"));
        assertTrue(join(combo("salas" + slot + "horaInicioReserva=600 duracaoReserva=60"), "key").contains("101"));
    }

    @Test
    public void takesTheCurrentYearAndRedirectsByTheLegacySetting() throws Exception {
        // The view fills the year field with the current school year, 202627, without any
        // parameter. The setting is switched off in finally even on failure.
        ConfigurationManager.setValue("legacyModeSalasEquipamentos", "true");
        try {
            JSONObject answer = request("funcionario:3001", STAGE);
            assertFalse(answer.has("redirect"));
            assertEquals("202627", answer.getJSONObject("view").get("anoLetivoReserva"));
            // While the setting is on, the non-legacy stage sends the user here.
            assertEquals(STAGE, request("funcionario:3001", "ConsultaPedidosReserva").get("redirect"));
        } finally {
            ConfigurationManager.setValue("legacyModeSalasEquipamentos", "false");
        }
        assertEquals("ConsultaPedidosReserva", request("funcionario:3001", STAGE).get("redirect"));
    }

    @Test
    public void combosStayEmptyUntilTheirFieldsAreSet() {
        // Years need no other field.
        assertTrue(join(combo("anosLetivos"), "key").contains("202627"));
        // Institutions need a year first.
        assertEquals(0, combo("instituicoes").length());
        assertTrue(join(combo("instituicoes anoLetivoReserva=202627"), "value").contains("Escola de Gestao"));
        assertEquals(0, combo("horasInicio anoLetivoReserva=202627").length());
        // Start hours need year, institution and date; on 15/03 only 09:00 and 10:00 are offered.
        assertEquals("09:00,10:00", join(combo("horasInicio" + SLOT), "value"));
        assertEquals(0, combo("duracoes anoLetivoReserva=202627").length());
        // Durations also need the full slot and are offered in minutes.
        assertEquals("60,120,180", join(combo("duracoes" + SLOT), "key"));
        // Rooms need the start hour and the duration too; the hour alone gives nothing.
        assertEquals(0, combo("salas" + SLOT + "horaInicioReserva=540").length());
        assertEquals("no 9:00 cell on Tuesdays", 0, combo("salas" + SLOT.replace("15/03", "16/03") + "horaInicioReserva=540 duracaoReserva=60").length());
        // On 15/03 at 9:00 room 101 is not offered, but at 10:00 it is, labelled with name,
        // building and capacity.
        assertFalse(join(combo("salas" + SLOT + "horaInicioReserva=540 duracaoReserva=60"), "key").contains("101"));
        assertTrue(join(combo("salas" + SLOT + "horaInicioReserva=600 duracaoReserva=60"), "value")
                .contains("Sala de Informatica 1 (Edificio Central - Lotação 30)"));
    }

    private static JSONArray combo(String event) {
        // Combo events run as funcionario:3001 on the legacy stage.
        return rows("funcionario:3001", STAGE + ":" + event);
    }
}
