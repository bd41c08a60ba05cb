/*
 * Binds the CSH implementations into the IoC container: CSHHorarioRenderer as the single shared
 * IHorarioRenderer, the room and equipment reservation workflow as an IWorkflow keyed by its
 * annotation ID, and the rule registrator under a fixed id.
 */
package pt.bratevex.alratro.entities.cshnet.ioc;

import pt.bratevex.dif.rules.registration.IRulesRegistrator;
import pt.bratevex.dif.workflow.IWorkflow;
import pt.bratevex.alratro.entities.cshnet.requisicaosalas.reservaSalasEquipamentos.ReservaSalasEquipamentoWorkflow;
import pt.bratevex.alratro.entities.cshnet.util.CSHHorarioRenderer;
import pt.bratevex.alratro.reporting.engine.processors.IHorarioRenderer;
import pt.bratevex.utils.ioc.modules.IIoCModule;
import pt.bratevex.utils.ioc.modules.IoCBinder;

public class CSHModules implements IIoCModule {

    @Override
    public void configure(IoCBinder binder) {
        binder.bind(IHorarioRenderer.class, CSHHorarioRenderer.class).asSingleton();
        binder.bindWithAnnotationID(IWorkflow.class, ReservaSalasEquipamentoWorkflow.class);
        binder.bind(IRulesRegistrator.class, CSHnetApplicationRuleRegistrator.class)
        	.withId("CSHnetApplicationRuleRegistrator");
    }

}
