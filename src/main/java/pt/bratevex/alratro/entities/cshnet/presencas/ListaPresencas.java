/*
 * Backs a page that lists student attendance records for one room. Init clears the hour filters
 * when resetHour is set, then loads the room from codeSala. It publishes the room's description,
 * type and building and sets empty dates to today, or redirects to the room list with a warning if
 * no room matches. getPresencas is called over AJAX. It turns the HH:mm hour filters into minutes
 * and moves the end date forward when no end hour is given. It then asks CSHRules for the room's
 * attendance grid and adds an optional text search and a sort by date.
 */
package pt.bratevex.alratro.entities.cshnet.presencas;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateUtils;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.CallbackType;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.alratro.InjectALRATRO;
import pt.bratevex.dif.dem.annotations.stage.Callback;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.dem.annotations.stage.Init;
import pt.bratevex.dif.dem.annotations.stage.InjectMessages;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.model.dataset.ConditionOperator;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.Sort;
import pt.bratevex.dif.model.dataset.SortMode;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;
import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;
import pt.bratevex.alratro.entities.cshnet.quioske.ListaSalasFuncionario;
import pt.bratevex.alratro.model.ISIGESInstance;
import pt.bratevex.alratro.model.data.csh.PresencaAluno;
import pt.bratevex.alratro.model.data.csh.TableSala;
import pt.bratevex.alratro.model.rules.CSHRules;

/**
 * @title       : Lista de presenças
 */

@StageDefinition(
		service="PresencasBOService",
		name="Lista de presenças"
        )

@View( 
	target = "cshnet/presencas/ListaPresencas.jsp" 
	)


@Callback( CallbackType.SAVE_PARAMETERS )

public class ListaPresencas
{

	// ////////////////////////////////////////////////////////////////////
	// //////// P A R A M E T R O S

	@Parameter
	protected Long codeSala;


	// ////////////////////////////////////////////////////////////////////
	// //////// C O N T E X T

	@Context
	protected IDIFContext context;


	/**
	 * End date; init sets it to today when empty, and getPresencas may move it forward one day.
	 */
	@Parameter( linkToForm = "filterForm" )
	protected Date filterDateFim;

	@Parameter( linkToForm = "filterForm" )
	protected Date filterDateIni;

	/**
	 * End hour as "HH:mm"; when blank, the end date is extended to the next midnight.
	 */
	@Parameter( linkToForm = "filterForm" )
	protected String filterHourFim;

	/**
	 * Start hour as "HH:mm"; when blank, no lower minute bound is passed.
	 */
	@Parameter( linkToForm = "filterForm" )
	protected String filterHourIni;

	/**
	 * Free text matched with like against the student's course code, student code, course name and
	 * full name.
	 */
	@Parameter( linkToForm = "filterForm" )
	protected String filterText;


	// ////////////////////////////////////////////////////////////////////
	// //////// V A R S

	@InjectALRATRO
	protected ISIGESInstance alratro;


	// ////////////////////////////////////////////////////////////////////
	// //////// M E T H O D S

	@OnAJAX("presencas")
	protected IJSONResponse getPresencas()
			throws DataSetException, RuleGroupException, MissingContextException
	{

		// Without a room, no grid data is returned.
		if ( codeSala == null ){
			return null;
		}

		// hour filters ("HH:mm") are converted to minutes since midnight
		Long minHour = null, maxHour = null;

		if ( StringUtils.isNotBlank( filterHourIni ) ){

			String[] hourParts = filterHourIni.split(":");

			// "08:30" splits into 8 and 30, giving 8*60+30 = 510.
			minHour = Long.parseLong(hourParts[0])*60 + Long.parseLong(hourParts[1]);

		}

		if ( StringUtils.isNotBlank( filterHourFim ) ){

			String[] hourParts = filterHourFim.split(":");

			// "18:45" gives 18*60+45 = 1125 as the upper bound.
			maxHour = Long.parseLong(hourParts[0])*60 + Long.parseLong(hourParts[1]);

		}

		// With no end hour, the end moves to the next midnight so the whole last day is included.
		// For example, today 00:00 becomes tomorrow 00:00. The form keeps the date it was given.
		Date dateFim = filterDateFim;
		if ( dateFim != null && StringUtils.isBlank(filterHourFim) ) {
			dateFim = pt.bratevex.utils.common.DateUtils.addDays(filterDateFim, 1);
		}

		// The room, start date, adjusted end date and the two minute bounds (null when not given)
		// go to CSHRules, which builds the grid; only the text search and sort are added here.
		JSONResponseDataSetGrid<PresencaAluno> response = CSHRules.getInstance(alratro).getPresencasSala(
				codeSala, filterDateIni, dateFim, minHour, maxHour);

		// ////////////////////////////////////////////////////////////////////
		// ////////               F I L T E R S

		if ( StringUtils.isNotBlank( filterText ) ){

			// A row passes this set if any one of the four student or course columns is like the
			// text.
			response.addFilterSet( ConditionOperator.OR )
			.like( PresencaAluno.FK().alunos().id().CODECURSO(), filterText )
			.like( PresencaAluno.FK().alunos().id().CODEALUNO(), filterText )
			.like( PresencaAluno.FK().alunos().cursos().NAMECURSO(), filterText )
			.like( PresencaAluno.FK().alunos().individuo().NAMECOMPLETO(), filterText );
		}


		// The sort names the property "datePresenca" as a string and puts the oldest date first.
		response.addDefaultSort( new Sort( SortMode.ASCENDING, "datePresenca" ) );

		return response;
	}

	/**
	 * Runs when the stage is initialized; every step depends on codeSala being present.
	 */
	@Init
	protected void init() throws DataSetException {

		if ( codeSala != null ){

			// The hours are cleared before the end-date check below, so that check sees a blank
			// end hour.
			if ( resetHour ) {
				
				filterHourIni = null;
				filterHourFim = null;
			}
			
			// The room is looked up by code with its building joined, as in the class list stage.
			TableSala sala =  TableSala.getDataSetInstance()
					.query()
					.equals("codeSala", ""+codeSala)
					.addJoin(TableSala.FK().tableEdificio(), JoinType.LEFT_OUTER_JOIN)
					.singleValue();

			// An unknown room sends the user back to the room list with a warning.
			if ( sala == null ){
				context.redirectTo(ListaSalasFuncionario.class.getSimpleName());
				context.addResultMessage("warn", messages.get("salaInexistenteTitle"), messages.get("salaInexistente"), true, true);
			} else {
				// Description and code are combined, for example "Lab 1 [12]".
				context.addStageResult("salaDesc", sala.getDescSala() + " ["+codeSala+"]");
				context.addStageResult("salaTipo", sala.getTipoSala());
				if ( sala.getTableEdificio() != null )
					context.addStageResult("salaEdificio", sala.getTableEdificio().getDescEdificio());
				else
					context.addStageResult("salaEdificio", "-");

				// The current time is truncated to midnight, so the default range starts and ends
				// today.
				Date today = DateUtils.truncate(new Date(), Calendar.DATE);
				
				// Only empty dates are replaced, so dates already given are kept.
				if ( filterDateIni == null )
					filterDateIni = today;
				
				if ( filterDateFim == null )
					filterDateFim = today;
			}

		}
	}

	/**
	 * Message texts; init reads the room-not-found title and text from here.
	 */
	@InjectMessages
	protected Map<String, String> messages;

    /**
     * When true, init clears both hour filters; the default of false keeps them.
     */
    @Parameter(defaultValue = "false")
    protected Boolean resetHour;


}
