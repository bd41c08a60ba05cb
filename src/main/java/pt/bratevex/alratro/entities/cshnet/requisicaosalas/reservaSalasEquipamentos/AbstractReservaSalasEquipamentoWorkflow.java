/*
 * Base class for the room and equipment reservation workflows. It sorts a ReservaSalas request
 * into a reservation type (room, equipment or both) by checking whether it has a TableSala and
 * counting its linked ReservaEquipSalas rows, and it uses that type in the stage tree and in the
 * summary panel. defineWorkflow sets up the three user profiles first and only then calls the
 * subclass hooks for the process and the forms, so the profile fields are already assigned when
 * those hooks run. The summary details are built once per workflow instance and kept in that
 * instance's cache. Rule evaluation comes from a rule group that is looked up by name.
 */
package pt.bratevex.alratro.entities.cshnet.requisicaosalas.reservaSalasEquipamentos;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.presentation.definitions.ITreeItemDefinition;
import pt.bratevex.dif.presentation.definitions.SummaryItemDefinition;
import pt.bratevex.dif.presentation.entities.system.admin.workflows.WorkflowInstanceStage;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.TreeItemDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.workflow.IWorkflowPresentation;
import pt.bratevex.dif.rules.IRulesManager;
import pt.bratevex.dif.rules.objects.flow.FlowDescriptor;
import pt.bratevex.dif.rules.objects.rules.RuleGroupDescriptor;
import pt.bratevex.dif.utils.http.HttpUtils;
import pt.bratevex.dif.workflow.AbstractWorkflow;
import pt.bratevex.dif.workflow.WorkflowAPIInstance;
import pt.bratevex.dif.workflow.WorkflowExecutionContext;
import pt.bratevex.dif.workflow.definition.AbstractProfileDefinition;
import pt.bratevex.dif.workflow.definition.ProfileDefinition;
import pt.bratevex.dif.workflow.definition.WorkflowDefinition;
import pt.bratevex.dif.workflow.definition.WorkflowFormToRender;
import pt.bratevex.dif.workflow.exceptions.WorkflowException;
import pt.bratevex.alratro.cshnet.ReservaSalasEquipamentoUtil;
import pt.bratevex.alratro.entities.cshnet.requisicaosalas.reservaSalasEquipamentos.profiles.AlunoProfile;
import pt.bratevex.alratro.entities.cshnet.requisicaosalas.reservaSalasEquipamentos.profiles.DocenteProfile;
import pt.bratevex.alratro.entities.cshnet.requisicaosalas.reservaSalasEquipamentos.profiles.FuncionarioProfile;
import pt.bratevex.alratro.model.data.cse.Alunos;
import pt.bratevex.alratro.model.data.cse.TableLectivo;
import pt.bratevex.alratro.model.data.csp.Funcionarios;
import pt.bratevex.alratro.model.data.alratro.TableInstituic;
import pt.bratevex.alratro.model.data.web_csh.ReservaEquipSalas;
import pt.bratevex.alratro.model.data.web_csh.ReservaSalas;
import pt.bratevex.alratro.model.rules.csh.reservasalas.TipoReserva;
import pt.bratevex.alratro.model.storedprocs.ALRATROStoredProcedures;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.DateUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.crypto.exeption.CryptoException;

public abstract class AbstractReservaSalasEquipamentoWorkflow extends AbstractWorkflow implements
        IWorkflowPresentation {

    /**
     * Cache key under which getInstanceSummaryDetails stores the summary list it builds and later
     * reads it back.
     */
    public static final String SUMMARY_DETAILS = "SUMMARY_DETAILS";

    /**
     * Returns the localized label for the reservation type, chosen by the same rules as
     * getTipoReservaId. For example, a request with a TableSala and two equipment rows gives the
     * SALA_E_EQUIPAMENTO text, while a request with neither gives an empty string.
     */
    public static String getTipoReserva(ReservaSalas reserva, String language) throws DataSetException {
        Map<String, String> messages = ReservaSalasEquipamentoUtil.getApplicationMessages(language);
        // Counts the equipment rows whose joined ReservaSalas has this request's number, compared
        // as a string. Only whether the count is above zero matters.
        long equipamentos = ReservaEquipSalas.getDataSetInstance().query()
                .equals(ReservaEquipSalas.FK().reservaSalas().NUMBERPEDIDO(), reserva.getNumberPedido().toString())
                .addJoin(ReservaEquipSalas.FK().reservaSalas(), JoinType.NORMAL).count();
        boolean hasEquipamentos = equipamentos > 0;

        // obter texto para cada tipo de reserva
        Map<Character, String> tiposReserva = TipoReserva.getAllWithDescriptions(messages);
        // The combined case must be tested first, because the equipment-only branch would
        // otherwise also catch requests that have a room.
        if (hasEquipamentos && reserva.getTableSala() != null) {
            return tiposReserva.get(TipoReserva.SALA_E_EQUIPAMENTO.getId());
        } else if (hasEquipamentos) {
            return tiposReserva.get(TipoReserva.EQUIPAMENTO.getId());
        } else if (reserva.getTableSala() != null) {
            return tiposReserva.get(TipoReserva.SALA.getId());
        } else {
            return "";
        }
    }

    /**
     * Same classification as getTipoReserva, but it returns the TipoReserva id as a string for
     * comparisons rather than a label. Each call runs its own count query.
     */
    public static String getTipoReservaId(ReservaSalas reserva) throws DataSetException {
        long equipamentos = ReservaEquipSalas.getDataSetInstance().query()
                .equals(ReservaEquipSalas.FK().reservaSalas().NUMBERPEDIDO(), reserva.getNumberPedido().toString())
                .addJoin(ReservaEquipSalas.FK().reservaSalas(), JoinType.NORMAL).count();
        boolean hasEquipamentos = equipamentos > 0;

        if (hasEquipamentos && reserva.getTableSala() != null) {
            return TipoReserva.SALA_E_EQUIPAMENTO.getId().toString();
        } else if (hasEquipamentos) {
            return TipoReserva.EQUIPAMENTO.getId().toString();
        } else if (reserva.getTableSala() != null) {
            return TipoReserva.SALA.getId().toString();
        } else {
            return "";
        }
    }

    /**
     * Runs the framework's customization first, then points matching tree items at their panel's
     * id and marks them completed. The equipment item is dropped, by returning null, when the
     * request's type has no equipment.
     */
    @Override
    public ITreeItemDefinition customizeStageDirectoryItem(WorkflowAPIInstance workflowAPIInstance,
            WorkflowExecutionContext workflowContext, ITreeItemDefinition item) throws DataSetException,
            WorkflowException, ConfigurationException, IdentityManagerException {
        item = super.customizeStageDirectoryItem(workflowAPIInstance, workflowContext, item);

        if (item != null) {
            // The panel is read from the item's custom attributes. The cast assumes the item is a
            // TreeItemDefinition.
            PanelDefinition itemPanel = (PanelDefinition) ((TreeItemDefinition) item).getCustomAttributes().get("panel");
            // The id is matched by substring, so any id containing this text is affected.
            if (item.getId() != null && item.getId().contains("ReservaSalaEquipamento")) {
                item.setId(itemPanel.getId());
                item.setCssClass("completedTreeItem");
            }
            if (item.getId() != null && item.getId().contains("EquipamentosAssociados")) {
                ReservaSalas reserva = (ReservaSalas) workflowAPIInstance.getBusinessObject();
                // This costs one extra count query against ReservaEquipSalas for the equipment
                // tree item.
                String tipoReserva = getTipoReservaId(reserva);
                if (TipoReserva.EQUIPAMENTO.getId().toString().equals(tipoReserva)
                        || TipoReserva.SALA_E_EQUIPAMENTO.getId().toString().equals(tipoReserva)) {
                    item.setId(itemPanel.getId());
                    item.setCssClass("completedTreeItem");
                } else {
                    // Se não tiver equipamentos reservados remover tree item
                    item = null;
                }
            }
        }
        return item;
    }

    @Override
    public WorkflowFormToRender customizeWorkflowFormToRender(WorkflowAPIInstance workflowAPIInstance,
            WorkflowExecutionContext workflowContext, WorkflowFormToRender form) throws DataSetException,
            WorkflowException, ConfigurationException, IdentityManagerException {
        // Returns the framework's form unchanged; subclasses can override this to adjust it.
        form = super.customizeWorkflowFormToRender(workflowAPIInstance, workflowContext, form);

        return form;
    }

    /**
     * Order matters: the profiles are assigned before the process and the forms are defined. A
     * CryptoException from the process hook is rethrown wrapped in a RuntimeException, so it
     * leaves this method unchecked.
     */
    public WorkflowDefinition defineWorkflow(WorkflowDefinition workflow) throws WorkflowException, DataSetException {

        try {
            this.defineWorkflowProfiles(workflow);
            this.defineWorkflowProcess(workflow);
            this.defineWorkflowForms(workflow);

        } catch (CryptoException e) {
            throw new RuntimeException(e);
        }
        return workflow;
    }

    protected abstract void defineWorkflowForms(WorkflowDefinition workflow) throws DataSetException;

    protected abstract void defineWorkflowProcess(WorkflowDefinition workflow) throws WorkflowException,
            CryptoException;

    /**
     * Final so that subclasses cannot change how the profiles are set up. It registers the
     * funcionario, docente and aluno profiles with the workflow, stores them in the protected
     * fields and allows each of them to create new instances.
     */
    protected final void defineWorkflowProfiles(WorkflowDefinition workflow) throws DataSetException,
            WorkflowException {
        this.funcionarioProfile = this.addUserProfile(FuncionarioProfile.class, workflow);
        this.docenteProfile = this.addUserProfile(DocenteProfile.class, workflow);
        this.alunoProfile = this.addUserProfile(AlunoProfile.class, workflow);

        this.funcionarioProfile.canCreateNewInstance();
        this.docenteProfile.canCreateNewInstance();
        this.alunoProfile.canCreateNewInstance();
    }

    /**
     * Assigned by defineWorkflowProfiles. This and the two fields below stay null until
     * defineWorkflow has run.
     */
    protected ProfileDefinition alunoProfile;

    protected ProfileDefinition docenteProfile;

    protected ProfileDefinition funcionarioProfile;

    public String getApplicationID() {
        return "cshnet";
    }

    /**
     * The description is the workflow name.
     */
    public String getDescription() {
        return this.getName();
    }

    /**
     * Builds an absolute link to the WorkflowInstanceStage page from the base URL. If an
     * InternalFrameworkException occurs, it prints the stack trace and returns an empty string.
     */
    public String getDirectAccessURL() {
        String result = "";

        try {
            result = HttpUtils.getBaseURL() + TagLibUtils.getStageLink(WorkflowInstanceStage.class.getSimpleName());
        } catch (InternalFrameworkException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns null rather than an empty list, so callers get no flow descriptors.
     */
    public List<FlowDescriptor> getFlows() {

        return null;
    }

    /**
     * Returns the cached summary list when there is one. Otherwise it builds the list from the
     * request's fields, each row on its own line. When the business object is null, an empty list
     * is returned and nothing is cached, so the next call tries again.
     */
    public List<SummaryItemDefinition> getInstanceSummaryDetails(WorkflowAPIInstance workflowAPIInstance,
            AbstractInnerDIFTag tag) throws DataSetException, WorkflowException {

        List<SummaryItemDefinition> details = (List<SummaryItemDefinition>) workflowAPIInstance.getCacheItems().get(
                SUMMARY_DETAILS);
        Map<String, String> messages = ReservaSalasEquipamentoUtil.getApplicationMessages(tag.getLanguage());
        ReservaSalas reserva = (ReservaSalas) workflowAPIInstance.getBusinessObject();
        TableLectivo anoLetivo;
        TableInstituic instituicao;

        if (details == null) {
            details = new ArrayList<SummaryItemDefinition>();

            if (reserva != null) {
                Funcionarios funcionarioRequerente = reserva.getFuncionariosByCdFuncRegt();
                Alunos alunoRequerente = reserva.getAlunos();

                // The requester row shows the employee when there is one, and the student only
                // when there is no employee, formatted as "[code] name", e.g. "[1234] name".
                if (funcionarioRequerente != null) {
                    details.add(new SummaryItemDefinition(messages.get("requerente"), "["
                            + funcionarioRequerente.getCodeFuncionario() + "] "
                            + funcionarioRequerente.getIndividuo().getNome()).setNewLine(true));
                } else if (alunoRequerente != null) {
                    details.add(new SummaryItemDefinition(messages.get("requerente"), "["
                            + alunoRequerente.getIdAluno() + "] " + alunoRequerente.getIndividuo().getNome())
                            .setNewLine(true));
                }

                // Each optional row below (date, institution, academic year, validator) is added
                // only when its value is not null.
                if (reserva.getDatePedido() != null) {
                    details.add(new SummaryItemDefinition(messages.get("colDataPedido"), DateUtils
                            .simpleDateToString(reserva.getDatePedido())).setNewLine(true));
                }

                instituicao = reserva.getTableInstituic();
                if (instituicao != null) {
                    details.add(new SummaryItemDefinition(messages.get("filtroInstituicao"), instituicao
                            .getDescInstituic()).setNewLine(true));
                }

                anoLetivo = reserva.getTableLectivo();
                if (anoLetivo != null) {
                    // The academic year label comes from a stored procedure, given the year code.
                    details.add(new SummaryItemDefinition(messages.get("filtroAnoLetivo"),
                            ALRATROStoredProcedures.getAnoLectivoDescription(anoLetivo.getCodeLectivo())).setNewLine(true));
                }

                // The reservation type row is always added, and its value may be an empty string
                // when the request has no room and no equipment.
                details.add(new SummaryItemDefinition(messages.get("tipoReserva"), getTipoReserva(reserva,
                        tag.getLanguage())).setNewLine(true));

                Funcionarios funcionarioValidou = reserva.getFuncionariosByCdFuncVald();
                if (funcionarioValidou != null) {
                    // The validator's name is lowercased and then each word is capitalized, e.g.
                    // "ABC DEF" becomes "Abc Def".
                    details.add(new SummaryItemDefinition(messages.get("funcionarioValidacao"), StringUtils
                            .capitaliseAllWords(funcionarioValidou.getIndividuo().getNome().toLowerCase()))
                            .setNewLine(true));
                }
                // The list is cached only on this path, that is, only when the request exists.
                workflowAPIInstance.addItemToCache(SUMMARY_DETAILS, details);

            }
        }

        return details;
    }

    /**
     * Builds a new map on each call, with new profile instances keyed by their simple class names.
     */
    public Map<String, AbstractProfileDefinition> getProfileDefinitions() {

        Map<String, AbstractProfileDefinition> result = new HashMap<String, AbstractProfileDefinition>();

        result.put(FuncionarioProfile.class.getSimpleName(), new FuncionarioProfile());
        result.put(DocenteProfile.class.getSimpleName(), new DocenteProfile());
        result.put(AlunoProfile.class.getSimpleName(), new AlunoProfile());
        return result;
    }

    /**
     * Wraps a single rule group, fetched by name from the IRulesManager in the IoC registry, in a
     * list.
     */
    public List<RuleGroupDescriptor> getRulesGroups() {
        return CollectionUtils.toList(new RuleGroupDescriptor[] {DIFIoCRegistry.getRegistry()
                .getImplementation(IRulesManager.class).getRuleGroup("ReservaSalasEquipamentoWorkflowRules")});
    }
}
