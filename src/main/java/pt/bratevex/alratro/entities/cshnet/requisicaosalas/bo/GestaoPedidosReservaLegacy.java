/*
 * Legacy-mode stage for listing and answering room reservation requests. aplicarEspecificidades
 * adds to the parent's grid query filters on request status and on the requesting and validating
 * employees from filterForm. processarAccoes handles grid PUT requests by approving or rejecting
 * through the CSH flow and returns the refreshed record or a localized error. execute sends the
 * user back to GestaoPedidosReserva whenever the legacy mode is off.
 */
package pt.bratevex.alratro.entities.cshnet.requisicaosalas.bo;

import pt.bratevex.dif.controller.objects.RESTAction;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.stage.Callback;
import pt.bratevex.dif.dem.annotations.stage.Execute;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.model.dataset.ConditionOperator;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterType;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.hibernate.HibernateUtil;
import pt.bratevex.dif.presentation.restfull.RESTfullResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.DataSetRESTfulExecutor;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;
import pt.bratevex.dif.rules.objects.flow.FlowActionResult;
import pt.bratevex.dif.rules.objects.flow.FlowActionResults;
import pt.bratevex.alratro.entities.cshnet.requisicaosalas.AbstractPedidosReserva;
import pt.bratevex.alratro.model.data.web_csh.ReservaSalas;
import pt.bratevex.alratro.model.rules.csh.config.CSHHorariosConfiguration;
import pt.bratevex.alratro.users.preferences.NetpaUserPreferences;
import pt.bratevex.utils.common.StringUtils;

@StageDefinition(name = "Gestão de Pedidos de Reserva de Salas Legacy", 
				 service = "GestaoPedidosReservaService")
@View(target = "cshnet/bo/GestaoPedidosReservaLegacy.jsp")
@Callback()
public class GestaoPedidosReservaLegacy extends AbstractPedidosReserva {

	/**
	 * Reply text from the editReserva form, mandatory and at most 250 characters.
	 */
	@Parameter(linkToForm = "editReserva", constraints = "required,maxsize=250")
	protected String editResposta;
	
	@Parameter(linkToForm = "filterForm")
	protected String filtroFuncionarioRequereu;

	@Parameter(linkToForm = "filterForm")
	protected String filtroFuncionarioValidou;
	
	/**
	 * Defaults to status 1, so the first listing shows only requests with that status code.
	 */
	@Parameter(linkToForm = "filterForm", defaultValue = "1")
	protected Long filtroSituacao;
	
	@Override
	protected void aplicarEspecificidades(JSONResponseDataSetGrid<ReservaSalas> response) throws Exception {
		super.aplicarEspecificidades(response);
		
		// Null, -1 and -2 skip the status filter and list every status; another value such as 3
		// filters on status code "3".
		if(filtroSituacao != null && filtroSituacao != -1L && filtroSituacao != -2L ) {
			response.addFilter(new Filter(ReservaSalas.FK().tableEstReserva().CODEESTADO(), 
						   FilterType.EQUALS, 
						   filtroSituacao.toString()));
		}
		if(StringUtils.isNotBlank(filtroFuncionarioRequereu)) {
			// OR set: matches when the requester's employee code or the requester's name matches
			// the text.
			response.addFilterSet(ConditionOperator.OR)
				.like(ReservaSalas.FK().funcionariosByCdFuncRegt().CODEFUNCIONARIO(), filtroFuncionarioRequereu)
				.like(ReservaSalas.FK().funcionariosByCdFuncRegt().individuo().NOME(), filtroFuncionarioRequereu);
		}
		if(StringUtils.isNotBlank(filtroFuncionarioValidou)) {
			// When a validator is searched, NORMAL joins are used and the OR set checks the
			// validator's code or name.
			response.addJoin(ReservaSalas.FK().funcionariosByCdFuncVald().individuo(), JoinType.NORMAL);
			response.addJoin(ReservaSalas.FK().funcionariosByCdFuncVald(), JoinType.NORMAL);
			response.addFilterSet(ConditionOperator.OR)
				.like(ReservaSalas.FK().funcionariosByCdFuncVald().CODEFUNCIONARIO(), filtroFuncionarioValidou)
				.like(ReservaSalas.FK().funcionariosByCdFuncVald().individuo().NOME(), filtroFuncionarioValidou);
		} else {
			// Left outer joins keep requests not yet validated by anyone in the result.
			response.addJoin(ReservaSalas.FK().funcionariosByCdFuncVald().individuo(), JoinType.LEFT_OUTER_JOIN);
			response.addJoin(ReservaSalas.FK().funcionariosByCdFuncVald(), JoinType.LEFT_OUTER_JOIN);
		}
	}

	@Execute
	public void execute() throws Exception {
		// Inverse of GestaoPedidosReserva's check, so only one of the two stages serves each
		// configuration mode.
		if (!CSHHorariosConfiguration.getInstance().getLegacyModeSalasEquipamentos()) {
			context.redirectTo(GestaoPedidosReserva.class.getSimpleName());
		}
	}
	
	@Override
	public boolean isBackOffice() {
		return true;
	}
	
	@Override
	protected void processarAccoes(JSONResponseDataSetGrid<ReservaSalas> response) throws Exception {
		
		if (RESTAction.PUT.equals(context.getRequest().getRestAction())) {
			// A missing or non-numeric id, or a non-numeric employee code for the logged user,
			// makes Long.parseLong throw.
			Long nrPedido = Long.parseLong(response.getBeanAttributesFromJSONRequestBody(context).get("id"));
			String estado = response.getBeanAttributesFromJSONRequestBody(context).get("tableEstReserva.codeEstado");
			String resposta = response.getBeanAttributesFromJSONRequestBody(context).get("descResposta");
			Long funcionario = Long.parseLong(NetpaUserPreferences.getUserPreferences(context).getCodeFuncionario());
			FlowActionResult<ReservaSalas> actionResult = null;
			// "2" approves the request, "3" rejects it
			if ("2".equals(estado)) {
				actionResult = getCSHFlow().aprovarReservaSala(nrPedido, resposta, funcionario);
			} else if ("3".equals(estado)) {
				actionResult = getCSHFlow().reprovarReservaSala(nrPedido, resposta, funcionario);
			}
			// A status other than "2" or "3" leaves actionResult null and sets no action response.
			if(actionResult != null) {
				if(actionResult.getResult() != FlowActionResults.SUCCESS) {
					// A failed flow action returns its exception as a message in the user's
					// language, with success false.
					response.setActionResponse(new RESTfullResponse(HibernateUtil.getMessage(actionResult.getException(), context.getLanguage()).getMessage(), false, null));
				} else {
					DataSetRESTfulExecutor<ReservaSalas> executor = response.getRESTfulExecutor();
					// After success the record is queried again by id so the grid shows its new
					// status and reply.
					response.setActionResponse(new RESTfullResponse(true, executor.getRecordFromQuery(nrPedido.toString())));
				}
			}
		} 
	}
	
}
