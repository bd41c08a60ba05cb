/*
 * Shows one room or equipment reservation with a calendar of that room's current reservations.
 * execute loads the reservation through the inherited getReserva and copies its dates, end hour
 * and type into the form fields. It then builds a dataset of the room's reservations, recolours
 * and retitles this reservation's row by its state, and stores the dataset in the session as
 * "listDS". The reservaCalendario AJAX handler reads that session entry back as calendar JSON, so
 * it depends on execute having run earlier in the same session.
 */
package pt.bratevex.alratro.entities.cshnet.requisicaosalas.reservaSalasEquipamentos;

import java.util.List;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.model.ParameterBean;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.parameter.Rule;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.stage.Execute;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.parameters.rules.ParameterRuleAction;
import pt.bratevex.dif.model.dataset.ListDataSet;
import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetCalendar;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.ValueOf;
import pt.bratevex.alratro.model.data.web_csh.ReservaSalas;
import pt.bratevex.utils.common.DateUtils;

@StageDefinition(name = "Consulta dos detalhes de uma reserva de Sala ou Equipamento", service = "ConsultaReservaService")
@View(target = "cshnet/ReservaSalasEquipamentoWorkflow/ReservaSalaEquipamento.jsp")
public class ReservaSalaEquipamento extends AbstractReservaSalasStage {

	/**
	 * Set in execute from the reservation's end date, formatted with DateUtils.simpleDateToString;
	 * inicioDuracaoReserva is filled the same way from the start date.
	 */
	@Parameter(linkToForm = "reservasSalaForm", constraints = "required")
	public String fimDuracaoReserva;

	@Parameter(linkToForm = "reservasSalaForm", constraints = "required")
	public Long horaFimReserva;

	@Parameter(linkToForm = "reservasSalaForm", constraints = "required")
	public String inicioDuracaoReserva;

	@ParameterBean(linkToForm = "reservasSalaForm", additionalRequiredFields = {"tablesala", "tableInstituic", "horainicio"})
	public ReservaSalas reservasSalaForm;

	/**
	 * The dependent rule ties this value, for the values S and A, to the room and occupation-type
	 * form fields with the HIDE action.
	 */
	@Parameter(linkToForm = "reservasSalaForm")
	@Rule(ruleId = "dependent", parameters = "reservasSalaFormtablesala_codesala, reservasSalaFormtabletiposocupacao_codetipoocup", value = "S,A", action = ParameterRuleAction.HIDE)
	public String tipoReserva;

	@Execute
	public void execute() throws Exception {
		ReservaSalas reserva = getReserva();
		// Assigning the loaded reservation to the form bean makes the view show its stored values.
		reservasSalaForm = reserva;

		inicioDuracaoReserva = DateUtils.simpleDateToString(reserva.getDateReserva());
		fimDuracaoReserva = DateUtils.simpleDateToString(reserva.getDateFimReserva());
		horaFimReserva = reserva.getHoraFim();
		tipoReserva = AbstractReservaSalasEquipamentoWorkflow.getTipoReservaId(reservasSalaForm);

		// The dataset is keyed by the "id" column, which is why the row for this reservation is
		// later fetched with a string key.
		ListDataSet<GenericBeanAttributes> listDS = new ListDataSet(GenericBeanAttributes.class, "id");
		Long salaEscolhida = reserva.getTableSalaId();

		String title = messages.get("reservaPretendida");
		// These defaults stay in place for any state id other than 2, 3 or 4.
		String cellColor = "#6F42C1FF";

		// Reservation state ids: 2 = approved, 3 = rejected, 4 = cancelled
		if (reserva.getTableEstReservaId().toString().equals("2")) {
			title = messages.get("reservaAprovada");
			cellColor = "#60B7BE";
		} else if (reserva.getTableEstReservaId().toString().equals("3")) {
			title = messages.get("reservaRejeitada");
			cellColor = "#6D0F0F";
		} else if (reserva.getTableEstReservaId().toString().equals("4")) {
			// Cancelled uses the same colour as rejected, so only the title suffix tells the two
			// apart on the calendar.
			title = messages.get("reservaCancelada");
			cellColor = "#6D0F0F";
		}

		List<ReservaSalas> reservaSalas = getReservasAtuais(salaEscolhida, reserva.getNumberPedido());

		// The returned dataset replaces the local reference, so later lookups see whatever
		// converteListaReservas produced.
		listDS = converteListaReservas(listDS, reservaSalas, salaEscolhida);
		// The key is the request number as a string, matching the "id" key column given to the
		// dataset.
		GenericBeanAttributes reservaBean = listDS.get(reserva.getNumberPedido().toString());

		// An equipment-only reservation has no room, so converteListaReservas gives it no row.
		if (reservaBean != null) {
			reservaBean.setAttribute("cell_color", cellColor);
			// A row titled T becomes "T (title)", with title being the state message chosen above.
			reservaBean.setAttribute("evt_title", reservaBean.getAttribute("evt_title") + " (" + title + ")");
			// The changed bean is written back so the stored dataset carries the new colour and
			// title.
			listDS.update(reservaBean);
		}

		// Each run of execute overwrites this session entry; the AJAX handler below reads only the
		// latest one.
		context.getRequest().getSession().addAttribute("listDS", listDS);
	}

	@SuppressWarnings("unchecked")
	@OnAJAX("reservaCalendario")
	public JSONResponseDataSetCalendar getReservaCalendario() throws Exception {
		getReserva();

		// The cast is unchecked because the session returns Object, hence the suppression on the
		// method.
		ListDataSet<GenericBeanAttributes> listDS = (ListDataSet<GenericBeanAttributes>) context.getRequest().getSession().getAttribute("listDS");
		JSONResponseDataSetCalendar<GenericBeanAttributes> response = new JSONResponseDataSetCalendar<>(listDS, "datainicio", "datafim", true);

		ReservaCalendarCalcField reservaCalcField = new ReservaCalendarCalcField();

		response.addField("id");
		response.addField("dataInicio");
		response.addField("dataFim");
		response.addCalculatedField("evt_id", new ValueOf("id"));

		// ReservaCalendarCalcField returns the row attribute of the same name, so each of these
		// fields takes its value from a row attribute of that name, such as the cell_color set in
		// execute.
		response.addCalculatedField("start_dt", reservaCalcField);
		response.addCalculatedField("end_dt", reservaCalcField);

		response.addCalculatedField("customCellCls", reservaCalcField);
		response.addCalculatedField("cell_color", reservaCalcField);
		response.addCalculatedField("evt_title", reservaCalcField);
		response.addCalculatedField("all_day", reservaCalcField);

		response.setColumnMappingForStartDate("start_dt");
		response.setColumnMappingForEndDate("end_dt");

		// Four flags enable REST action handling on the calendar response.
		response.setHandleRESTActions(true, true, true, true);

		return response;
	}
}
