/*
 * Defines the reservation workflow for rooms and equipment: its forms, states and actions, how a
 * reservation record is loaded as the business object, and the parameters handed to triggered
 * actions and emails. A requester accepts the terms and submits, and the request waits in analysis
 * until the funcionario profile grants or refuses it. A granted reservation is finalised one day
 * after its end date, and a global action lets any of the three profiles cancel.
 * getContextParameters and parseParametersForActionExecution both read the loaded reservation to
 * fill values that the process definition refers to by name.
 */
package pt.bratevex.alratro.entities.cshnet.requisicaosalas.reservaSalasEquipamentos;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Date;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.dem.managers.impl.model.data.WorkflowState;
import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.startup.DIFGeneralConfigurationParameters;
import pt.bratevex.dif.utils.http.HttpUtils;
import pt.bratevex.dif.workflow.WorkflowAPIInstance;
import pt.bratevex.dif.workflow.WorkflowExecutionContext;
import pt.bratevex.dif.workflow.definition.ActionListItemDefinition;
import pt.bratevex.dif.workflow.definition.ProfileDefinition;
import pt.bratevex.dif.workflow.definition.StateActionDefinition;
import pt.bratevex.dif.workflow.definition.StateDefinition;
import pt.bratevex.dif.workflow.definition.WorkflowDefinition;
import pt.bratevex.dif.workflow.definition.WorkflowStageFormDefinition;
import pt.bratevex.dif.workflow.exceptions.WorkflowException;
import pt.bratevex.alratro.cshnet.ReservaSalasEquipamentoUtil;
import pt.bratevex.alratro.model.data.cse.Alunos;
import pt.bratevex.alratro.model.data.csp.Funcionarios;
import pt.bratevex.alratro.model.data.web_csh.ReservaSalas;
import pt.bratevex.alratro.model.rules.csh.config.CSHHorariosConfiguration;
import pt.bratevex.utils.common.DateUtils;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.crypto.exeption.CryptoException;
import pt.bratevex.utils.ioc.modules.IoCBindingID;

@IoCBindingID("ReservaSalasEquipamentoWorkflow")
public class ReservaSalasEquipamentoWorkflow extends AbstractReservaSalasEquipamentoWorkflow {

	/**
	 * The same string serves as the IoC binding id and as the business class id that
	 * getWorkflowStates filters on.
	 */
	public static final String ID = "ReservaSalasEquipamentoWorkflow";

	/**
	 * Both getWorkflowStates and getCurrentBusinessVersion read this static field, so changing it
	 * changes which stored states are queried and which version is reported.
	 */
	public static Long businessVersion = 16l;

	/**
	 * Returns the stored states whose workflow matches this class id and the current version; the
	 * version is compared in its string form, e.g. "16".
	 */
	public static List<WorkflowState> getWorkflowStates() throws DataSetException {
		return WorkflowState.getDataSetInstance().query()
				.equals(WorkflowState.FK().workflow().BUSINESSCLASSID(), ReservaSalasEquipamentoWorkflow.ID)
				.equals(WorkflowState.FK().workflow().BUSINESSVERSION(), businessVersion.toString())
				.asList();
	}

	@Override
	public boolean alwaysAllowFormInDirectory(WorkflowAPIInstance workflowAPIInstance, WorkflowStageFormDefinition stageForm) throws DataSetException, WorkflowException {
		// The reservation details stage is always allowed in the directory; any other stage gets
		// the superclass's answer.
		if (ReservaSalasEquipamentoEntities.RESERVA_SALA_EQUIPAMENTO.equals(stageForm.getFormRecord().getStageId()))
			return true;

		return super.alwaysAllowFormInDirectory(workflowAPIInstance, stageForm);
	}

	@Override
	protected void defineWorkflowForms(WorkflowDefinition workflow) throws DataSetException {
		// Labels come from the default and the translation language, and treePath receives both,
		// so each form gets a tree label in each language.
		Map<String, String> messages = ReservaSalasEquipamentoUtil.getApplicationMessages(DIFGeneralConfigurationParameters.getInstance().getDefaultLanguage());
		Map<String, String> messagesTranslated = ReservaSalasEquipamentoUtil.getApplicationMessages(DIFGeneralConfigurationParameters.getInstance().getTranslationLanguage());

		workflow.addStageForm(ReservaSalasEquipamentoEntities.RESERVA_SALA_EQUIPAMENTO, null).treePath(messages.get("detalhesReserva"), messagesTranslated.get("detalhesReserva"));
		workflow.addStageForm(ReservaSalasEquipamentoEntities.EQUIPAMENTOS_ASSOCIADOS, null).treePath(messages.get("equipamentosAssociados"), messagesTranslated.get("equipamentosAssociados"));
	}

	@Override
	protected void defineWorkflowProcess(WorkflowDefinition workflow) throws WorkflowException, CryptoException {
		// New instances start in the CriacaoReserva stage.
		workflow.setCreationStageID(ReservaSalasEquipamentoEntities.CRIACAO_RESERVA);

		//@formatter:off
		StateDefinition inicio = workflow.addStateInitial("Inicio", "INICIO").translation("Initial");
		StateDefinition aguardaSubmissao = workflow.addState("Aguarda submissão", "AGUARDA_SUBMISSAO").translation("Awaiting submission");
		StateDefinition emAnalise = workflow.addState("Em análise", "EM_ANALISE").translation("Under analysis");
		StateDefinition reservaRecusada = workflow.addStateFinal("Recusada", "RESERVA_RECUSADA", false).translation("Refused");
		// Aceite is not final; it leaves only through the triggered VALIDA_DATA action below,
		// which moves it to Finalizada.
		StateDefinition reservaAceite = workflow.addState("Aceite", "RESERVA_ACEITE").translation("Accepted");
		StateDefinition reservaFinalizada = workflow.addStateFinal("Finalizada", "RESERVA_FINALIZADA", true).translation("Finalized");
		StateDefinition reservaCancelada = workflow.addStateFinal("Cancelada", "RESERVA_CANCELADA", false).translation("Cancelled");

		// Accepting the terms runs the rule that builds the terms message, then moves the instance
		// to awaiting submission.
		StateActionDefinition aceitarTermosECondicoes = inicio.addAction("ACEITAR_TERMOS", "Aceitar termos e condições", false).bindToProfiles(docenteProfile, alunoProfile, funcionarioProfile).translation("Accept terms and conditions");
		aceitarTermosECondicoes.addItemExecuteRule("ReservaSalasEquipamentoWorkflowRules.generateMessageTermosECondicoes");
		aceitarTermosECondicoes.addItemNewState(aguardaSubmissao);

		StateActionDefinition submeter = aguardaSubmissao.addAction("SUBMETER", "Submeter", false).translation("Submit").bindToProfiles(docenteProfile, alunoProfile, funcionarioProfile);
		// The auto action sends the confirmation email to the docente and aluno profiles and moves
		// the request to analysis; its body placeholder is filled in
		// parseParametersForActionExecution.
		StateActionDefinition notificacaoConfirmacao = submeter.addAutoAction("NOTIFICA_CONFIRMACAO_RESERVA", "Notificação de confirmação de reserva", null).translation("Notification of booking confirmation");
		notificacaoConfirmacao.addItemSendEmail("Notificação de confirmação de reserva", "${notificacaoConfirmacaoSubmissao}").addTargetProfiles(docenteProfile, alunoProfile);
		notificacaoConfirmacao.addItemNewState(emAnalise);

		// The three rules are added in this order, availability check, validation, acceptance,
		// before the acceptance email and the move to Aceite.
		StateActionDefinition deferirPedido = emAnalise.addAction("DEFERIR", "Deferir pedido", false).translation("Grant request").bindToProfiles(funcionarioProfile);
		deferirPedido.addItemExecuteRule("ReservaSalasEquipamentoWorkflowRules.validarDisponibilidadeSalasEquipamentos");
		deferirPedido.addItemExecuteRule("ReservaSalasEquipamentoWorkflowRules.validacaoPedido");
		deferirPedido.addItemExecuteRule("ReservaSalasEquipamentoWorkflowRules.aceitarPedido");
		StateActionDefinition notificaRequerenteAceitacao = deferirPedido.addAutoAction("NOTIFICA_ACEITACAO", "Notificação de aceitação", null).translation("Notification of acceptance");
		notificaRequerenteAceitacao.addItemSendEmail("Notificação de aceitação | Notification of acceptance", "${notificacaoAprovacao}").addTargetProfiles(docenteProfile, alunoProfile);
		notificaRequerenteAceitacao.addItemNewState(reservaAceite);

		// Fires one day after the date in context variable validacaoDataReservaVar, which
		// getContextParameters sets to the reservation end date.
		StateActionDefinition validacaoDataReserva = reservaAceite.addTriggeredAction("VALIDA_DATA", "Valida data reserva").onDaysAfterContextVar("validacaoDataReservaVar", 1l, true).translation("Validate booking date");
		validacaoDataReserva.addItemNewState(reservaFinalizada);

		// Refusal runs the same validation rule as granting, then recusarPedido, emails the
		// requester and ends in Recusada.
		StateActionDefinition recusarPedido = emAnalise.addAction("RECUSAR", "Recusar pedido", true).translation("Refuse request").bindToProfiles(funcionarioProfile);
		recusarPedido.addItemExecuteRule("ReservaSalasEquipamentoWorkflowRules.validacaoPedido");
		recusarPedido.addItemExecuteRule("ReservaSalasEquipamentoWorkflowRules.recusarPedido");
		StateActionDefinition notificaRequerenteRecusa = recusarPedido.addAutoAction("NOTIFICA_RECUSA", "Notificação de recusa", null).translation("Notification of refusal");
		notificaRequerenteRecusa.addItemSendEmail("Notificação de recusa | Notification of refusal", "${notificacaoRecusa}").addTargetProfiles(docenteProfile, alunoProfile);
		notificaRequerenteRecusa.addItemNewState(reservaRecusada);

		/*
		 * Ações globais do workflow
		 */
		StateDefinition reservaCanceladaEvent = workflow.addStartStateForHumanTrigger("Ações globais", "RESERVA_CANCELADA_EVENT").translation("Global actions");
		// This offset only shifts the state's position in the UI configuration.
		reservaCanceladaEvent.uiConfiguration().setYOffset(300);
		// Cancelling is offered from a global start state rather than from a regular state, and
		// canCancelarReserva is passed as the action's guard rule.
		StateActionDefinition cancelarReserva = reservaCanceladaEvent.addAction("CANCELAR_RESERVA", "Cancelar reserva", null, "ReservaSalasEquipamentoWorkflowRules.canCancelarReserva", false, true).bindToProfiles(funcionarioProfile, docenteProfile, alunoProfile).translation("Cancel booking");
		cancelarReserva.addItemExecuteRule("ReservaSalasEquipamentoWorkflowRules.cancelarReserva");
		cancelarReserva.addItemNewState(reservaCancelada);
		//@formatter:on
	}

	@Override
	public String getBusinessIDParam() {
		// Names the request parameter that carries the business id, i.e. the reservation's request
		// number.
		return "reservaID";
	}

	@Override
	public IBeanAttributes getBusinessObject(String businessID) throws DataSetException {
		// Matches the reservation whose numberPedido equals businessID; every join is a left outer
		// join, so a reservation with no registering staff member, student, validator or room is
		// still returned with those links empty.
		return ReservaSalas.getDataSetInstance().query()
				.equals("numberPedido", businessID)
				.addJoin(ReservaSalas.FK().funcionariosByCdFuncRegt().individuo(), JoinType.LEFT_OUTER_JOIN)
				.addJoin(ReservaSalas.FK().funcionariosByCdFuncRegt(), JoinType.LEFT_OUTER_JOIN)
				.addJoin(ReservaSalas.FK().alunos(), JoinType.LEFT_OUTER_JOIN)
				.addJoin(ReservaSalas.FK().alunos().individuo(), JoinType.LEFT_OUTER_JOIN)
				.addJoin(ReservaSalas.FK().funcionariosByCdFuncVald().individuo(), JoinType.LEFT_OUTER_JOIN)
				.addJoin(ReservaSalas.FK().funcionariosByCdFuncVald(), JoinType.LEFT_OUTER_JOIN)
				.addJoin(ReservaSalas.FK().tableSala(), JoinType.LEFT_OUTER_JOIN)
				.addJoin(ReservaSalas.FK().tableSala().tableEdificio(), JoinType.LEFT_OUTER_JOIN)
				.addJoin(ReservaSalas.FK().tableEstReserva(), JoinType.LEFT_OUTER_JOIN)
				.addJoin(ReservaSalas.FK().tableLectivo(), JoinType.LEFT_OUTER_JOIN)
				.addJoin(ReservaSalas.FK().tableInstituic(), JoinType.LEFT_OUTER_JOIN)
				.addJoin(ReservaSalas.FK().tableTiposOcupacao(), JoinType.LEFT_OUTER_JOIN)
				.addJoin(ReservaSalas.FK().ocupacoes(), JoinType.LEFT_OUTER_JOIN)
				.singleValue();
	}

	@Override
	public CaseInsensitiveHashMap<Object> getContextParameters(WorkflowAPIInstance instance, WorkflowExecutionContext workflowExecutionContext) {
		// If loading the business object fails, the error is printed and an empty map is returned,
		// so the triggered date action has no date to work from.
		CaseInsensitiveHashMap<Object> params = new CaseInsensitiveHashMap<>();
		try {
			ReservaSalas reservaSalas = (ReservaSalas) instance.getBusinessObject();
			params.put("workflowInstanceId", instance.getWorkflowInstanceID());
			params.put("validacaoDataReservaVar", reservaSalas.getDateFimReserva());
		} catch (DataSetException | WorkflowException e) {
			e.printStackTrace();
		}

		return params;
	}

	@Override
	public Long getCurrentBusinessVersion() {
		return ReservaSalasEquipamentoWorkflow.businessVersion;
	}

	@Override
	public String getName() {
		return "Workflow de reserva de salas ou equipamento";
	}

	@Override
	public String getNameTranslated() {
		return "Workflow for booking rooms or equipment";
	}

	@Override
	public CaseInsensitiveHashMap<Object> parseParametersForActionExecution(WorkflowAPIInstance workflowAPIInstance, StateActionDefinition stateAction, ActionListItemDefinition actionItem, CaseInsensitiveHashMap<Object> parameters) {

		try {
			// Only actions with a sendEmail item get the extra values; all others reach the
			// superclass with the map unchanged.
			if (stateAction.hasActionItemForType("sendEmail")) {
				ReservaSalas reservaSala = (ReservaSalas) workflowAPIInstance.getBusinessObject();

				// These configured templates fill the ${...} placeholders used as email bodies in
				// defineWorkflowProcess.
				parameters.put("notificacaoSubmissao", CSHHorariosConfiguration.getInstance().getNotificacaoSubmissao());
				parameters.put("notificacaoConfirmacaoSubmissao", CSHHorariosConfiguration.getInstance().getNotificacaoConfirmacaoSubmissao());
				parameters.put("notificacaoAprovacao", CSHHorariosConfiguration.getInstance().getNotificacaoAprovacao());
				parameters.put("notificacaoRecusa", CSHHorariosConfiguration.getInstance().getNotificacaoRecusa());
				parameters.put("serverBaseUrl", HttpUtils.getBaseURL());
				parameters.put("reservaSalasId", reservaSala.getNumberPedido());
				// The year comes from the server clock at send time, not from the reservation.
				parameters.put("ano_atual", LocalDate.now().getYear());

				Funcionarios funcionario = reservaSala.getFuncionariosByCdFuncRegt();
				Alunos aluno = reservaSala.getAlunos();

				// The registering staff member's name is used when that link exists; otherwise the
				// student's is used, so each reservation needs one of the two.
				String nomeReserva = funcionario != null ? funcionario.getIndividuo().getNameCompleto() : aluno.getIndividuo().getNameCompleto();

				Date dateInicioReserva = reservaSala.getDateReserva();
				Date dateFimReserva = reservaSala.getDateFimReserva();
				String dateReserva = "";

				// Equal start and end dates give a single date, different ones a range "start -
				// end", and a missing date leaves the value empty.
				if (dateInicioReserva != null && dateFimReserva != null && dateInicioReserva.equals(dateFimReserva)) {
					dateReserva = DateUtils.simpleDateToString(dateInicioReserva);
				} else if (dateInicioReserva != null && dateFimReserva != null) {
					dateReserva = DateUtils.simpleDateToString(dateInicioReserva) + " - " + DateUtils.simpleDateToString(dateFimReserva);
				}

				// Start and end hours are stored as minutes since midnight
				LocalTime inicioDateTime = LocalTime.of((int) (reservaSala.getHoraInicio() / 60), (int) (reservaSala.getHoraInicio() % 60));
				LocalTime fimDateTime = LocalTime.of((int) (reservaSala.getHoraFim() / 60), (int) (reservaSala.getHoraFim() % 60));

				parameters.put("nome_submetente", nomeReserva);
				parameters.put("tipo_reserva", AbstractReservaSalasEquipamentoWorkflow.getTipoReserva(reservaSala, WorkflowExecutionContext.getSystemContext().getLanguage()));
				// Reservations without a room, such as equipment-only ones, show "N/A".
				parameters.put("localizacao", reservaSala.getTableSala() != null ? reservaSala.getTableSala().getDescSala() : "N/A");
				parameters.put("data_reserva", dateReserva);
				// For 570 minutes this produces "9:30", and for 545 "9:05".
				parameters.put("hora_inicio", inicioDateTime.getHour() + ":" + String.format("%02d", inicioDateTime.getMinute()));
				parameters.put("hora_fim", fimDateTime.getHour() + ":" + String.format("%02d", fimDateTime.getMinute()));
				parameters.put("observacoes", reservaSala.getObservacoes());
			}
		} catch (ConfigurationException | DataSetException | WorkflowException | InternalFrameworkException e) {
			e.printStackTrace();
		}

		// The superclass always gets the call, with the enriched map when the action sends email.
		return super.parseParametersForActionExecution(workflowAPIInstance, stateAction, actionItem, parameters);
	}
}
