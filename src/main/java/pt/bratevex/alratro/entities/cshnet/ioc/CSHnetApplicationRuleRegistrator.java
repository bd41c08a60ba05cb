/*
 * Registers the room and equipment reservation workflow rules class in the classes registry when
 * the rules framework calls registerRules.
 */
package pt.bratevex.alratro.entities.cshnet.ioc;

import pt.bratevex.dif.rules.registration.ClassesRegistry;
import pt.bratevex.dif.rules.registration.IRulesRegistrator;
import pt.bratevex.alratro.entities.cshnet.requisicaosalas.reservaSalasEquipamentos.rules.ReservaSalasEquipamentoWorkflowRules;

public class CSHnetApplicationRuleRegistrator implements IRulesRegistrator {

    public void registerRules(ClassesRegistry classesRegistry) {

		classesRegistry.addClass(ReservaSalasEquipamentoWorkflowRules.class);

    }

}
