/*
 * Asks the host for the kiosk user's "ioc" bindings, registered when the host starts, and checks
 * them. These are the schedule renderer class and its singleton flag, the booking workflow, the
 * rule registrator and the first rules class.
 */
package pt.bratevex.alratro.entities.cshnet.ioc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import pt.bratevex.alratro.entities.cshnet.HostTestSupport;

/**
 * The module's registration at host start.
 */
public class CSHModulesTest extends HostTestSupport {

    @Test
    public void bindsRendererWorkflowAndRules() {
        JSONObject ioc = request("quiosque", "ioc");

        assertEquals("pt.bratevex.alratro.entities.cshnet.util.CSHHorarioRenderer", ioc.getString("IHorarioRenderer"));
        assertTrue(ioc.getBoolean("IHorarioRendererSingleton"));
        // Only the class-name suffix is compared for the workflow and the rules class, so their
        // package may change without failing the test.
        assertTrue(ioc.getJSONObject("IWorkflow").getString("ReservaSalasEquipamentoWorkflow").endsWith(".ReservaSalasEquipamentoWorkflow"));
        assertTrue(ioc.getJSONObject("IRulesRegistrator").has("CSHnetApplicationRuleRegistrator"));
        assertTrue(ioc.getJSONArray("rulesClasses").getString(0).endsWith(".rules.ReservaSalasEquipamentoWorkflowRules"));
    }
}
