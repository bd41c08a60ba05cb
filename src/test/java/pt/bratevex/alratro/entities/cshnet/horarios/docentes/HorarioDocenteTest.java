/*
 * Requests the teacher timetable PDF in teacher sessions and checks the text extracted from its
 * pages. The pdf helper always sends year 202627 and institution 4, reads the file path returned
 * in the document field and joins the text of every page. The tests then check which names, hours
 * and subjects are present or absent, and the error text given when the year, the institution or
 * the reference period is left out.
 */
package pt.bratevex.alratro.entities.cshnet.horarios.docentes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import pt.bratevex.alratro.entities.cshnet.HostTestSupport;

/**
 * The teacher's timetable PDF (lessons of today; reference period 101 holds Ana Silva's
 * lessons only).
 */
public class HorarioDocenteTest extends HostTestSupport {

    /**
     * getString throws when the answer has no document field, for example when the request ends in
     * an error.
     */
    private static String pdf(String user, String parameters) throws Exception {
        String path = request(user, "HorarioDocente:horarioDocente anoLetivo=202627 codeInstituicaoHorario=4 " + parameters)
                .getString("document");
        PdfReader reader = new PdfReader(path);
        StringBuilder text = new StringBuilder();
        // PdfReader numbers its pages from 1, hence the loop bounds.
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(new PdfTextExtractor(reader).getTextFromPage(page));
        }
        return text.toString();
    }

    @Test
    public void weeklyAndReferenceTimetablesOfTheUserOrOfCodeDocente() throws Exception {
        // Today's date in the dd/MM/yyyy form the request takes, used as both ends of a one-day
        // weekly range.
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        String weekly = pdf("docente:1002", "tipoHorario=S dtInicial=" + today + " dtFinal=" + today);
        assertTrue(weekly.contains("2026/27") && weekly.contains("Bruno Costa") && weekly.contains("Fisica"));
        assertTrue(weekly.contains("10:30") && !weekly.contains("Ana Silva"));

        // Teacher 1002 asks with codeDocente=1001 and gets that teacher's lessons rather than the
        // session user's.
        String reference = pdf("docente:1002", "tipoHorario=R codePeriodoHorario=101 codeDocente=1001");
        assertTrue(reference.contains("Ana Silva") && reference.contains("T2") && !reference.contains("Fisica"));
    }

    @Test
    public void teachersWithoutLessonsAreDroppedUnlessAsked() throws Exception {
        String parameters = "tipoHorario=R codePeriodoHorario=101 mostrarDocentesSemHorario=";
        // On a day without lessons Bruno Costa is left out, but with
        // mostrarDocentesSemHorario=true he is listed.
        assertFalse(pdf("docente:1002", "tipoHorario=S dtInicial=01/01/2027 dtFinal=01/01/2027").contains("Bruno Costa"));
        assertTrue(pdf("docente:1002", parameters + "true").contains("Bruno Costa"));
    }

    @Test
    public void yearInstitutionAndReferencePeriodAreRequired() {
        // Each call leaves out one required value and expects its own message.
        assertEquals("Exception: O ano letivo do horário tem de ser definido.",
                request("docente:1001", "HorarioDocente:horarioDocente codeInstituicaoHorario=4").getString("error"));
        assertEquals("Exception: A instituição do horário tem de ser definido.",
                request("docente:1001", "HorarioDocente:horarioDocente anoLetivo=202627").getString("error"));
        assertEquals("Exception: O período do horário tem de ser definido.", request("docente:1001",
                "HorarioDocente:horarioDocente anoLetivo=202627 codeInstituicaoHorario=4 tipoHorario=R").getString("error"));
    }
}
