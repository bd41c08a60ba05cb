/*
 * Serves the employee page that lists the current employee's room reservation requests while the
 * legacy rooms-and-equipment mode is off, and redirects to the legacy stage when it is on. The
 * grid inherited from AbstractPedidosReserva is narrowed by aplicarEspecificidades to rows
 * registered by the logged-in employee. processarAccoes turns REST DELETE and PUT requests on that
 * grid into delete or cancel calls on the CSH flow. AJAX handlers fill the booking form combos,
 * but the start-hour and room combos are always sent with no entries.
 */
package pt.bratevex.alratro.entities.cshnet.requisicaosalas.funcionario;

import java.util.LinkedHashMap;
import java.util.List;

import pt.bratevex.dif.controller.objects.RESTAction;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.stage.Callback;
import pt.bratevex.dif.dem.annotations.stage.Execute;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterType;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.model.hibernate.HibernateUtil;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.restfull.RESTfullResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.DataSetRESTfulExecutor;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseComboBox;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;
import pt.bratevex.dif.rules.objects.flow.FlowActionResult;
import pt.bratevex.dif.rules.objects.flow.FlowActionResults;
import pt.bratevex.dif.utils.Option;
import pt.bratevex.alratro.entities.cshnet.requisicaosalas.AbstractPedidosReserva;
import pt.bratevex.alratro.model.data.csh.TableTiposOcupacao;
import pt.bratevex.alratro.model.data.alratro.TableInstituic;
import pt.bratevex.alratro.model.data.web_csh.ReservaSalas;
import pt.bratevex.alratro.model.rules.ALRATRORules;
import pt.bratevex.alratro.model.rules.csh.config.CSHHorariosConfiguration;
import pt.bratevex.alratro.model.rules.netpa.config.NetpaConfiguration;
import pt.bratevex.alratro.users.preferences.NetpaUserPreferences;

@StageDefinition(name = "Consulta de Pedidos de Reserva de Salas", service = "ConsultaPedidosReservaService")
@View(target = "cshnet/funcionario/ConsultaPedidosReserva.jsp")
@Callback
public class ConsultaPedidosReserva extends AbstractPedidosReserva {

	/**
	 * Null until getALRATRORules first builds it; reused for the rest of the stage instance.
	 */
	private ALRATRORules alratroRules;

	@Override
	protected void aplicarEspecificidades(JSONResponseDataSetGrid<ReservaSalas> response) throws Exception {
		// Base filters go on first, and the employee filter below is added on top of them.
		super.aplicarEspecificidades(response);
		// Keeps only requests whose registering employee code equals the current user's, so this
		// grid never lists another employee's requests.
		response.addFilter(new Filter(ReservaSalas.FK().funcionariosByCdFuncRegt().CODEFUNCIONARIO(), FilterType.EQUALS,
				NetpaUserPreferences.getUserPreferences(context).getCodeFuncionario().toString()));
	}
	
	@Execute
	public void execute() throws Exception {
		// In legacy mode the request continues in ConsultaPedidosReservaLegacy instead of this
		// stage.
		if (CSHHorariosConfiguration.getInstance().getLegacyModeSalasEquipamentos()) {
			context.redirectTo(ConsultaPedidosReservaLegacy.class.getSimpleName());
		}
	}
	
	@OnAJAX("horasInicio")
	public IJSONResponse getHorasInicio() throws DataSetException {
		JSONResponseComboBox response = new JSONResponseComboBox("horaInicioReserva", context);
		LinkedHashMap<String, String> horas = new LinkedHashMap<>();

		// The map is never filled, so the horaInicioReserva combo reaches the page with no
		// options.
		response.setRecords(horas);
		
		return response;
	}
	
	@OnAJAX("instituicoes")
	public IJSONResponse getInstituicoes() throws Exception {
		JSONResponseComboBox response = new JSONResponseComboBox("instituicaoReserva", context);
		Query<TableInstituic> query = null;
		
		// Non-teaching users see only their own institutions when multi-institution mode is
		// active. Teachers, and every user when that mode is off, get the full institution list.
		if (NetpaConfiguration.getInstance().getMultiInstituicaoActiva() && !NetpaUserPreferences.getUserPreferences(context).isDocente()) {
			query = getALRATRORules().getInstituicoes(
					NetpaUserPreferences.getUserPreferences(context).getInstituicoesFuncionario()).getResult();
		} else {
			query = getALRATRORules().getInstituicoes().getResult();
		}
		query.addJoin(TableInstituic.FK().configInstituicaos(), JoinType.NORMAL);

		List<TableInstituic> instituicoes = query.asList();
		// The option value comes from codeInstituic and the label from descInstituic.
		response.setRecords(instituicoes, "codeInstituic", "descInstituic");

		return response;
	}

	protected ALRATRORules getALRATRORules() throws Exception {
		// Built lazily from the alratro data source on the first call and cached in the field
		// afterwards.
		if (alratroRules == null) {
			alratroRules = ALRATRORules.getInstance(alratro);
		}

		return alratroRules;
	}
	
	@OnAJAX("salas")
	public IJSONResponse getSalas() throws DataSetException {
		JSONResponseComboBox response = new JSONResponseComboBox("salaReserva", context);
		LinkedHashMap<String, String> result = new LinkedHashMap<>();
		// As in getHorasInicio, the salaReserva combo is sent with an empty map.
		response.setRecords(result);
		return response;
	}
	
	public List<Option<String>> getTiposOcupacao() throws DataSetException {
		// Only occupation types whose codeTipo is "O" are offered, sorted by description, with
		// codeTipoOcup as the value.
		Query<TableTiposOcupacao> query = alratro.getCSH().getTableTiposOcupacaoDataSet().query()
				.addFilter(new Filter("codeTipo", FilterType.EQUALS, "O"))
				.sortBy("descTipoOcup");
		return Option.listToOptions(query.asList(),"codeTipoOcup","descTipoOcup");
	}

	@Override
	public boolean isBackOffice() {
		return false;
	}

	@Override
	protected void processarAccoes(JSONResponseDataSetGrid<ReservaSalas> response) throws Exception {
		if (RESTAction.DELETE.equals(context.getRequest().getRestAction())) {
			// The request number is read from the "id" attribute of the JSON body; a missing or
			// non-numeric id makes parseLong throw out of this method.
			Long nrPedido = Long.parseLong(response.getBeanAttributesFromJSONRequestBody(context).get("id"));
			FlowActionResult<ReservaSalas> actionResult = getCSHFlow().eliminarReservaSala(nrPedido);
			
			// A null flow result sets no action response. On failure the raw exception message is
			// returned.
			if (actionResult != null) {
				if (actionResult.getResult() != FlowActionResults.SUCCESS) {
					response.setActionResponse(new RESTfullResponse(actionResult.getException().getMessage(), false, null));
				} else {	
					response.setActionResponse(new RESTfullResponse(true, null));		
				}
			}
		} else if (RESTAction.PUT.equals(context.getRequest().getRestAction())) {
			Long nrPedido = Long.parseLong(response.getBeanAttributesFromJSONRequestBody(context).get("id"));
			String estado = response.getBeanAttributesFromJSONRequestBody(context).get(ReservaSalas.FK().tableEstReserva().CODEESTADO());
			FlowActionResult<ReservaSalas> actionResult = null;
			
			// Only state "4" triggers a cancellation. Any other state leaves actionResult null, so
			// the PUT ends with no action response.
			if ("4".equals(estado)) {
				actionResult = getCSHFlow().cancelarReservaSala(nrPedido);
			}	
			
			if (actionResult != null) {
				if (actionResult.getResult() != FlowActionResults.SUCCESS) {
					// Unlike the DELETE branch, the error text is resolved through HibernateUtil
					// in the request's language.
					response.setActionResponse(new RESTfullResponse(HibernateUtil.getMessage(actionResult.getException(), context.getLanguage()).getMessage(), false, null));
				} else {
					DataSetRESTfulExecutor<ReservaSalas> executor = response.getRESTfulExecutor();
					// On success the updated row is re-read by its request number and returned, so
					// the grid can show the new state.
					response.setActionResponse(new RESTfullResponse(true, executor.getRecordFromQuery(nrPedido.toString())));
				}
			}
		}
	}
}
