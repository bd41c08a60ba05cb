/*
 * Host stand-in: the host's own requests besides stages. "ioc": what the IoC registry answers
 * for this module's bindings and the rules classes the rules manager holds; "renderer": the
 * curricular unit timetable through IHorarioRenderer, as the host's report engine calls it;
 * "triggers": runs the workflow actions due at a date (default now).
 */
package pt.bratevex.dif.host;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.alratro.model.rules.ALRATROConfigs;
import pt.bratevex.alratro.reporting.engine.processors.IHorarioRenderer;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.BeanConverter;
import pt.bratevex.dif.rules.IRulesManager;
import pt.bratevex.dif.rules.objects.rules.RuleGroupDescriptor;
import pt.bratevex.dif.rules.registration.IRulesRegistrator;
import pt.bratevex.dif.workflow.IWorkflow;
import pt.bratevex.dif.workflow.WorkflowManager;

public final class HostCommands {

    private HostCommands() {
    }

    public static boolean isCommand(String name) {
        return "ioc".equals(name) || "renderer".equals(name) || "triggers".equals(name);
    }

    public static Map<String, Object> run(HostRequest request, HostSession session, HostUser user) throws Exception {
        Map<String, Object> output = new LinkedHashMap<String, Object>();
        output.put("command", request.getStage());
        Map<String, Object> parameters = request.getParameters();
        DIFIoCRegistry registry = DIFIoCRegistry.getRegistry();
        if ("ioc".equals(request.getStage())) {
            IHorarioRenderer renderer = registry.getImplementation(IHorarioRenderer.class);
            output.put("IHorarioRenderer", renderer == null ? null : renderer.getClass().getName());
            output.put("IHorarioRendererSingleton", renderer != null && renderer == registry.getImplementation(IHorarioRenderer.class));
            output.put("IWorkflow", classNames(registry.getImplementationsMap(IWorkflow.class)));
            output.put("IRulesRegistrator", classNames(registry.getImplementationsMap(IRulesRegistrator.class)));
            List<String> rules = new ArrayList<String>();
            for (RuleGroupDescriptor group : registry.getImplementation(IRulesManager.class).getRuleGroups()) {
                rules.add(group.getRulesClass().getName());
            }
            output.put("rulesClasses", rules);
        } else if ("renderer".equals(request.getStage())) {
            IHorarioRenderer renderer = registry.getImplementation(IHorarioRenderer.class);
            output.put("html", renderer.getHTMLHorarioUnidadeCurricular(text(parameters, "anolectivo"),
                    number(parameters, "codediscip"), number(parameters, "codcurso") == null ? null
                            : number(parameters, "codcurso").intValue(), number(parameters, "codeinstituicaohorario"),
                    text(parameters, "codeperiodohorario"), text(parameters, "instituicoes"),
                    ALRATROConfigs.getConfigCSH(false), session.getLanguage()));
        } else {
            Date date = parameters.containsKey("date") ? BeanConverter.parseDate(text(parameters, "date")) : new Date();
            output.put("executed", WorkflowManager.getInstance().runTriggeredActions(date));
        }
        return output;
    }

    private static Map<String, String> classNames(Map<String, ?> implementations) {
        Map<String, String> names = new LinkedHashMap<String, String>();
        for (Map.Entry<String, ?> entry : implementations.entrySet()) {
            names.put(entry.getKey(), entry.getValue().getClass().getName());
        }
        return names;
    }

    private static String text(Map<String, Object> parameters, String name) {
        Object value = parameters.get(name);
        return value == null ? null : value.toString();
    }

    private static Long number(Map<String, Object> parameters, String name) {
        String value = text(parameters, name);
        return value == null ? null : Long.valueOf(value);
    }
}
