/*
 * Drives a reservation-creation stage for a room or equipment, rendered by the annotated JSP. The
 * framework fills the parameter fields from the request, then the AJAX handlers feed the form's
 * lists, grids and calendar, and onSubmit starts the reservation workflow. State is shared through
 * the session. execute stores a fresh "listDS" that getReservaCalendario later reads back. The
 * "equipamentosAdicionais" grid selection is read by both onSubmit and
 * validaObrigatoriedadeTCAjax. Availability checks reuse the inherited converterHoraParaMinutos
 * and verificacaoReservasExistentes, so room and equipment lists reflect reservations that already
 * exist for the requested period.
 */
package pt.bratevex.alratro.entities.cshnet.requisicaosalas.reservaSalasEquipamentos;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.model.ParameterBean;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.presentation.OnSubmit;
import pt.bratevex.dif.dem.annotations.stage.Execute;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.model.dataset.ConditionOperator;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterType;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.ListDataSet;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.model.dataset.Sort;
import pt.bratevex.dif.model.dataset.SortMode;
import pt.bratevex.dif.model.hibernate.HibernateUtil;
import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.entities.system.admin.workflows.WorkflowInstanceStage;
import pt.bratevex.dif.presentation.restfull.RESTfullResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.FilterSetList;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetCalendar;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseComboBox;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.GridSelectionHandler;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.ValueOf;
import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.flow.FlowException;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;
import pt.bratevex.dif.rules.objects.flow.FlowActionResult;
import pt.bratevex.dif.workflow.WorkflowAPIInstance;
import pt.bratevex.dif.workflow.WorkflowExecutionContext;
import pt.bratevex.dif.workflow.WorkflowManager;
import pt.bratevex.alratro.entities.cshnet.requisicaosalas.bo.TipoRequisicaoEquipamento;
import pt.bratevex.alratro.model.data.csh.ConfigBaseHorario;
import pt.bratevex.alratro.model.data.csh.ConfigInstituicao;
import pt.bratevex.alratro.model.data.csh.TableEquipamentos;
import pt.bratevex.alratro.model.data.csh.TableSala;
import pt.bratevex.alratro.model.data.alratro.TableInstituic;
import pt.bratevex.alratro.model.data.web_csh.ReservaSalas;
import pt.bratevex.alratro.model.rules.csh.reservasalas.CSHFlow;
import pt.bratevex.alratro.model.rules.netpa.config.NetpaConfiguration;
import pt.bratevex.alratro.users.preferences.NetpaPreferences;
import pt.bratevex.alratro.users.preferences.NetpaUserPreferences;
import pt.bratevex.alratro.users.preferences.NetpaUserPreferencesException;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.DateUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

import util.dateutils.TimeConverter;

@View(target="cshnet/ReservaSalasEquipamentoWorkflow/CriacaoReserva.jsp")
@StageDefinition(name = "Consulta de reserva de Sala ou Equipamento", service = "ConsultaReservaService")
public class CriacaoReserva extends AbstractReservaSalasStage {
	
	/**
	 * <p>Indica se as salas disponíveis devem ser filtradas pelas reservas já existentes no período pedido</p> 
	 */
	@Parameter(defaultValue="false")
	protected Boolean						filterSalasDisponibilidade;

	/**
	 * Academic year sent with the reservation form; onSubmit passes it unchanged to the workflow
	 * creation.
	 */
	@Parameter(linkToForm="reservasSalaForm")
	public  String              anoLetivoEscolhido;
	
	/**
	 * The four duracao* values are sent by the client, not bound to a form. They feed both the
	 * duration calculation and the overlap checks against existing reservations.
	 */
	@Parameter
	public String						duracaoDataFim;

	@Parameter
	public String						duracaoDataInicio;

	@Parameter
	public String						duracaoHoraFim;
	
	@Parameter
	public String						duracaoHoraInicio;

	/**
	 * The three escolha* values come from the initial choice form and are required there before
	 * the reservation form is used.
	 */
	@Parameter(linkToForm = "escolhaInicialForm", constraints = "required")
	public String               escolhaAnoLetivo;

	@Parameter(linkToForm = "escolhaInicialForm", constraints = "required")
	public String               escolhaInstituicao;

	@Parameter(linkToForm = "escolhaInicialForm", constraints = "required")
	public String               escolhaSalaEquipamento;

	@Parameter(linkToForm = "reservasSalaForm", constraints = "required")
	public String               fimDuracaoReserva;

	@Parameter(linkToForm = "reservasSalaForm", constraints = "required")
	public Long			        horaFimReserva;

	/**
	 * Unlike horaFimReserva, this value is neither required nor bound to the form. It is used only
	 * in overlap checks, while onSubmit takes the start hour from reservasSalaForm instead.
	 */
	@Parameter
	public Long			        horaInicioReserva;

	@Parameter(linkToForm = "reservasSalaForm", constraints = "required")
	public String 	 	        inicioDuracaoReserva;

	@Parameter(linkToForm="reservasSalaForm")
	public Long			        instituicaoEscolhida;

	/**
	 * Form bean for the reservation; the room, the institution and the start hour are required in
	 * addition to the bean's own required fields.
	 */
	@ParameterBean(linkToForm = "reservasSalaForm", additionalRequiredFields = {"tablesala", "tableInstituic", "horainicio"})
	public ReservaSalas         reservasSalaForm;

	/**
	 * Chosen room code. Null means no room, but the handlers differ on the other sentinel:
	 * addEquipamentosFilter treats 0 as no room, while the validation handlers treat -1 as no
	 * room.
	 */
	@Parameter(linkToForm="reservasSalaForm")
	public Long			        salaEscolhida;
	
	/**
	 * <p>Método para adicionar filtros à query de equipamentos de acordo com os tipos de requisição definidos para o mesmo</p>
	 * 
	 * @param response resposta para o pedido AJAX contendo os equipamentos passíveis de ser reservados independentemente de serem ou não adicionais à sala
	 *    escolhida
	 * 
	 * @throws DataSetException
	 * @throws ParameterException
	 */
	public void addEquipamentosFilter(JSONResponseDataSetGrid<TableEquipamentos> response) throws DataSetException, ParameterException {
		// With a room chosen, only equipment attached to that room is offered; otherwise the else
		// branch offers equipment not attached to any room.
		if (salaEscolhida != null && salaEscolhida != 0) {
			response.addFilter(new Filter(TableEquipamentos.FK().tableSala().CODESALA(), FilterType.EQUALS, salaEscolhida.toString()));
			
			List<ReservaSalas> reservasExistentes = new ArrayList<ReservaSalas>();
			
			// The overlap check runs only when both dates and both hours are present; otherwise
			// the list stays empty and the room is treated as unrestricted.
			if (duracaoDataFim != null && duracaoDataInicio != null && horaFimReserva != null && horaInicioReserva != null) {	
				Long minutosInicio = converterHoraParaMinutos(horaInicioReserva);
				Long minutosFim = converterHoraParaMinutos(horaFimReserva);
				
				// A null room argument is passed here, so the lookup is not limited to
				// salaEscolhida.
				reservasExistentes = verificacaoReservasExistentes(null, duracaoDataInicio, duracaoDataFim, minutosInicio, minutosFim);
			}
			
			boolean restricted = false;
			
			// When reservations already overlap the requested period, one OR group is added that
			// admits only equipment whose request type is not SALA_RESTRITA or is unset.
			if (!reservasExistentes.isEmpty()) {
				restricted = true;
				
				FilterSetList<TableEquipamentos> filterSet = response.addFilterSet(ConditionOperator.OR);
				
				filterSet.addFilter(new Filter("tiposRequisicao", FilterType.NOT_EQUALS, TipoRequisicaoEquipamento.SALA_RESTRITA.getId()));
				filterSet.addFilter(new Filter("tiposRequisicao", FilterType.IS_NULL));
			}
			
			// This second OR group always admits PARTILHA_SALA or unset types. SALA_RESTRITA is
			// added to it only when no overlap was found, so restricted-room equipment is offered
			// only for a free period.
			FilterSetList<TableEquipamentos> filterSet = response.addFilterSet(ConditionOperator.OR);
			
			filterSet.addFilter(new Filter("tiposRequisicao", FilterType.EQUALS, TipoRequisicaoEquipamento.PARTILHA_SALA.getId()));
			filterSet.addFilter(new Filter("tiposRequisicao", FilterType.IS_NULL));
			
			if (!restricted) {
				filterSet.addFilter(new Filter("tiposRequisicao", FilterType.EQUALS, TipoRequisicaoEquipamento.SALA_RESTRITA.getId()));
			}
		} else {
			// Equipment outside any room is limited to the FORA_SALA request type or an unset
			// type.
			response.addFilter(new Filter(TableEquipamentos.FK().tableSala().CODESALA(), FilterType.IS_NULL));
			
			FilterSetList<TableEquipamentos> filterSet = response.addFilterSet(ConditionOperator.OR);
			
			filterSet.addFilter(new Filter("tiposRequisicao", FilterType.EQUALS, TipoRequisicaoEquipamento.FORA_SALA.getId()));
			filterSet.addFilter(new Filter("tiposRequisicao", FilterType.IS_NULL));
		}
	}

	/**
	 * calcular a duração da reserva
	 */
	@OnAJAX("calcDuracao")
	public String calcDuracaoAjax() {
		// Delegates to the inherited calcularDuracao with the raw date and hour strings from the
		// request.
		return calcularDuracao(duracaoDataInicio, duracaoHoraInicio, duracaoDataFim, duracaoHoraFim);
	}

	@Execute
	public void execute() throws Exception {		
		// Clears any calendar data set left in the session by an earlier visit before rebuilding
		// it.
		context.getRequest().getSession().addAttribute("listDS", null);
		
		// The data set is keyed by "id", which lets getReservaCalendario later fetch the pending
		// entry with get("pretendedID").
		ListDataSet<GenericBeanAttributes> listDS = new ListDataSet<GenericBeanAttributes>(GenericBeanAttributes.class, "id");	

		listDS = refreshMarcacao(listDS, true);
		
		// Stores the rebuilt set; getReservaCalendario casts this attribute back and depends on it
		// being present.
		context.getRequest().getSession().addAttribute("listDS", listDS);
	}

	/**
	 * Calcula as durações possíveis a partir da configuração base de horário da instituição
	 * 
	 * @return a resposta AJAX com as durações
	 * @throws DataSetException 
	 */
	@SuppressWarnings("unchecked")
	@OnAJAX("duracoes")
	public IJSONResponse getDuracoes() throws DataSetException {
		// If the year or institution is missing, the combo box is returned with no records.
		JSONResponseComboBox response = new JSONResponseComboBox();
										
		if (reservasSalaForm.getTableLectivo() != null && reservasSalaForm.getTableInstituic() != null) {
			
			// Fetches the institution's configuration for the chosen year, then follows it to its
			// base schedule configuration.
			ConfigInstituicao configInstituicao = alratro.getCSH().getConfigInstituicaoDataSet().query()
			.addFilter(new Filter(ConfigInstituicao.FK().id().CODELECTIVO(), FilterType.EQUALS, reservasSalaForm.getTableLectivo().getCodeLectivo()))
			.addFilter(new Filter(ConfigInstituicao.FK().id().CODEINSTITUICAO(), FilterType.EQUALS, reservasSalaForm.getTableInstituic().getCodeInstituic().toString()))
			.singleValue();	

			ConfigBaseHorario configBaseHorario = alratro.getCSH().getConfigBaseHorarioDataSet().query()
			.addFilter(new Filter("id", FilterType.EQUALS, configInstituicao.getConfigBaseHorario().getId().toString()))
			.singleValue();	

			LinkedHashMap<String, String> duracoes = new LinkedHashMap<String, String>();
			
			int duracaoMinima = configBaseHorario.getDuracaoMinima().intValue();
			int duracaoMaxima = configBaseHorario.getDuracaoMaxima().intValue();
			int horaInicial = configBaseHorario.getHoraInicial().intValue();
			// Adding one minimum step to the final hour lets a reservation end one step past it.
			// For example, with minimum 30, maximum 120, start 480 and final 540, the limit
			// becomes 570. The loop then yields 30, 60 and 90, and stops at 120 because 480+120
			// exceeds 570.
			int horaFinal = configBaseHorario.getHoraFinal().intValue() + duracaoMinima;
			
			// Durations are multiples of the minimum, capped by both the maximum and the day's
			// end. LinkedHashMap keeps them in ascending order for the combo box.
			for (int duracao = duracaoMinima; ((duracao <= duracaoMaxima) && ((horaInicial + duracao) <= horaFinal)); duracao += duracaoMinima) {
				// The key is the plain number; the label is that number turned into an hour string
				// by TimeConverter.
				duracoes.put(duracao + "", TimeConverter.minutesToHoursString(duracao));
			}

			response.setRecords(duracoes);
		}
		
		return response;
	}

	@SuppressWarnings("unchecked")
	@OnAJAX("equipamentosAdicionais")
	public IJSONResponse getEquipamentosAdicionais() throws DataSetException, ParameterException {
		// Builds the same equipment grid as getEquipamentosDisponiveis, minus the request-type
		// description column. Its row selection is what onSubmit and validaObrigatoriedadeTCAjax
		// read as the additional equipment.
		JSONResponseDataSetGrid<TableEquipamentos> response = new JSONResponseDataSetGrid<TableEquipamentos>(TableEquipamentos.getDataSetInstance());

		response.addFields(TableEquipamentos.Fields.values());

		// Only the equipment situation uses a normal join, so rows without a situation are left
		// out. The employee, type, institution and room joins are outer joins and keep rows whose
		// link is empty.
		response.addField(TableEquipamentos.FK().tableSitequipamento().CODESITEQUIP(), JoinType.NORMAL);
		response.addField(TableEquipamentos.FK().tableSitequipamento().DESCSITEQUIP());
		response.addField(TableEquipamentos.FK().funcionarios().CODEFUNCIONARIO(), JoinType.LEFT_OUTER_JOIN);
		response.addField(TableEquipamentos.FK().funcionarios().individuo().NOME(), JoinType.LEFT_OUTER_JOIN);
		response.addField(TableEquipamentos.FK().tableTipoequipamento().CODETIPOEQUIP(), JoinType.LEFT_OUTER_JOIN);
		response.addField(TableEquipamentos.FK().tableTipoequipamento().DESCTIPOEQUIP());
		response.addField(TableEquipamentos.FK().tableInstituic().CODEINSTITUIC(), JoinType.LEFT_OUTER_JOIN);
		response.addField(TableEquipamentos.FK().tableInstituic().DESCINSTITUIC());
		response.addField(TableEquipamentos.FK().tableInstituic().DESCINSTABR());
		response.addField(TableEquipamentos.FK().tableSala().CODESALA(), JoinType.LEFT_OUTER_JOIN);
		response.addField(TableEquipamentos.FK().tableSala().DESCSALA());
		response.addField(TableEquipamentos.FK().tableSala().DESCABREVIATURA());

		response.setHandleRESTActions(true, true, true, true);

		// Only equipment marked "S" as available for requests is listed, and addEquipamentosFilter
		// then adds the room and request-type rules.
		response.addFilter(new Filter("dispRequisicao", FilterType.EQUALS, "S"));
		
		addEquipamentosFilter(response);

		response.addDefaultSort(new Sort(SortMode.ASCENDING, "codeEquipamento"));

		return response;
	}

	@SuppressWarnings("unchecked")
	@OnAJAX("equipamentosDisponiveis")
	public IJSONResponse getEquipamentosDisponiveis() throws DataSetException, ParameterException {
		JSONResponseDataSetGrid<TableEquipamentos> response = new JSONResponseDataSetGrid<TableEquipamentos>(TableEquipamentos.getDataSetInstance());

		response.addFields(TableEquipamentos.Fields.values());

		response.addField(TableEquipamentos.FK().tableSitequipamento().CODESITEQUIP(), JoinType.NORMAL);
		response.addField(TableEquipamentos.FK().tableSitequipamento().DESCSITEQUIP());
		response.addField(TableEquipamentos.FK().funcionarios().CODEFUNCIONARIO(), JoinType.LEFT_OUTER_JOIN);
		response.addField(TableEquipamentos.FK().funcionarios().individuo().NOME(), JoinType.LEFT_OUTER_JOIN);
		response.addField(TableEquipamentos.FK().tableTipoequipamento().CODETIPOEQUIP(), JoinType.LEFT_OUTER_JOIN);
		response.addField(TableEquipamentos.FK().tableTipoequipamento().DESCTIPOEQUIP());
		response.addField(TableEquipamentos.FK().tableInstituic().CODEINSTITUIC(), JoinType.LEFT_OUTER_JOIN);
		response.addField(TableEquipamentos.FK().tableInstituic().DESCINSTITUIC());
		response.addField(TableEquipamentos.FK().tableInstituic().DESCINSTABR());
		response.addField(TableEquipamentos.FK().tableSala().CODESALA(), JoinType.LEFT_OUTER_JOIN);
		response.addField(TableEquipamentos.FK().tableSala().DESCSALA());
		response.addField(TableEquipamentos.FK().tableSala().DESCABREVIATURA());
		
		// Calculated column that turns the comma-separated request-type codes into their
		// translated descriptions. Sorting on it sorts by the raw tiposRequisicao field.
		response.addCalculatedField("tiposRequisicaoCalc", new AbstractCalcField() {
			
			private Map<String, String> tiposRequisicao = null;
			
			@Override
			public String getOrderByField() {
				return "tiposRequisicao";
			}
			
			@Override
			public String getValue(Object record, String calcFieldID) throws ConfigurationException {
				TableEquipamentos equipamento = (TableEquipamentos) record;
				
				String result = "";
				
				// Joins the descriptions with ", ". The blank check keeps a separator from being
				// placed before the first one.
				for (String tipoRequisicao : CollectionUtils.toListFromCommaSeparatedString(equipamento.getTiposRequisicao())) {
					if (StringUtils.isNotBlank(result)) {
						result += ", ";
					}
					
					result += tiposRequisicao.get(tipoRequisicao);
				}
				
				return result;
			}
			
			@Override
			public void prepareDataObject(List<?> results) throws ConfigurationException {
				// prepareDataObject runs for the result list before getValue is used on its rows.
				// It loads the code-to-description map once, so rows don't look it up one by one.
				super.prepareDataObject(results);
				
				tiposRequisicao = TipoRequisicaoEquipamento.getAllWithDescriptions(messages);
			}
		});

		response.setHandleRESTActions(true, true, true, true);

		response.addFilter(new Filter("dispRequisicao", FilterType.EQUALS, "S"));
		
		addEquipamentosFilter(response);

		response.addDefaultSort(new Sort(SortMode.ASCENDING, "codeEquipamento"));

		return response;
	}

	/**
	 * Obter lista de instituições
	 * 
	 * @return response - JSONResponseDataSetGrid com as instituições
	 * @throws DataSetException
	 * @throws ConfigurationException 
	 * @throws NetpaUserPreferencesException 
	 * @throws RuleGroupException 
	 * @throws MissingContextException 
	 */
	@SuppressWarnings("unchecked")
	@OnAJAX("instituicoes")
	public IJSONResponse getInstituicoes() throws DataSetException, ConfigurationException, NetpaUserPreferencesException, MissingContextException, RuleGroupException {
		// Stays null, so no grid is returned, until an academic year has been chosen.
		JSONResponseDataSetGrid response = null;

		if (StringUtils.isNotBlank(escolhaAnoLetivo)) {
			Query<TableInstituic> query = null;
			
			// With multi-institution mode on, a user who is not a teacher sees only the
			// institutions of their employee record; everyone else gets the full institution
			// query.
			if (NetpaConfiguration.getInstance().getMultiInstituicaoActiva() && !NetpaUserPreferences.getUserPreferences(context).isDocente()) {
				query = getALRATRORules().getInstituicoes(NetpaUserPreferences.getUserPreferences(context).getInstituicoesFuncionario()).getResult();
			} else {
				query = getALRATRORules().getInstituicoes().getResult();
			}
			
			// A normal join to the institution configurations, filtered by the year, keeps only
			// institutions configured for that year that also allow room reservations.
			query.addJoin(TableInstituic.FK().configInstituicaos(), JoinType.NORMAL);
			query.addFilter(new Filter(TableInstituic.FK().configInstituicaos().id().CODELECTIVO(), FilterType.EQUALS, escolhaAnoLetivo));
			query.addFilter(new Filter("permiteReservaSalas", FilterType.EQUALS, "S"));

			response = new JSONResponseDataSetGrid(TableInstituic.getDataSetInstance());
			response.setQuery(query);
		}

		return response;
	}
	  
	@SuppressWarnings("unchecked")
	@OnAJAX("reservaCalendario")
	public JSONResponseDataSetCalendar getReservaCalendario() throws Exception {
		// Refreshes the calendar set kept in the session by execute for the chosen room before it
		// is shown.
		ListDataSet<GenericBeanAttributes> listDS = refreshMarcacao((ListDataSet<GenericBeanAttributes>) context.getRequest().getSession().getAttribute("listDS"), null, salaEscolhida, false);
		
		// The calendar maps "datainicio" and "datafim" as the event period; the calculated fields
		// below derive the event values through ReservaCalendarCalcField.
		JSONResponseDataSetCalendar<GenericBeanAttributes> response = new JSONResponseDataSetCalendar<GenericBeanAttributes>(listDS, "datainicio", "datafim", true);		

		ReservaCalendarCalcField reservaCalcField = new ReservaCalendarCalcField();
		response.addField("id");
		response.addField("dataInicio");
		response.addField("dataFim");
		
		response.addCalculatedField("evt_id", new ValueOf("id"));
		response.addCalculatedField("start_dt", reservaCalcField);
		response.addCalculatedField("end_dt", reservaCalcField);
		response.addCalculatedField("customCellCls", reservaCalcField);
		response.addCalculatedField("cell_color", reservaCalcField);
		response.addCalculatedField("evt_title", reservaCalcField);
		response.addCalculatedField("all_day", reservaCalcField);

		response.setColumnMappingForStartDate("start_dt");
		response.setColumnMappingForEndDate("end_dt");

		// If a pending reservation was placed earlier, it is refreshed against the chosen room so
		// it stays visible.
		if (salaEscolhida != null && listDS.get("pretendedID") != null) {	
			listDS = refreshMarcacao(listDS, listDS.get("pretendedID"), salaEscolhida);
		}
		
		// Only insert or update REST actions carry a new pending reservation in the JSON body.
		if (context.getRequest().getRestAction().isInsert() || context.getRequest().getRestAction().isUpdate()) {
			Map<String, String> params = response.getBeanAttributesFromJSONRequestBody(context);

			GenericBeanAttributes entry = new GenericBeanAttributes();

			// Request keys use dots where the calendar column names use underscores, so "all_day"
			// is looked up as "all.dt"-style keys such as "all.day".
			if (params.containsKey(StringUtils.replace("all_day", "_", "."))) {
				entry.setAttribute(StringUtils.replace("all_day", "_", "."), "true");
			}
			
			if (params.containsKey(StringUtils.replace("start_dt", "_", ".")) && params.containsKey(StringUtils.replace("end_dt", "_", "."))) {
				String dataInicio = params.get(StringUtils.replace("start_dt", "_", "."));
				String dataFim = params.get(StringUtils.replace("end_dt", "_", "."));
				
				// The entry starts with the empty-cell colour and switches to the conflict colour
				// when the room already has reservations in that range. With no room chosen, "-1"
				// is passed as the room.
				String cellColor = emptyCellColor;
				
				List<ReservaSalas> reservasExistentes = verificacaoReservasExistentes(StringUtils.nvl(salaEscolhida, "-1"), dataInicio, dataFim);
				
				if (!reservasExistentes.isEmpty()) {
					cellColor = conflictCellColor;
				}
				
				// The fixed id "pretendedID" means each new pending entry takes the key of the
				// previous one. It is the key checked above through listDS.get.
				entry.setAttribute("id", "pretendedID");
				entry.setAttribute("evt_id", "pretendedID");
				entry.setAttribute("sala", salaEscolhida);
				entry.setAttribute("dataInicio", dataInicio);
				entry.setAttribute("dataFim", dataFim);
				entry.setAttribute("cell_color", cellColor);
				entry.setAttribute("evt_title", messages.get("reservaPretendida"));
				entry.setAttribute("start_dt", dataInicio);
				entry.setAttribute("end_dt", dataFim);
				entry.setAttribute("Start", dataInicio);
				entry.setAttribute("End", dataFim);
				
				listDS = refreshMarcacao(listDS, entry, salaEscolhida);
			
				// Sends the built entry back to the calendar as the result of the insert or
				// update.
				response.setActionResponse(new RESTfullResponse(true, entry));
			}
		}

		response.setHandleRESTActions(true, true, true, true);

		return response;
	}

	/**
	 * @return response - JSONResponseDataSetGrid com as salas
	 * @throws DataSetException
	 * @throws ParameterException 
	 */
	@SuppressWarnings("unchecked")
	@OnAJAX("salasDisponiveis")
	public IJSONResponse getSalasDisponiveis() throws DataSetException, ParameterException {
		// Grid of requestable rooms for the chosen institution, sorted by room code.
		JSONResponseDataSetGrid<TableSala> response = new JSONResponseDataSetGrid<TableSala>(TableSala.getDataSetInstance());

		response.addFields(TableSala.Fields.values());

		response.addField(TableSala.FK().tableCategoriaSala().CODECATEGORIA(), JoinType.LEFT_OUTER_JOIN);
		response.addField(TableSala.FK().tableCategoriaSala().DESCCATEGORIA());
		response.addField(TableSala.FK().tableEdificio().CODEEDIFICIO(), JoinType.LEFT_OUTER_JOIN);
		response.addField(TableSala.FK().tableEdificio().DESCEDIFICIO());
		response.addField(TableSala.FK().tableInstituic().CODEINSTITUIC(), JoinType.LEFT_OUTER_JOIN);
		response.addField(TableSala.FK().tableInstituic().DESCINSTITUIC());
		response.addField(TableSala.FK().tableEmolume().CODEEMOLUME(), JoinType.LEFT_OUTER_JOIN);
		response.addField(TableSala.FK().tableEmolume().DESCEMOLUME());
		response.setHandleRESTActions(true, true, true, false);
		
		response.addFilter(new Filter("dispRequisicao", FilterType.EQUALS, "S"));
			
		// With no institution chosen, the filter uses "-1" rather than leaving the institution
		// unfiltered.
		if (escolhaInstituicao != null) {
			response.addFilter(new Filter(TableSala.FK().tableInstituic().CODEINSTITUIC(), FilterType.EQUALS, escolhaInstituicao.toString()));
		} else {
			response.addFilter(new Filter(TableSala.FK().tableInstituic().CODEINSTITUIC(), FilterType.EQUALS, "-1"));
		}
		
		// Unboxing relies on the parameter's default of false when the request doesn't set it.
		if (filterSalasDisponibilidade) {
			List<ReservaSalas> reservasExistentes = new ArrayList<ReservaSalas>();
			
			if (duracaoDataFim != null && duracaoDataInicio != null && horaFimReserva != null && horaInicioReserva != null) {	
				Long minutosInicio = converterHoraParaMinutos(horaInicioReserva);
				Long minutosFim = converterHoraParaMinutos(horaFimReserva);
				
				// Looks for reservations overlapping the requested dates and hours without naming
				// a room.
				reservasExistentes = verificacaoReservasExistentes(null, duracaoDataInicio, duracaoDataFim, minutosInicio, minutosFim);
			}
			
			if (!reservasExistentes.isEmpty()) {
				// Rooms that already have overlapping reservations are excluded through a NOT_IN
				// filter built from their room codes joined with commas.
				response.addFilter(new Filter("codeSala", FilterType.NOT_IN, CollectionUtils.listToCommaSeparatedString(reservasExistentes, ReservaSalas.FK().tableSala().CODESALA())));
			}
		}
						
		response.addDefaultSort(new Sort(SortMode.ASCENDING, "codeSala"));

		return response;
	}

	/**
	 * Validar submissão 
	 */
	@OnSubmit("reservasSalaForm")
	public void onSubmit() throws MissingContextException, FlowException, NetpaUserPreferencesException, ConfigurationException {		
		// Builds the flow and reads the current user's preferences, which decide how the requester
		// is recorded.
		CSHFlow cshFlow = CSHFlow.getInstance(alratro, context);
		
		NetpaPreferences userprefs = NetpaUserPreferences.getUserPreferences(context);
	
		String requerenteFuncionario = null;
		String requerenteAluno = null;
		
		// Exactly one requester is set: the student code for a student, otherwise the employee
		// code. The other stays null.
		if (userprefs.getIsAluno()) {
			requerenteAluno = userprefs.getCodeAluno();			
		} else {
			requerenteFuncionario = userprefs.getCodeFuncionario();
		}
		
		try {			
			// Equipment ids are the rows selected in this stage's "equipamentosAdicionais" grid,
			// the same selection validaObrigatoriedadeTCAjax reads.
			List<String> equipamentosList = GridSelectionHandler.getSelectionHandler(context.getSession(), CriacaoReserva.class.getSimpleName(), "equipamentosAdicionais").getSelectedRecordsIDList();
						
			// The start hour comes from the form bean, but the end hour, the dates, the
			// institution and the year come from this stage's own parameters. The dates are parsed
			// from strings here.
			FlowActionResult<ReservaSalas> criacaoReserva = cshFlow.criarReservaWorkflow(escolhaSalaEquipamento, requerenteFuncionario, requerenteAluno, instituicaoEscolhida, anoLetivoEscolhido, reservasSalaForm.getHoraInicio(), horaFimReserva,
                    DateUtils.stringToSimpleDate(inicioDuracaoReserva), DateUtils.stringToSimpleDate(fimDuracaoReserva), reservasSalaForm.getTableSalaId(), reservasSalaForm.getTableTiposOcupacaoId(), equipamentosList, reservasSalaForm.getObservacoes(), reservasSalaForm.getFuncionariosByCdResponsavelId());
			
			Exception exception = criacaoReserva.getException();
			
			// The flow reports failure through the result's exception rather than by throwing it.
			// A success without a reservation or workflow id leaves the page as it is, with no
			// message.
			if (exception == null) {
				ReservaSalas reserva = criacaoReserva.getValue();
				
				if (reserva != null && reserva.getWorkflowInstanceId() != null) {
					WorkflowManager workflowManager = WorkflowManager.getInstance();
					
	                WorkflowAPIInstance workflowInstance = workflowManager.getWorkflowInstance(reserva.getWorkflowInstanceId());
	                // Runs the "ACEITAR_TERMOS" action on the new workflow instance right after
	                // creation.
	                workflowInstance.executeAction(new WorkflowExecutionContext(context), "ACEITAR_TERMOS");
	                
	                // Clears the request parameters before redirecting to the workflow instance
	                // stage with the new instance id.
	                context.getRequest().getParameters().clear();
	                
	                context.redirectTo(WorkflowInstanceStage.class.getSimpleName(), new String[]{"workflowInstanceID", reserva.getWorkflowInstanceId().toString()});
				}
			} else {
				exception.printStackTrace();
				// The flow's exception is turned into a message in the user's language, which is
				// appended to the error body.
				context.addResultMessage("warn", messages.get("erroReservaSala"), messages.get("erroReservaSalaBody") + HibernateUtil.getMessage(exception, context.getLanguage()).getMessage(), true, true);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			context.addResultMessage("warn", messages.get("erroReservaSala"), messages.get("erroReservaSalaBody") + e.getMessage(), true, true);
		}
	}


	@OnAJAX("validaObrigatoriedadeTCAjax")
	public boolean validaObrigatoriedadeTCAjax() throws DataSetException, ParameterException {
		// Returns true when the chosen room, or any selected additional equipment, is marked "S"
		// (any case) as requiring acceptance of the terms.
		boolean obrigaTC = false;
		if (salaEscolhida != null && salaEscolhida != -1) {
			TableSala tableSala = 
				TableSala.getInstance(salaEscolhida);
			if (tableSala != null) {
				obrigaTC = "S".equalsIgnoreCase(tableSala.getObrigaAceitacaoTc());
			}
			// Equipment is checked only when the room itself does not require acceptance. With no
			// room chosen (null or -1), false is returned without looking at equipment.
			if (!obrigaTC) {

				List<String> equipamentosList = GridSelectionHandler.getSelectionHandler(context.getSession(), CriacaoReserva.class.getSimpleName(), "equipamentosAdicionais").getSelectedRecordsIDList();
				for (String equipamentoID : equipamentosList) {
					TableEquipamentos equipamento = TableEquipamentos.getInstance(Long.valueOf(equipamentoID));
					if (equipamento != null) {
						obrigaTC = obrigaTC || "S".equalsIgnoreCase(equipamento.getObrigaAceitacaoTc());
					}
				}
			}
		}

		return obrigaTC;
	}	

	@OnAJAX("verificaReservaExistente")
	public boolean verificaReservaExistente() throws DataSetException, ParameterException {
		// Returns true when the chosen room already has a reservation overlapping the requested
		// dates and hours; with no room (null or -1) it returns false.
		if (salaEscolhida != null && salaEscolhida != -1) {
			return !verificacaoReservasExistentes(salaEscolhida.toString(), duracaoDataInicio, duracaoDataFim, converterHoraParaMinutos(horaInicioReserva), converterHoraParaMinutos(horaFimReserva)).isEmpty();
		}
		
		return false;		
	}
}
