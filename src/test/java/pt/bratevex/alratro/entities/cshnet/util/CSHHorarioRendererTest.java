/*
 * Asks the renderer for a unit's timetable twice and checks the result: once for a unit with
 * lessons, which gives a table with each lesson in its hour row, and once for a unit without
 * lessons, which gives no HTML.
 */
package pt.bratevex.alratro.entities.cshnet.util;

import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import pt.bratevex.alratro.entities.cshnet.HostTestSupport;

/**
 * A curricular unit's reference timetable as HTML, through the IoC registry.
 */
public class CSHHorarioRendererTest extends HostTestSupport {

    @Test
    public void drawsTheUnitsLessonsInTheirCellsOrNothing() {
        // The second argument passes the renderer's parameters as key=value pairs separated by
        // spaces.
        String html = request("docente:1001", "renderer anoLectivo=202627 codeDiscip=1001 codeInstituicaoHorario=4 "
                + "codePeriodoHorario=101").getString("html");
        // Each cell holds the subject and then the class, separated by a line break tag.
        assertTrue(html.startsWith("<table") && html.contains("<th>09:00</th><td>Matematica<br />T1<br />"));
        assertTrue(html.contains("<th>13:00</th><td>Matematica<br />T2"));

        JSONObject none = request("docente:1001", "renderer anoLectivo=202627 codeDiscip=1002 codeInstituicaoHorario=4");
        // In org.json, isNull is true both when the key is absent and when it holds JSON null.
        assertTrue(none.isNull("html"));
    }
}
