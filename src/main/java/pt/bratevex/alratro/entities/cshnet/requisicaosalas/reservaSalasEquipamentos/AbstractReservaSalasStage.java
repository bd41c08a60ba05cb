/*
 * Base class for the room and equipment booking stages. It reads the booking tied to the current
 * workflow instance, queries booking rows by room and state, and checks a requested period against
 * bookings in state "2". It also builds the calendar data set. refreshMarcacao is the main path:
 * it keeps one wanted-booking record under "pretendedID" and colours it through
 * verificacaoReservasExistentes. It then adds approved bookings through getReservasAprovadasAtuais
 * and converteListaReservas, and stores the set in the session. Booking rows hold times as minutes
 * since midnight, while the calendar exchanges ISO date-time strings.
 */
package pt.bratevex.alratro.entities.cshnet.requisicaosalas.reservaSalasEquipamentos;

import java.sql.Date;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.interfaces.IDIFRequest;
import pt.bratevex.dif.dem.annotations.parameter.InjectParameterErrors;
import pt.bratevex.dif.dem.annotations.alratro.InjectALRATRO;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.dem.annotations.stage.InjectMessages;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrors;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.model.dataset.ConditionOperator;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterSet;
import pt.bratevex.dif.model.dataset.FilterType;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.ListDataSet;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;
import pt.bratevex.dif.utils.Option;
import pt.bratevex.dif.workflow.WorkflowAPIInstance;
import pt.bratevex.dif.workflow.WorkflowManager;
import pt.bratevex.dif.workflow.exceptions.WorkflowException;
import pt.bratevex.alratro.model.ISIGESInstance;
import pt.bratevex.alratro.model.data.web_csh.ReservaSalas;
import pt.bratevex.alratro.model.rules.CSERules;
import pt.bratevex.alratro.model.rules.ALRATRORules;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.crypto.exeption.CryptoException;

public class AbstractReservaSalasStage{

    /**
     * refreshMarcacao paints the wanted booking with emptyCellColor when no approved booking
     * overlaps it, and with conflictCellColor when one does.
     */
    final String emptyCellColor      = "#6F42C1FF";
    final String existingCellColor   = "#60B7BE";
    final String conflictCellColor   = "#DB851C";
    final String canceledCellColor   = "#6D0F0F";

	@Context
	protected IDIFContext								context;

    @InjectMessages
	protected Map<String, String>						messages;
	
	@InjectParameterErrors
	protected ParameterErrors							parameterErrors;

	@InjectALRATRO
	protected ISIGESInstance							alratro;

	/**
	 * Built on first use by getALRATRORules from the injected alratro, then reused.
	 */
	private ALRATRORules									alratroRules;

	/**
	 * Set by getWorkflowInstanceId; stays null while the parameter is absent or blank, so the
	 * lookup repeats on later calls.
	 */
	private Long										workflowInstanceId;

	/**
	 * Formats the span between two dd/MM/yyyy dates with hour strings as day, hour and minute
	 * counts, labelled from messages and joined by the "duration.and" text. Unparsable input, or
	 * an end before the start, returns an empty string. Both hour strings must be non-null, since
	 * replaceAll is called on them.
	 */
	public String calcularDuracao(String dataInicio, String horaInicio, String dataFim, String horaFim) {
        
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd/MM/yyyy HHmm");

        // Non-digits are stripped and the result is padded to four digits, so "9:30" becomes
        // "0930", "13h00" becomes "1300" and an hour alone, such as "9", becomes "0900". The
        // padded value must then match HHmm.
        String horaInicioDigits = horaInicio.replaceAll("\\D+", ""); 
        // Three or four digits are only left-padded, so "930" becomes "0930". Five or more digits
        // stay too long for HHmm, and the parse below fails.
        String horaInicioPadded = StringUtils.leftPad(horaInicioDigits.length() <= 2 ? horaInicioDigits + "00" : horaInicioDigits, 4, '0');

        String horaFimDigits = horaFim.replaceAll("\\D+", "");
        String horaFimPadded = StringUtils.leftPad(horaFimDigits.length() <= 2 ? horaFimDigits + "00" : horaFimDigits, 4, '0');

        LocalDateTime inicio = null;
		LocalDateTime fim = null;
        
		try {

			// A day or month written with one digit fails the two-digit dd or MM field and also
			// yields the empty string.
			inicio = LocalDateTime.parse(dataInicio + " " + horaInicioPadded, formatter);
        	fim = LocalDateTime.parse(dataFim + " " + horaFimPadded, formatter);

		} catch (DateTimeParseException e) {

			return "";
		}

        if (fim.isBefore(inicio)) {

			return "";
        }

        Duration duracao = Duration.between(inicio, fim);

        // Example: 09:30 one day to 11:00 the next is 1530 minutes, which splits into 1 day, (1530
        // % 1440) / 60 = 1 hour and 1530 % 60 = 30 minutes.
        long totalMinutos = duracao.toMinutes();
        long dias = totalMinutos / (60 * 24);
        long horas = (totalMinutos % (60 * 24)) / 60;
        long minutos = totalMinutos % 60;

        StringBuilder resultado = new StringBuilder();

        if (dias > 0) {

            resultado.append(dias).append(" ").append(dias == 1 ? messages.get("duration.day") : messages.get("duration.days"));
        }
        if (horas > 0) {

            if (resultado.length() > 0) {

                resultado.append(" ").append(messages.get("duration.and")).append(" ");
            }
            resultado.append(horas).append(" ").append(horas == 1 ? messages.get("duration.hour") : messages.get("duration.hours"));
        }
        // Minutes appear when non-zero or when nothing else was written, so a zero span reads as 0
        // minutes, while 120 minutes reads only as 2 hours.
        if (minutos > 0 || (dias == 0 && horas == 0)) {

            if (resultado.length() > 0) {

                resultado.append(" ").append(messages.get("duration.and")).append(" ");
            }
            resultado.append(minutos).append(" ").append(minutos == 1 ? messages.get("duration.minute") : messages.get("duration.minutes"));
        }

        return resultado.toString();
    }

    /**
     * Adds or updates one calendar record per booking, keyed by numberPedido, and returns the set
     * it was given. Rows lacking a start date, end date or room id are skipped. Each record gets
     * salaEscolhida as its room and the same fixed colour. The ISO start and end strings are
     * written under three pairs of attribute names.
     */
    protected ListDataSet<GenericBeanAttributes> converteListaReservas(ListDataSet<GenericBeanAttributes> listDS, List<ReservaSalas> reservaSalas, Long salaEscolhida) throws DataSetException {

		for (ReservaSalas reservaSala : reservaSalas) {
            if (reservaSala.getDateReserva() != null && reservaSala.getDateFimReserva() != null && reservaSala.getTableSalaId() != null ) {
                // A horaInicio of 810 gives 810 / 60 = 13 and 810 % 60 = 30, so 13:30 on the start
                // date. The cast to java.sql.Date gives access to toLocalDate.
                LocalDateTime inicioDateTime = ((Date) reservaSala.getDateReserva()).toLocalDate().atTime((int) (reservaSala.getHoraInicio() / 60), (int) (reservaSala.getHoraInicio() % 60));
				LocalDateTime fimDateTime    = ((Date) reservaSala.getDateFimReserva()).toLocalDate().atTime((int) (reservaSala.getHoraFim() / 60), (int) (reservaSala.getHoraFim() % 60));
                DateTimeFormatter isoFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
				String dataInicio = inicioDateTime.format(isoFormatter);
				String dataFim    =    fimDateTime.format(isoFormatter);
                GenericBeanAttributes entry = new GenericBeanAttributes();

				entry.setAttribute("id",         reservaSala.getNumberPedido());
				entry.setAttribute("evt_id",     reservaSala.getNumberPedido());
				entry.setAttribute("sala",       salaEscolhida);
				entry.setAttribute("dataInicio", dataInicio);
				entry.setAttribute("dataFim",    dataFim);
                entry.setAttribute("cell_color", "#61B7BF");
				entry.setAttribute("evt_title",  reservaSala.getTableSala().getDescSala());
				entry.setAttribute("start_dt",   dataInicio);
				entry.setAttribute("end_dt",     dataFim);
				entry.setAttribute("Start",      dataInicio);
				entry.setAttribute("End",        dataFim);

                // Updating an existing id instead of inserting again keeps repeated refreshes from
                // duplicating a booking.
                if (listDS.get(reservaSala.getNumberPedido().toString()) != null) {
                    listDS.update(entry);

                } else {
                    listDS.insert(entry);
                }
            }
        }
		return listDS;
	}

	/**
	 * Turns an HHmm time held as a number into minutes since midnight: 1330 gives 13 * 60 + 30 =
	 * 810. A null argument fails when unboxed.
	 */
	public Long converterHoraParaMinutos(Long hora) {
        Long horas   = hora / 100;
        Long minutos = hora % 100;
        return horas * 60 + minutos;
    }

	public String getAnoLetivoAtual() throws MissingContextException, RuleGroupException, DataSetException {
		// Rules are fetched with a null argument on each call, and the result's getCodeLectivo is
		// returned.
		return CSERules.getInstance(null).getAnoLectivoActual().getResult().getCodeLectivo();
	}
	
	/**
	 * Builds three choices with codes "S", "E" and "A", taking labels and descriptions from
	 * messages.
	 */
	public List<Option<String>> getOptionsTipoReserva() {

        List<Option<String>> options = new ArrayList<>();
        options.add(new Option("S", messages.get("sala")).setDescription(messages.get("apenasSala")));
        options.add(new Option("E", messages.get("equipamentos")).setDescription(messages.get("apenasEquipamentos")));
        options.add(new Option("A", messages.get("salaEEquipamentos")).setDescription(messages.get("salaEEquipamentosDesc")));
        return options;
    }
	
	/**
	 * Returns null when no workflow instance is in context. The instance is looked up twice, once
	 * for the check and once for the read.
	 */
	public final ReservaSalas getReserva() throws DataSetException, WorkflowException, ConfigurationException, CryptoException {
		
		if (this.getWorkflowAPIInstance() == null) {
			return null;
		}

		return (ReservaSalas) this.getWorkflowAPIInstance().getBusinessObject();
	}

	/**
	 * Lists bookings in state "2" that have a workflow instance. A null room matches only bookings
	 * with no room code.
	 */
	protected List<ReservaSalas> getReservasAprovadasAtuais(Long salaEscolhida) throws DataSetException{

		Query<ReservaSalas> query = ReservaSalas.getDataSetInstance()
				.query()
					.addJoin(ReservaSalas.FK().tableSala(), JoinType.LEFT_OUTER_JOIN)
					.addJoin(ReservaSalas.FK().tableEstReserva(), JoinType.LEFT_OUTER_JOIN)
					.equals(ReservaSalas.FK().tableEstReserva().CODEESTADO(),"2")
					.isNotNull(ReservaSalas.FK().workflowInstance().ID());

		if(salaEscolhida != null)
			query.equals(ReservaSalas.FK().tableSala().CODESALA(), salaEscolhida.toString());
		else
			query.isNull(ReservaSalas.FK().tableSala().CODESALA());


		return query.asList();

	}

	/**
	 * Like getReservasAprovadasAtuais, but the state test sits in an OR filter set. A row passes
	 * if it is in state "2" or its numberPedido equals numberReserva, so the given booking is
	 * listed whatever its state. numberReserva must not be null.
	 */
	protected List<ReservaSalas> getReservasAtuais(Long salaEscolhida, Long numberReserva) throws DataSetException{

		Query<ReservaSalas> query = ReservaSalas.getDataSetInstance()
				.query()
					.addJoin(ReservaSalas.FK().tableSala(), JoinType.LEFT_OUTER_JOIN)
					.addJoin(ReservaSalas.FK().tableEstReserva(), JoinType.LEFT_OUTER_JOIN)
					.isNotNull(ReservaSalas.FK().workflowInstance().ID());

		if(salaEscolhida != null)
			query.equals(ReservaSalas.FK().tableSala().CODESALA(), salaEscolhida.toString());
		else
			query.isNull(ReservaSalas.FK().tableSala().CODESALA());

		FilterSet<ReservaSalas> filterSet = query.filterSet(ConditionOperator.OR);
		
		filterSet.equals(ReservaSalas.FK().tableEstReserva().CODEESTADO(),"2");
        filterSet.equals("numberPedido",numberReserva.toString());

		return query.asList();

	}

	protected ALRATRORules getALRATRORules() throws MissingContextException, RuleGroupException {
		if (alratroRules == null) {
			alratroRules = ALRATRORules.getInstance(alratro);
		}

		return alratroRules;
	}

	public WorkflowAPIInstance getWorkflowAPIInstance() throws DataSetException, ConfigurationException, WorkflowException, CryptoException {

		// Each call repeats the lookup through WorkflowManager.
		return WorkflowManager.getInstance().getWorkflowInstanceInContext(null, this.context);
	}

	public Long getWorkflowInstanceId() {

		if (workflowInstanceId == null) {
			// The main request is preferred over the current one when both exist.
			IDIFRequest request = this.context.getMainRequest() == null ? this.context.getRequest() : this.context.getMainRequest();
			// The key is lowercased to "workflowinstanceid" before lookup. A non-numeric value
			// makes Long.valueOf throw NumberFormatException.
			if (request != null && request.getParameters().containsKey("workflowInstanceId".toLowerCase())) {
				String workflowInstanceIdString = StringUtils.toStringOrNull(request.getParameters().get("workflowInstanceId".toLowerCase()));
				if (StringUtils.isNotBlank(workflowInstanceIdString)) {
					workflowInstanceId = Long.valueOf(workflowInstanceIdString);
				}
			}
		}

		return workflowInstanceId;
    }
	
	public ListDataSet<GenericBeanAttributes> refreshMarcacao(ListDataSet<GenericBeanAttributes> listDS, Long salaEscolhida) throws DataSetException, ParameterException {
		return this.refreshMarcacao(listDS, null, salaEscolhida, true);
	}	

	/**
	 * With marcaSala false and no room, no default wanted booking is made, and only approved
	 * bookings without a room are added.
	 */
	public ListDataSet<GenericBeanAttributes> refreshMarcacao(ListDataSet<GenericBeanAttributes> listDS, boolean marcaSala) throws DataSetException, ParameterException {
		return this.refreshMarcacao(listDS, null, null, marcaSala);
	}	

	public ListDataSet<GenericBeanAttributes> refreshMarcacao(ListDataSet<GenericBeanAttributes> listDS, GenericBeanAttributes entry, Long salaEscolhida) throws DataSetException, ParameterException
	{
		return this.refreshMarcacao(listDS, entry, salaEscolhida, true);
	}

	/**
	 * Callers must use the returned set, since a null or empty argument is replaced by a new set
	 * keyed on "id". In that case the "pretendedID" lookup below is skipped.
	 */
	public ListDataSet<GenericBeanAttributes> refreshMarcacao(ListDataSet<GenericBeanAttributes> listDS, GenericBeanAttributes entry, Long salaEscolhida, boolean marcaSala) throws DataSetException, ParameterException
	{
		if (listDS == null || listDS.size() == 0)
		{
			listDS = new ListDataSet<GenericBeanAttributes>(GenericBeanAttributes.class, "id");
			
		}
		
		GenericBeanAttributes tempRecord = null;
		
		
		if (listDS.size() > 0)
		{
			// Verifica se já não existe a reserva pretendida
			
			GenericBeanAttributes pretended = listDS.get("pretendedID");
			
			if (pretended != null)
			{
				tempRecord = pretended; // Caso já exista então o entry é o objeto que já lá está inserido
				// Verifica se a sala mudou
				Long sala = (Long) pretended.getAttribute("sala");
				
				// Clearing drops every record, the wanted booking included. The approved bookings
				// are reloaded at the end. The wanted booking is inserted again, because the later
				// get of "pretendedID" then returns null.
				if (sala != null && salaEscolhida != null && !sala.equals(salaEscolhida))
				{
					// se mudou a sala remove na listDS e passa a nova sala para ser inserida no calendário
					
					tempRecord.setAttribute("sala",salaEscolhida);
					listDS.clear();
				}
				
				// Colouring needs a stored room, a chosen room and a caller entry. For example, an
				// entry of 10:30 to 12:00 against an approved 09:00 to 11:00 booking in that room
				// gets conflictCellColor.
				if (sala != null && salaEscolhida != null && entry != null ) { // já existe uma reserva pretendida. Verificar se existem reservas que coincidem:
					
					List<ReservaSalas> reservasExistentes = verificacaoReservasExistentes((salaEscolhida==null?null:salaEscolhida.toString()), entry.getAttributeAsString("dataInicio"), entry.getAttributeAsString("dataFim"));
					
					if (reservasExistentes.isEmpty())	
					{
						entry.setAttribute("cell_color", emptyCellColor);
					}
					else
					{
						entry.setAttribute("cell_color", conflictCellColor);
					}
			
				}
				
			}
			
		}
		
		// So executa se nao existir nenhuma reserva pretendida na listDS (então temos que cria-la para marcar aquela que queremos..)
		
		if (entry == null && tempRecord == null)
		{
			// The default wanted booking runs from 12:00 to 13:00 today in the chosen room. It
			// gets emptyCellColor without any conflict check.
			if (marcaSala)
			{
				entry = new GenericBeanAttributes();
				entry.setAttribute("id",         "pretendedID");
				entry.setAttribute("evt_id",     "pretendedID");
				
				DateTimeFormatter isoFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
				String hojeInicio = LocalDate.now().atTime(12,0).format(isoFormatter);
				String hojefim = LocalDate.now().atTime(13,0).format(isoFormatter); 
				
				entry.setAttribute("sala",       salaEscolhida);
				entry.setAttribute("dataInicio",	hojeInicio);
				entry.setAttribute("dataFim",		hojefim);
				entry.setAttribute("cell_color", emptyCellColor);
				entry.setAttribute("evt_title", messages.get("reservaPretendida"));
				
				entry.setAttribute("start_dt",	hojeInicio);
				entry.setAttribute("end_dt",	hojefim);
				
				entry.setAttribute("Start",	hojeInicio);
				entry.setAttribute("End",	hojefim);
			}
		}
		
		// Se já existia alguma entry, então usa-a para fazer o update na listDS
		if (tempRecord != null && entry == null)
		{
			// Writing back the stored record keeps a room change made above.
			entry = tempRecord;
		}
			
		// Atualiza o respetivo registo na listDS
		
		if (entry != null)
		{
			// Update or insert depends on whether a "pretendedID" record exists, not on the
			// entry's own id.
			if (listDS.get("pretendedID") != null)
				listDS.update(entry);
			else
				listDS.insert(entry);
		}
		
		// Por fim insere as reservas que ja existem no calendário para ser verificada a disponibilidade.
		
		List<ReservaSalas> reservaSalas = this.getReservasAprovadasAtuais(salaEscolhida);           
	    listDS = converteListaReservas(listDS, reservaSalas, salaEscolhida); 
		
		this.context.getRequest().getSession().addAttribute("listDS", listDS);
		
		return listDS;
		
	}

	/**
	 * Converts the calendar's ISO strings to dd/MM/yyyy dates and minutes since midnight, then
	 * delegates. A malformed string throws DateTimeParseException here instead of giving an empty
	 * list.
	 */
	public List<ReservaSalas> verificacaoReservasExistentes(String salaEscolhida, String dataInicio, String dataFim) throws DataSetException, ParameterException {

		// Formatador da data vinda do JS - yyyy-MM-dd'T'HH:mm:ss (e.g. 2026-07-17T13:17:00)
        DateTimeFormatter isoFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"); // Formatador para o formato ISO enviado pelo JS
		
        LocalDateTime startDateTime = LocalDateTime.parse(dataInicio, isoFormatter); // Convert the string to LocalDateTime
        LocalDateTime endDateTime   = LocalDateTime.parse(dataFim,    isoFormatter); // Convert the string to LocalDateTime

        // Formatador para o formato "dd/MM/yyyy" (e.g. 17/07/2026)
        DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("dd/MM/yyyy"); // Formatador para o formato da base de dados


        // Converter as datas para o formato correto (e calcular os minutos associados às horas)
        String startDateString = startDateTime.toLocalDate().format(dateFormatter); // Convert LocalDateTime to string in "dd/MM/yyyy" format
        String endDateString   = endDateTime.toLocalDate().format(dateFormatter);   // Convert LocalDateTime to string in "dd/MM/yyyy" format

		// Converter as horas para minutos desde o início do dia (e.g. 13:17 = 13*60 + 17 = 797 minutos)
        Long startTotalMin = (long) (startDateTime.getHour() * 60 + startDateTime.getMinute());
		Long endTotalMin   = (long) (endDateTime.getHour()   * 60 + endDateTime.getMinute());

		return this.verificacaoReservasExistentes(salaEscolhida, startDateString, endDateString, startTotalMin, endTotalMin);
	}

	/**
	 * Returns bookings in state "2" whose start and end date-times overlap the request, optionally
	 * for one room code. horaInicio and horaFim are minutes since midnight and must be non-null.
	 * Unparsable dates give an empty list.
	 */
	public List<ReservaSalas> verificacaoReservasExistentes(String salaEscolhida, String dataInicio, String dataFim, Long horaInicio, Long horaFim) throws DataSetException, ParameterException {

		LocalDate newStartDate;
		LocalDate newEndDate;
		DateTimeFormatter fmt = DateTimeFormatter.ofPattern("dd/MM/yyyy");

		try {
			newStartDate = LocalDate.parse(dataInicio, fmt);
			newEndDate   = LocalDate.parse(dataFim, fmt);
		} catch (Exception e) {
			return new ArrayList<ReservaSalas>();
		}

		int newStartTotalMin = horaInicio.intValue();
		int newEndTotalMin   = horaFim.intValue();
		// Example: 797 splits into 13 and 17. A value of 1440 or more gives hour 24, and atTime
		// then throws.
		int newStartHour     = newStartTotalMin / 60;
		int newStartMinPart  = newStartTotalMin % 60;
		int newEndHour       = newEndTotalMin / 60;
		int newEndMinPart    = newEndTotalMin % 60;

        // The query bounds the dates, with inclusive comparisons. A row must pass these bounds and
        // the date-time test below to count as a conflict.
        Query<ReservaSalas> q = ReservaSalas.getDataSetInstance().query()
            .addJoin(ReservaSalas.FK().tableEstReserva(), JoinType.NORMAL)
            .addFilter(new Filter(ReservaSalas.FK().tableEstReserva().CODEESTADO(), FilterType.EQUALS, "2")) // 2 - Pedido aprovado (Pedido Criado)
            .addFilter(new Filter("dateReserva", FilterType.LESSER_OR_EQUALS_THAN, dataFim))
			.addFilter(new Filter("dateFimReserva", FilterType.GRATER_OR_EQUALS_THAN, dataInicio));

        // A null or blank room adds no room filter, so every room is checked.
        if (salaEscolhida != null && salaEscolhida.trim().isEmpty() == false)
            q.addFilter(new Filter(ReservaSalas.FK().tableSala().CODESALA(), FilterType.EQUALS, salaEscolhida));

        List<ReservaSalas> conflicts = new ArrayList<ReservaSalas>();
        for (ReservaSalas reserva : q.asList()) {
            if (reserva.getDateReserva() == null || reserva.getDateFimReserva() == null)
                continue;

            LocalDate existingStartDate = ((Date) reserva.getDateReserva()).toLocalDate();
            LocalDate existingEndDate   = ((Date) reserva.getDateFimReserva()).toLocalDate();

            int existHourStart = (int) (reserva.getHoraInicio() / 60);
            LocalDateTime existingStartDateTime = existingStartDate.atTime(existHourStart, (int) (reserva.getHoraInicio() % 60));

            int existHourEnd = (int) (reserva.getHoraFim() / 60);
            LocalDateTime existingEndDateTime = existingEndDate.atTime(existHourEnd, (int) (reserva.getHoraFim() % 60));

            LocalDateTime newStartDateTime = newStartDate.atTime(newStartHour, newStartMinPart);
            LocalDateTime newEndDateTime   = newEndDate.atTime(newEndHour, newEndMinPart);

            // Touching periods do not conflict: an existing booking ending at 12:00 and a request
            // starting at 12:00 count as no overlap. An existing 09:00 to 11:00 booking against a
            // requested 10:30 to 12:00 passes neither test, so it is a conflict.
            boolean noOverlap = existingEndDateTime.isBefore(newStartDateTime) || existingEndDateTime.isEqual(newStartDateTime)
                    || existingStartDateTime.isAfter(newEndDateTime) || existingStartDateTime.isEqual(newEndDateTime);
            if (!noOverlap)
                conflicts.add(reserva);
        }

		return conflicts;
	}
}
