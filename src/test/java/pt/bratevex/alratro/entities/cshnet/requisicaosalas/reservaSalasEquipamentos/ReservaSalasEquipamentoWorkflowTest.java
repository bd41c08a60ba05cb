/*
 * Creates bookings of institution 5 through CriacaoReserva and follows them in the booking
 * workflow. They go from awaiting submission through analysis to granted, refused, cancelled or
 * finalized. book() fills the creation form in a session and returns the workflow instance id.
 * act() and screen() then run an action or read the instance view as a given user. A mail is
 * written to target/testdb/outbox on submission. A clash with a granted booking blocks the grant,
 * and the triggers request finalizes a granted booking after its day. The form's helper events are
 * also checked: terms requirement, duration text, clash detection, durations combo and required
 * fields.
 */
package pt.bratevex.alratro.entities.cshnet.requisicaosalas.reservaSalasEquipamentos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static pt.bratevex.alratro.entities.cshnet.requisicaosalas.bo.GestaoPedidosReservaTest.join;
import static pt.bratevex.alratro.entities.cshnet.requisicaosalas.bo.GestaoPedidosReservaTest.rows;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import pt.bratevex.alratro.entities.cshnet.HostTestSupport;
import pt.bratevex.dif.host.Host;

/**
 * Bookings of rooms 401 (terms required, microphone 4002) and 402 and of the
 * projector 4001 of institution 5 go through the booking workflow.
 */
public class ReservaSalasEquipamentoWorkflowTest extends HostTestSupport {

    /** Books through CriacaoReserva and answers the workflow instance id. */
    private static String book(Host session, String kind, int room, String day, String from, String to, String equipment) {
        // The additional equipment is selected in the same session before the form is sent, so the
        // form picks it up.
        if (equipment != null) {
            request(session, "CriacaoReserva:equipamentosAdicionais selection=" + equipment);
        }
        // Start and end day are the same. Hours are four-digit text such as "1000" for 10:00.
        JSONObject answer = request(session, "CriacaoReserva:reservasSalaForm escolhaSalaEquipamento=" + kind
                + " instituicaoEscolhida=5 anoLetivoEscolhido=202627 reservasSalaFormhorainicio=" + from + " horaFimReserva=" + to
                + " inicioDuracaoReserva=" + day + " fimDuracaoReserva=" + day + " reservasSalaFormtablesala_codesala=" + room
                + " reservasSalaFormtableinstituic_codeinstituic=5");
        // The form answers a redirect to the workflow instance page; stripping its prefix leaves
        // the instance id.
        return answer.getString("redirect").replace("WorkflowInstanceStage?workflowInstanceID=", "");
    }

    private static JSONObject act(String user, String instance, String action) {
        return request(user, "WorkflowInstanceStage:executeAction workflowInstanceID=" + instance + " action=" + action)
                .getJSONObject("response");
    }

    private static JSONObject screen(String user, String instance) {
        return request(user, "WorkflowInstanceStage workflowInstanceID=" + instance).getJSONObject("view");
    }

    @Test
    public void bookingIsSubmittedGrantedAndFinalizedWithMails() throws Exception {
        Host teacher = session("docente:4001");
        // Opening the creation stage first starts the session's form state that book() fills.
        request(teacher, "CriacaoReserva");
        String instance = book(teacher, "A", 401, "10/03/2027", "1000", "1200", "4002");

        JSONObject view = screen("docente:4001", instance);
        assertEquals("AGUARDA_SUBMISSAO", view.getString("state"));
        // Booking kind A is described as room and equipment in the fifth summary line.
        assertEquals("Sala e equipamento", view.getJSONArray("summaryDetails").getJSONObject(4).getString("value"));
        assertEquals(2, view.getJSONArray("directoryItems").length());
        // Counts mails before submitting, so only the mail sent on submission is measured.
        int mails = outbox();
        assertEquals("EM_ANALISE", act("docente:4001", instance, "SUBMETER").getString("state"));
        assertEquals(mails + 1, outbox());
        // The teacher may not grant; only the staff user moves the instance to RESERVA_ACEITE.
        assertFalse("only staff grant", act("docente:4001", instance, "DEFERIR").getBoolean("success"));
        assertEquals("RESERVA_ACEITE", act("funcionario:4002", instance, "DEFERIR").getString("state"));

        JSONObject details = request(teacher, "ReservaSalaEquipamento workflowInstanceId=" + instance).getJSONObject("view");
        assertEquals("A", details.getString("tipoReserva"));
        JSONArray events = request(teacher, "ReservaSalaEquipamento:reservaCalendario workflowInstanceId=" + instance)
                .getJSONObject("response").getJSONArray("events");
        String colours = "";
        for (int i = 0; i < events.length(); i++) {
            colours += events.getJSONObject(i).getString("evt_title") + "=" + events.getJSONObject(i).getString("cell_color") + ";";
        }
        // The approved room booking shows in the calendar with colour #60B7BE; all event titles
        // and colours are joined into the failure message.
        assertTrue(colours, colours.contains("Sala de Reunioes (Reserva aprovada)=#60B7BE;"));
        JSONArray equipment = request("docente:4001", "EquipamentosAssociados:equipamentosAssociados workflowInstanceId=" + instance)
                .getJSONObject("response").getJSONArray("rows");
        assertEquals("Microfone", equipment.getJSONObject(0).getString("descEquipamento"));

        // Triggers run for the booking day leave it accepted, and triggers for the next day
        // finalize it.
        request("docente:4001", "triggers date=10/03/2027");
        assertEquals("RESERVA_ACEITE", screen("docente:4001", instance).getString("state"));
        request("docente:4001", "triggers date=11/03/2027");
        assertEquals("RESERVA_FINALIZADA", screen("docente:4001", instance).getString("state"));
    }

    private static int outbox() {
        String[] mails = new File("target/testdb/outbox").list();
        // File.list() answers null when the outbox directory does not exist yet, which counts as
        // zero mails.
        return mails == null ? 0 : mails.length;
    }

    @Test
    public void aClashRefusesTheGrantAndOthersAreRefusedOrCancelled() throws Exception {
        Host student = session("aluno:401:40001");
        // 09:00–10:30 and 10:15–11:00 overlap by 15 minutes. The third booking, of kind E with the
        // projector, is on the next day and is never submitted.
        String first = book(student, "S", 402, "15/03/2027", "0900", "1030", null);
        String clash = book(student, "S", 402, "15/03/2027", "1015", "1100", null);
        String later = book(student, "E", 402, "16/03/2027", "0900", "1000", "4001");
        for (String instance : new String[] {first, clash}) {
            act("aluno:401:40001", instance, "SUBMETER");
        }
        act("funcionario:4002", first, "DEFERIR");

        // With the first booking granted, granting the clash fails with a message about the room
        // being reserved, and the instance stays in analysis.
        JSONObject refused = act("funcionario:4002", clash, "DEFERIR");
        assertFalse(refused.getBoolean("success"));
        assertTrue(refused.getString("message").contains("reservada"));
        assertEquals("EM_ANALISE", refused.getString("state"));
        // Refusing, with a comment, is still possible and ends the clashing booking.
        assertEquals("RESERVA_RECUSADA", request("funcionario:4002", "WorkflowInstanceStage:executeAction workflowInstanceID="
                + clash + " action=RECUSAR comment=\"Sala ocupada\"").getJSONObject("response").getString("state"));
        // The unsubmitted booking's screen lists two directory items.
        assertEquals(1, screen("aluno:401:40001", later).getJSONArray("directoryItems").length() - 1);
        request(student, "ReservaSalaEquipamento workflowInstanceId=" + first);
        assertEquals("E", request(student, "ReservaSalaEquipamento workflowInstanceId=" + later).getJSONObject("view").getString("tipoReserva"));
        // A kind E booking has no calendar events, but its equipment list holds the projector.
        assertEquals(0, request(student, "ReservaSalaEquipamento:reservaCalendario workflowInstanceId=" + later)
                .getJSONObject("response").getJSONArray("events").length());
        assertEquals("Projetor portatil", request(student, "EquipamentosAssociados:equipamentosAssociados workflowInstanceId=" + later)
                .getJSONObject("response").getJSONArray("rows").getJSONObject(0).getString("descEquipamento"));
        // Cancelling is accepted before submission.
        assertEquals("RESERVA_CANCELADA", act("aluno:401:40001", later, "CANCELAR_RESERVA").getString("state"));
    }

    @Test
    public void creationFormChecksTermsClashesAndRequiredFields() {
        Host teacher = session("docente:4001");
        request(teacher, "CriacaoReserva");
        // Room 401 requires accepting terms and room 402 does not.
        assertTrue(request(teacher, "CriacaoReserva:validaObrigatoriedadeTCAjax salaEscolhida=401").getBoolean("response"));
        assertFalse(request(teacher, "CriacaoReserva:validaObrigatoriedadeTCAjax salaEscolhida=402").getBoolean("response"));
        // From 20/12 10:00 to 21/12 12:30 is 1 day, 2 hours and 30 minutes, written out in words.
        assertEquals("1 dia e 2 horas e 30 minutos", request(teacher, "CriacaoReserva:calcDuracao duracaoDataInicio=20/12/2026 "
                + "duracaoHoraInicio=10:00 duracaoDataFim=21/12/2026 duracaoHoraFim=12:30").getString("response"));

        // A granted 14:00–15:30 booking of room 401 on 22/03.
        String granted = book(teacher, "S", 401, "22/03/2027", "1400", "1530", null);
        act("docente:4001", granted, "SUBMETER");
        act("funcionario:4002", granted, "DEFERIR");
        // The 15:15–16:00 slot overlaps the granted booking by 15 minutes, so the calendar marks
        // it with colour #DB851C.
        JSONObject slot = request(teacher, "CriacaoReserva:reservaCalendario salaEscolhida=401 POST "
                + "{\"start_dt\":\"2027-03-22T15:15:00\",\"end_dt\":\"2027-03-22T16:00:00\"}").getJSONObject("response");
        assertEquals("#DB851C", slot.getJSONObject("record").getString("cell_color"));
        // The same overlap is reported as an existing booking by the hour-based check.
        assertTrue(request(teacher, "CriacaoReserva:verificaReservaExistente salaEscolhida=401 duracaoDataInicio=22/03/2027 "
                + "duracaoDataFim=22/03/2027 horaInicioReserva=1515 horaFimReserva=1600").getBoolean("response"));
        assertTrue("the middle day of a longer booking", request(teacher, "CriacaoReserva:verificaReservaExistente salaEscolhida=402 "
                + "duracaoDataInicio=25/03/2027 duracaoDataFim=25/03/2027 horaInicioReserva=900 horaFimReserva=1000").getBoolean("response"));
        // The durations combo takes year and institution by the form's own field names and offers
        // 60, 120 and 180 minutes.
        assertEquals("60,120,180", join(rows("docente:4001", "CriacaoReserva:duracoes reservasSalaFormtablelectivo_codelectivo=202627 "
                + "reservasSalaFormtableinstituic_codeinstituic=3"), "key"));

        // Sending the form with only the kind set answers parameterErrors, including the start day
        // and the room.
        JSONObject errors = request(teacher, "CriacaoReserva:reservasSalaForm escolhaSalaEquipamento=S")
                .getJSONObject("parameterErrors");
        assertTrue(errors.has("inicioDuracaoReserva") && errors.has("reservasSalaForm.tablesala"));
    }
}
