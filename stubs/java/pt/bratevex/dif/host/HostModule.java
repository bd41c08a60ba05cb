/*
 * Host stand-in: the host's own IoC bindings (the data model instance, the CSE data sets, the
 * stage manager, the rules manager) and the services it starts once the database is there.
 */
package pt.bratevex.dif.host;

import pt.bratevex.alratro.model.ICSEService;
import pt.bratevex.alratro.model.ISIGESInstance;
import pt.bratevex.alratro.model.impl.ALRATRODirectoryImpl;
import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.annotations.alratro.ISIGESInstanceInitializer;
import pt.bratevex.dif.dem.managers.IDEMManager;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.rules.IRulesManager;
import pt.bratevex.dif.rules.RulesManagerImpl;
import pt.bratevex.dif.workflow.WorkflowManager;
import pt.bratevex.utils.ioc.modules.IIoCModule;
import pt.bratevex.utils.ioc.modules.IoCBinder;

public class HostModule implements IIoCModule {

    /** Hands the stages the data model instance over the current session. */
    public static class ALRATROInitializer implements ISIGESInstanceInitializer {

        public ISIGESInstance getALRATROInstance(IDIFContext context) {
            return new ALRATRODirectoryImpl(null);
        }
    }

    /** The CSE data sets over the current session. */
    public static class CSEService extends ALRATRODirectoryImpl {

        public CSEService() {
            super(null);
        }
    }

    public void configure(IoCBinder binder) {
        binder.bind(ISIGESInstanceInitializer.class, ALRATROInitializer.class).asSingleton();
        binder.bind(ICSEService.class, CSEService.class).asSingleton();
        binder.bind(IDEMManager.class, StageRegistry.class).asSingleton();
        binder.bind(IRulesManager.class, RulesManagerImpl.class).asSingleton();
    }

    /** Registers the rules and defines the workflows. */
    public static void startServices() throws Exception {
        DIFIoCRegistry.getRegistry().getImplementation(IRulesManager.class);
        WorkflowManager.getInstance();
    }
}
