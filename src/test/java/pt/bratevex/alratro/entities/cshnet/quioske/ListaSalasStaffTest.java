/*
 * Compares the room lists of back-office staff and teachers. Only the staff list carries an
 * actions column with links to a room's lessons and its attendance, and a user outside the staff
 * list's group is refused with a SecurityException.
 */
package pt.bratevex.alratro.entities.cshnet.quioske;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import pt.bratevex.alratro.entities.cshnet.HostTestSupport;

/**
 * The room lists of teachers and staff; staff also get the lessons and attendance links.
 */
public class ListaSalasStaffTest extends HostTestSupport {

    @Test
    public void staffGetTheActionsColumnTeachersDoNot() {
        JSONObject staffRoom = request("administrativo:1001", "ListaSalasFuncionario:salas filtertext=INF1")
                .getJSONObject("response").getJSONArray("rows").getJSONObject(0);
        // The attendance link carries resetHour=true, while the lessons grid builds its own
        // attendance link with explicit hours.
        assertEquals("<a href=\"page?stage=ListaAulasSala&codeSala=101\">Ver aulas</a> | "
                + "<a href=\"page?stage=ListaPresencas&resetHour=true&codeSala=101\">Ver presenças</a>",
                staffRoom.getString("actions"));

        JSONObject teacherRooms = request("docente:1001", "ListaSalasDocente:salas").getJSONObject("response");
        // Teacher rows have no actions attribute at all, not an empty one.
        assertFalse(teacherRooms.getJSONArray("rows").getJSONObject(0).has("actions"));
        // funcionario:1002 is not allowed on the staff list, so the answer is an error, not a
        // grid.
        assertTrue(request("funcionario:1002", "ListaSalasFuncionario:salas").getString("error").startsWith("SecurityException"));
    }
}
