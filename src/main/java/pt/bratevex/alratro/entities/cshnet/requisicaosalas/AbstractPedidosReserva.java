/*
 * Base for stages that list ReservaSalas rows in an AJAX grid. getReservasSala first selects the
 * requester, validator, sala, state and occupation columns through joins and adds the shared
 * computed fields. It then lets the subclass add action fields through aplicarEspecificidades and
 * enables REST actions. Next it applies the optional date and sala filters from filterForm and
 * sorts by highest numberPedido. It calls the processarAccoes hook last. The CSHFlow and user
 * preferences are built on first use and then cached in fields. getSituacoes supplies the state
 * options, with an extra "-2" entry at the top.
 */
package pt.bratevex.alratro.entities.cshnet.requisicaosalas;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.alratro.InjectALRATRO;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.dem.annotations.stage.InjectMessages;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterType;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.Sort;
import pt.bratevex.dif.model.dataset.SortMode;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;
import pt.bratevex.dif.utils.Option;
import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.TooManyContextParamsException;
import pt.bratevex.dif.rules.exceptions.flow.FlowException;
import pt.bratevex.alratro.entities.cshnet.requisicaosalas.calcfields.ConfiguracaoHorarioForOcupacaoCalcField;
import pt.bratevex.alratro.entities.cshnet.requisicaosalas.calcfields.InfoDocenteCalcField;
import pt.bratevex.alratro.entities.cshnet.requisicaosalas.calcfields.ReservaSalaAccoesCalcField;
import pt.bratevex.alratro.model.ISIGESInstance;
import pt.bratevex.alratro.model.data.web_csh.ReservaSalas;
import pt.bratevex.alratro.model.rules.csh.reservasalas.CSHFlow;
import pt.bratevex.alratro.users.preferences.NetpaPreferences;
import pt.bratevex.alratro.users.preferences.NetpaUserPreferences;
import pt.bratevex.alratro.users.preferences.NetpaUserPreferencesException;
import pt.bratevex.utils.common.DateUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public abstract class AbstractPedidosReserva {

	/**
	 * Injected request context. It is the source of user preferences and the CSHFlow, and of the
	 * session passed to InfoDocenteCalcField.
	 */
	@Context
	protected IDIFContext							context;

	/**
	 * Inclusive last day of the datePedido range. The filter compares against the following day
	 * with a strict less-than.
	 */
	@Parameter(linkToForm = "filterForm")
	protected Date									filtroDataPedidoFin;

	/**
	 * Inclusive start of the datePedido range, compared with greater-or-equals.
	 */
	@Parameter(linkToForm = "filterForm")
	protected Date									filtroDataPedidoIni;

	/**
	 * Matched with like against the sala description. When it is null or blank, no sala filter is
	 * added.
	 */
	@Parameter(linkToForm = "filterForm")
	protected String								filtroSala;

	/**
	 * Cache filled by getNetPAUser. Read it through that method, because it stays null until the
	 * first call.
	 */
	protected NetpaPreferences						netPAUser;

	@InjectALRATRO
	protected ISIGESInstance						alratro;

	/**
	 * Shared with the calculated fields built here, which read their labels from it. getSituacoes
	 * also takes the "all" label from it.
	 */
	@InjectMessages
	protected Map<String, String>					stageMessages;

	/**
	 * Created lazily by getCSHFlow and reused afterwards.
	 */
	private CSHFlow									cshFlow;


	/**
	 * Adds the action and detail calculated fields of the current stage to the grid.
	 * 
	 * @param response
	 * @throws Exception 
	 */
	protected void aplicarEspecificidades(JSONResponseDataSetGrid<ReservaSalas> response) throws Exception {

		// The cast requires this object to implement IStageInstance at run time, or a
		// ClassCastException is thrown. The same calcField instance, built with the stage ID,
		// serves both the actions and detalheCalc columns.
		ReservaSalaAccoesCalcField calcField = new ReservaSalaAccoesCalcField(stageMessages, ((IStageInstance) this).getID());

		response.addCalculatedField("actions", calcField, true);
		response.addCalculatedField("detalheCalc", calcField, true);
	}

	public CSHFlow getCSHFlow()
			throws TooManyContextParamsException, MissingContextException, FlowException {

		// The first call builds the flow from alratro and context, and later calls return that
		// same object. The flow therefore stays tied to the context seen on the first call.
		if (cshFlow == null) {
			cshFlow = CSHFlow.getInstance(alratro, context);
		}

		return cshFlow;
	}

	protected NetpaPreferences getNetPAUser()
			throws NetpaUserPreferencesException, ConfigurationException {

		// Loaded once from the context; later calls return the cached preferences.
		if (netPAUser == null) {
			netPAUser = NetpaUserPreferences.getUserPreferences(context);
		}

		return netPAUser;
	}

	@OnAJAX("reservas")
	public IJSONResponse getReservasSala() throws Exception {

		// The columns combine the requester's code and name, the validator's name, the sala
		// description, the state code and description, the reservation's own fields, and the
		// occupation date. Each foreign-key path must have a matching join below.
		JSONResponseDataSetGrid<ReservaSalas> response = new JSONResponseDataSetGrid<ReservaSalas>(alratro.getWEB_CSH()
				.getReservaSalasDataSet(),
				new String[] {ReservaSalas.FK().funcionariosByCdFuncRegt().CODEFUNCIONARIO(),
						ReservaSalas.FK().funcionariosByCdFuncRegt().individuo().NOME(),
						ReservaSalas.FK().funcionariosByCdFuncVald().individuo().NOME(),
						ReservaSalas.FK().tableSala().DESCSALA(),
						ReservaSalas.FK().tableEstReserva().CODEESTADO(),
						ReservaSalas.FK().tableEstReserva().DESCESTADO(),
						"datePedido","dateReserva", "observacoes", "descResposta",
						ReservaSalas.FK().ocupacoes().id().DATEOCUPACAO()});

		// The requester, sala, edificio and state use NORMAL joins. The validator, lectivo,
		// instituic, occupation type and ocupacoes use left outer joins, which keep reservations
		// that lack them.
		response.addJoin(ReservaSalas.FK().funcionariosByCdFuncRegt().individuo(), JoinType.NORMAL);
		response.addJoin(ReservaSalas.FK().funcionariosByCdFuncRegt(), JoinType.NORMAL);
		response.addJoin(ReservaSalas.FK().funcionariosByCdFuncVald().individuo(), JoinType.LEFT_OUTER_JOIN);
		response.addJoin(ReservaSalas.FK().funcionariosByCdFuncVald(), JoinType.LEFT_OUTER_JOIN);
		response.addJoin(ReservaSalas.FK().tableSala(), JoinType.NORMAL);
		response.addJoin(ReservaSalas.FK().tableSala().tableEdificio(), JoinType.NORMAL);
		response.addJoin(ReservaSalas.FK().tableEstReserva(), JoinType.NORMAL);
		response.addJoin(ReservaSalas.FK().tableLectivo(), JoinType.LEFT_OUTER_JOIN);
		response.addJoin(ReservaSalas.FK().tableInstituic(), JoinType.LEFT_OUTER_JOIN);
		response.addJoin(ReservaSalas.FK().tableTiposOcupacao(), JoinType.LEFT_OUTER_JOIN);

		// Feeds the DATEOCUPACAO column; because the join is left outer, a reservation without
		// ocupacoes is still kept.
		response.addJoin(ReservaSalas.FK().ocupacoes(), JoinType.LEFT_OUTER_JOIN);

		// A single ConfiguracaoHorarioForOcupacaoCalcField instance serves all the following
		// computed columns, each registered under its own ID.
		ConfiguracaoHorarioForOcupacaoCalcField configHorarioOcupacaoCalc = new ConfiguracaoHorarioForOcupacaoCalcField(stageMessages);
		response.addCalculatedField("detailsInstituicao", configHorarioOcupacaoCalc);
		response.addCalculatedField("detailsAnoLectivo", configHorarioOcupacaoCalc);
		response.addCalculatedField("detailsSala", configHorarioOcupacaoCalc);
		response.addCalculatedField("detailsOcupacao", configHorarioOcupacaoCalc);
		response.addCalculatedField("detailsSala", configHorarioOcupacaoCalc);
		response.addCalculatedField("horaInicioStr", configHorarioOcupacaoCalc);
		response.addCalculatedField("duracao", configHorarioOcupacaoCalc);

		response.addCalculatedField("infoDocenteCalc", new InfoDocenteCalcField(context.getSession(), "nome"));

		// Subclass step. By default it adds the actions and detalheCalc columns, and subclasses
		// may override it.
		aplicarEspecificidades(response);
		
		// The field list passed here names the id, the state code and descResposta for the grid's
		// REST action handling.
		response.setHandleRESTActions(true, false, true, true, "id," + ReservaSalas.FK().tableEstReserva().CODEESTADO() + "," + "descResposta");


		// The start date is turned into a string by DateUtils.simpleDateToString and compared with
		// greater-or-equals, so the start day itself is included.
		if (filtroDataPedidoIni != null) {
			response.addFilter(new Filter("datePedido",
					FilterType.GRATER_OR_EQUALS_THAN,
					DateUtils.simpleDateToString(filtroDataPedidoIni)));
		}

		// Adding one day and using less-than keeps the whole end day. An end date of day D gives
		// datePedido < D+1, so a request made at any time on D still matches.
		if (filtroDataPedidoFin != null) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(filtroDataPedidoFin);
			cal.add(Calendar.DATE, 1);
			response.addFilter(new Filter("datePedido",
					FilterType.LESSER_THAN,
					DateUtils.simpleDateToString(cal.getTime())));
		}

		// The sala filter is a like on the joined sala description.
		if (StringUtils.isNotBlank(filtroSala)) {
			response.addFilter(new Filter(ReservaSalas.FK().tableSala().DESCSALA(), FilterType.LIKE, filtroSala));
		}

		// By default the highest numberPedido comes first.
		response.addDefaultSort(new Sort(SortMode.DESCENDING, "numberPedido"));

		// The hook runs last, after the columns, joins, filters and sort are set, so a subclass
		// sees the fully configured response.
		processarAccoes(response);
		
		return response;
	}

	/**
	 * Builds the state options. The first is "-2" labelled with the "all" message, followed by one
	 * option per TableEstReserva row with codeEstado as the value and descEstado as the label, in
	 * query order.
	 */
	public List<Option<String>> getSituacoes() throws DataSetException {

		List<Option<String>> lista = new ArrayList<Option<String>>();

		lista.add(new Option<String>("-2", stageMessages.get("all")));
		lista.addAll(Option.listToOptions(alratro.getWEB_CSH().getTableEstReservaDataSet().query().asList(), "codeEstado", "descEstado"));

		return lista;

	}
	
	public abstract boolean isBackOffice();

	/**
	 * Metodo para ser implementado pelas classes que estendem esta classe abstracta.
	 * Nesse metodo devem ser chamadas as accoes REST referentes a cada tipo de estagio
	 * @throws Exception 
	 */
	protected void processarAccoes(JSONResponseDataSetGrid<ReservaSalas> response) throws Exception{
		
	}

}
