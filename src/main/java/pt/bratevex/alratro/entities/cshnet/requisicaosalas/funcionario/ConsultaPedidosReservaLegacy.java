/*
 * Legacy version of the employee's room-reservation page, active only while the legacy
 * rooms-and-equipment mode is on; otherwise it redirects to ConsultaPedidosReserva. Like that
 * stage, it lists the employee's requests and handles deletion and cancellation. It also lets the
 * employee book a room through cascading combos: the academic year chooses the institutions, year
 * plus institution choose start hours and durations, and all five booking fields together choose
 * the free rooms. Form values are bound to the annotated fields that each AJAX handler reads, so a
 * combo stays empty until the fields it depends on are set. reservarSala then sends the booking to
 * the CSH flow.
 */
package pt.bratevex.alratro.entities.cshnet.requisicaosalas.funcionario;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import pt.bratevex.dif.controller.objects.RESTAction;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.stage.Callback;
import pt.bratevex.dif.dem.annotations.stage.Execute;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterType;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.model.dataset.SortMode;
import pt.bratevex.dif.model.hibernate.HibernateUtil;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.restfull.RESTfullResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.DataSetRESTfulExecutor;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseComboBox;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;
import pt.bratevex.dif.rules.objects.flow.FlowActionResult;
import pt.bratevex.dif.rules.objects.flow.FlowActionResults;
import pt.bratevex.dif.rules.objects.rules.RuleResult;
import pt.bratevex.dif.utils.Option;
import pt.bratevex.alratro.entities.cshnet.requisicaosalas.AbstractPedidosReserva;
import pt.bratevex.alratro.model.data.cse.TableLectivo;
import pt.bratevex.alratro.model.data.csh.ConfigBaseHorario;
import pt.bratevex.alratro.model.data.csh.ConfigInstituicao;
import pt.bratevex.alratro.model.data.csh.ConfiguracaoHorario;
import pt.bratevex.alratro.model.data.csh.TableSala;
import pt.bratevex.alratro.model.data.csh.TableTiposOcupacao;
import pt.bratevex.alratro.model.data.alratro.TableInstituic;
import pt.bratevex.alratro.model.data.web_csh.ReservaSalas;
import pt.bratevex.alratro.model.rules.CSERules;
import pt.bratevex.alratro.model.rules.ALRATRORules;
import pt.bratevex.alratro.model.rules.csh.config.CSHHorariosConfiguration;
import pt.bratevex.alratro.model.rules.netpa.config.NetpaConfiguration;
import pt.bratevex.alratro.model.storedprocs.ALRATROStoredProcedures;
import pt.bratevex.alratro.users.preferences.NetpaUserPreferences;
import pt.bratevex.utils.common.DateUtils;
import pt.bratevex.utils.common.StringUtils;

import util.dateutils.TimeConverter;

@StageDefinition(name = "Consulta de Pedidos de Reserva de Salas Legacy", service = "ConsultaPedidosReservaService")
@View(target = "cshnet/funcionario/ConsultaPedidosReservaLegacy.jsp")
@Callback
public class ConsultaPedidosReservaLegacy extends AbstractPedidosReserva {

	/**
	 * Bound from reservarSalaForm as a required value. When it is blank, execute fills it with the
	 * current academic year.
	 */
	@Parameter(linkToForm = "reservarSalaForm", constraints = "required")
	protected String anoLetivoReserva;
	@Parameter(linkToForm = "reservarSalaForm", constraints = "required")
	protected Date dataReserva;
	@Parameter(linkToForm = "reservarSalaForm", constraints = "required")
	protected Long duracaoReserva;
	/**
	 * Situation filter from filterForm. Both -1 and the default -2 add no state filter; any other
	 * value filters the grid by that state code.
	 */
	@Parameter(linkToForm = "filterForm", defaultValue = "-2")
	protected Long filtroSituacao;
	@Parameter(linkToForm = "reservarSalaForm", constraints = "required")
	protected String horaInicioReserva;
	@Parameter(linkToForm = "reservarSalaForm", constraints = "required")
	protected Long instituicaoReserva;
	@Parameter(linkToForm = "reservarSalaForm", constraints = "required,maxsize=250")
	protected String observacoesReserva;
	@Parameter(linkToForm = "reservarSalaForm", constraints = "required")
	protected String salaReserva;
	@Parameter(linkToForm = "reservarSalaForm", constraints = "required")
	protected Long tipoOcupacaoReserva;
	private ALRATRORules alratroRules;

	@Override
	protected void aplicarEspecificidades(JSONResponseDataSetGrid<ReservaSalas> response) throws Exception {
		super.aplicarEspecificidades(response);

		// For example, filtroSituacao 3 adds CODEESTADO = "3", while null, -1 or -2 lists requests
		// in every state.
		if (filtroSituacao != null && filtroSituacao != -1 && filtroSituacao != -2)
			response.addFilter(new Filter(ReservaSalas.FK().tableEstReserva().CODEESTADO(), FilterType.EQUALS, filtroSituacao.toString()));

		// Same per-employee restriction as the non-legacy stage, matched on the employee who
		// registered the request.
		response.addFilter(new Filter(ReservaSalas.FK().funcionariosByCdFuncRegt().CODEFUNCIONARIO(), FilterType.EQUALS, NetpaUserPreferences.getUserPreferences(context).getCodeFuncionario().toString()));
	}

	@Execute
	public void execute() throws Exception {
		// Outside legacy mode the request is redirected; the year default below runs only in
		// legacy mode.
		if (!CSHHorariosConfiguration.getInstance().getLegacyModeSalasEquipamentos()) {
			context.redirectTo(ConsultaPedidosReserva.class.getSimpleName());
		} else {
			// Only a blank year is replaced, so a year already chosen in the form is kept. If the
			// current-year rule fails or returns no row, the field stays blank and the dependent
			// combos stay empty.
			if (StringUtils.isBlank(anoLetivoReserva)) {
				RuleResult<TableLectivo> ruleLectivo = CSERules.getInstance(alratro).getAnoLectivoActual();

				if (ruleLectivo.isSuccess() && ruleLectivo.getResult() != null) {
					this.anoLetivoReserva = ruleLectivo.getResult().getCodeLectivo();
				}
			}
		}
	}

	@OnAJAX("anosLetivos")
	public IJSONResponse getAnosLetivos() throws Exception {
		JSONResponseComboBox response = new JSONResponseComboBox("anoLetivoReserva", context);
		Query<TableLectivo> query = alratro.getCSE().getTableLectivoDataSet().query();
		query.addJoin(TableLectivo.FK().configInstituicaos(), JoinType.NORMAL);
		// Years are sorted by codeLectivo in descending order. Each label is fetched from a stored
		// procedure, one call per row.
		query.sortBy("codeLectivo", SortMode.DESCENDING);

		LinkedHashMap<String, String> result = new LinkedHashMap<>();
		for (TableLectivo lectivo : query.asList()) {
			result.put(lectivo.getCodeLectivo(), ALRATROStoredProcedures.getAnoLectivoDescription(lectivo.getCodeLectivo()));
		}

		response.setRecords(result);

		return response;
	}

	@OnAJAX("duracoes")
	public IJSONResponse getDuracoes() throws DataSetException {
		JSONResponseComboBox response = new JSONResponseComboBox("duracaoReserva", context);

		// Both year and institution are needed to find the single ConfigInstituicao row, whose
		// base schedule sets the duration bounds.
		if (anoLetivoReserva != null && instituicaoReserva != null) {
			ConfigInstituicao configInstituicao = alratro.getCSH().getConfigInstituicaoDataSet().query().addFilter(new Filter(ConfigInstituicao.FK().id().CODELECTIVO(), FilterType.EQUALS, anoLetivoReserva)).addFilter(new Filter(ConfigInstituicao.FK().id().CODEINSTITUICAO(), FilterType.EQUALS, instituicaoReserva.toString())).singleValue();
			ConfigBaseHorario configBaseHorario = alratro.getCSH().getConfigBaseHorarioDataSet().query().addFilter(new Filter("id", FilterType.EQUALS, configInstituicao.getConfigBaseHorario().getId().toString())).singleValue();

			LinkedHashMap<String, String> duracoes = new LinkedHashMap<>();

			int duracaoMinima = configBaseHorario.getDuracaoMinima().intValue();
			int duracaoMaxima = configBaseHorario.getDuracaoMaxima().intValue();
			int horaInicial = configBaseHorario.getHoraInicial().intValue();
			// The end limit is pushed one minimum duration past the configured final hour, so a
			// duration may run one step beyond it.
			int horaFinal = configBaseHorario.getHoraFinal().intValue() + duracaoMinima;

			// Durations step by duracaoMinima up to duracaoMaxima while the day's first hour plus
			// the duration stays within horaFinal. Example: min 30, max 120, initial 480, final
			// 540 gives horaFinal 570 and options 30, 60, 90; 120 is dropped because 480+120
			// exceeds 570.
			for (int duracao = duracaoMinima ; duracao <= duracaoMaxima && horaInicial + duracao <= horaFinal ; duracao += duracaoMinima) {
				// The key is the duration as a string and the label is its TimeConverter text.
				duracoes.put(duracao + "", TimeConverter.minutesToHoursString(duracao));
			}

			response.setRecords(duracoes);
		}

		return response;
	}

	@OnAJAX("horasInicio")
	public IJSONResponse getHorasInicio() throws DataSetException {
		JSONResponseComboBox response = new JSONResponseComboBox("horaInicioReserva", context);

		if (anoLetivoReserva != null && instituicaoReserva != null) {
			// Start hours come from the timetable rows of the chosen year and institution, fixed
			// to DIASEMANA "2", so the same list is offered whatever booking date is picked.
			Query<ConfiguracaoHorario> configHorario = alratro.getCSH().getConfiguracaoHorarioDataSet().query()
					.addFilter(new Filter(ConfiguracaoHorario.FK().id().CODELECTIVO(), FilterType.EQUALS, anoLetivoReserva))
					.addFilter(new Filter(ConfiguracaoHorario.FK().id().CODEINSTITUICAO(), FilterType.EQUALS, instituicaoReserva.toString()))
					.addFilter(new Filter(ConfiguracaoHorario.FK().id().DIASEMANA(), FilterType.EQUALS, "2"));
			LinkedHashMap<String, String> horas = new LinkedHashMap<>();

			for (ConfiguracaoHorario configHoras : configHorario.asList()) {
				// The key is the start value as a string, which reservarSala later turns back into
				// a Long with Long.valueOf.
				horas.put(configHoras.getId().getHoraInicio().toString(), TimeConverter.minutesToHoursString(configHoras.getId().getHoraInicio().intValue()));
			}

			response.setRecords(horas);
		}

		return response;
	}

	@OnAJAX("instituicoes")
	public IJSONResponse getInstituicoes() throws Exception {
		JSONResponseComboBox response = new JSONResponseComboBox("instituicaoReserva", context);

		// With no year chosen, no institution is listed.
		if (anoLetivoReserva != null) {
			Query<TableInstituic> query = null;

			if (NetpaConfiguration.getInstance().getMultiInstituicaoActiva() && !NetpaUserPreferences.getUserPreferences(context).isDocente()) {
				query = getALRATRORules().getInstituicoes(NetpaUserPreferences.getUserPreferences(context).getInstituicoesFuncionario()).getResult();
			} else {
				query = getALRATRORules().getInstituicoes().getResult();
			}

			query.addJoin(TableInstituic.FK().configInstituicaos(), JoinType.NORMAL);
			// Filtering on the joined configuration's year keeps only institutions configured for
			// the chosen year.
			query.addFilter(new Filter(TableInstituic.FK().configInstituicaos().id().CODELECTIVO(), FilterType.EQUALS, anoLetivoReserva));

			List<TableInstituic> instituicoes = query.asList();
			response.setRecords(instituicoes, "codeInstituic", "descInstituic");
		}

		return response;
	}

	protected ALRATRORules getALRATRORules() throws Exception {
		if (alratroRules == null) {
			alratroRules = ALRATRORules.getInstance(alratro);
		}

		return alratroRules;
	}

	@OnAJAX("salas")
	public IJSONResponse getSalas() throws DataSetException {
		JSONResponseComboBox response = new JSONResponseComboBox("salaReserva", context);

		// All five booking fields must be set; otherwise the salaReserva combo is sent empty.
		if (anoLetivoReserva != null && instituicaoReserva != null && dataReserva != null && horaInicioReserva != null && duracaoReserva != null) {
			// The weekday is taken from the database function applied to dataReserva in dd-mm-yyyy
			// form. Together with the start hour it narrows the query to a single timetable cell.
			ConfiguracaoHorario configHorario = alratro.getCSH().getConfiguracaoHorarioDataSet().query()
					.addFilter(new Filter(ConfiguracaoHorario.FK().id().CODELECTIVO(), FilterType.EQUALS, anoLetivoReserva))
					.addFilter(new Filter(ConfiguracaoHorario.FK().id().CODEINSTITUICAO(), FilterType.EQUALS, instituicaoReserva.toString()))
					.addFilter(new Filter(FilterType.SQL, "this_.dia_semana = manu_csh.dia_semana(to_date('" + DateUtils.simpleDateToString(dataReserva) + "','dd-mm-yyyy'),'S')"))
					.addFilter(new Filter(ConfiguracaoHorario.FK().id().HORAINICIO(), FilterType.EQUALS, horaInicioReserva))
					.singleValue();

			// No timetable cell starts at that hour on that weekday: no room is offered.
			if (configHorario == null) {
				return response;
			}

			Query<TableSala> query = alratro.getCSH().getTableSalaDataSet().query();
			query.addJoin(TableSala.FK().tableEdificio(), JoinType.NORMAL);
			// Only rooms whose codeActiva is "S" are considered.
			query.addFilter(new Filter("codeActiva", FilterType.EQUALS, "S"));
			String dataOcupacao = DateUtils.simpleDateToString(dataReserva);
	
			// The database function MANU_CSH.SALA_DISPONIVEL_MARCAR decides availability for each
			// row's this_.cd_sala. It is given the cell's institution, year, weekday and start,
			// plus the duration and the date, and only rooms for which it returns 'S' remain.
			query.addFilter(new Filter(FilterType.SQL,
					"MANU_CSH.SALA_DISPONIVEL_MARCAR(" + configHorario.getId().getCodeInstituicao().toString() + "," + configHorario.getId().getCodeLectivo() + ","
									+ configHorario.getId().getDiaSemana().toString() + "," + configHorario.getId().getHoraInicio().toString() + ","
									+ "this_.cd_sala" + "," + duracaoReserva.toString() + "," + "'TO_DATE(''" + dataOcupacao + "'',''DD-MM-YYYY'')'" + "," + "'S','N','S') = 'S'"));
			query.sortBy("descSala");

			LinkedHashMap<String, String> result = new LinkedHashMap<>();
			for (TableSala sala : query.asList()) {
				// Keyed by room code; the label is the description, then building, the "lotacao"
				// stage message and the capacity in parentheses.
				result.put(sala.getCodeSala().toString(), sala.getDescSala() + " (" + sala.getTableEdificio().getDescEdificio() + " - " + stageMessages.get("lotacao") + " " + sala.getNumberLotacao().toString() + ")");
			}

			response.setRecords(result);
		}

		return response;
	}

	public List<Option<String>> getTiposOcupacao() throws DataSetException {
		// Only occupation types with codeTipo "O" are offered, sorted by description.
		Query<TableTiposOcupacao> query = alratro.getCSH().getTableTiposOcupacaoDataSet().query().addFilter(new Filter("codeTipo", FilterType.EQUALS, "O")).sortBy("descTipoOcup");
		return Option.listToOptions(query.asList(), "codeTipoOcup", "descTipoOcup");
	}

	@Override
	public boolean isBackOffice() {
		return false;
	}

	@Override
	protected void processarAccoes(JSONResponseDataSetGrid<ReservaSalas> response) throws Exception {
		if (RESTAction.DELETE.equals(context.getRequest().getRestAction())) {
			// The request number comes from the JSON body's "id"; a bad id throws out of the
			// method.
			Long nrPedido = Long.parseLong(response.getBeanAttributesFromJSONRequestBody(context).get("id"));
			FlowActionResult<ReservaSalas> actionResult = getCSHFlow().eliminarReservaSala(nrPedido);

			// A null flow result leaves the response without an action response.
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

			// Only state "4" cancels; any other state sets no action response.
			if ("4".equals(estado)) {
				actionResult = getCSHFlow().cancelarReservaSala(nrPedido);
			}

			if (actionResult != null) {
				if (actionResult.getResult() != FlowActionResults.SUCCESS) {
					response.setActionResponse(new RESTfullResponse(HibernateUtil.getMessage(actionResult.getException(), context.getLanguage()).getMessage(), false, null));
				} else {
					DataSetRESTfulExecutor<ReservaSalas> executor = response.getRESTfulExecutor();
					// The refreshed row is returned so the grid can redraw the cancelled request.
					response.setActionResponse(new RESTfullResponse(true, executor.getRecordFromQuery(nrPedido.toString())));
				}
			}
		}
	}

	@OnAJAX("reservarSala")
	public String reservarSala() {
		// The client gets a plain string: "success", the translated flow error message, or
		// "failure" when anything throws.
		String result = "failure";

		try {
			Long funcionario = Long.parseLong(NetpaUserPreferences.getUserPreferences(context).getCodeFuncionario());
			Long responsavel = null;

			// A teacher is recorded as responsible for their own booking; for other users
			// responsavel stays null.
			if (NetpaUserPreferences.getUserPreferences(context).isDocente()) {
				responsavel = Long.parseLong(NetpaUserPreferences.getUserPreferences(context).getCodeFuncionario());
			}

			// Uses the bound form fields; the start hour and room arrive as strings and are
			// converted to Long here.
			FlowActionResult<ReservaSalas> actionResult = getCSHFlow().criarReservaSala(funcionario, instituicaoReserva, anoLetivoReserva, Long.valueOf(horaInicioReserva), dataReserva, duracaoReserva, Long.valueOf(salaReserva), tipoOcupacaoReserva, observacoesReserva, responsavel);
			
			if (actionResult.getResult() != FlowActionResults.SUCCESS) {
				result = HibernateUtil.getMessage(actionResult.getException(), context.getSession().getLanguage()).getMessage();				
			} else {
				result = "success";
			}
		} catch (Exception e) {
			// The exception is printed and swallowed, so the caller only sees "failure".
			e.printStackTrace();
		}

		return result;
	}
}
