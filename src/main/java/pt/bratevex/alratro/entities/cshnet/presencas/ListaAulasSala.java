/*
 * Backs a page that lists the classes held in one room. On init it loads the room named by
 * codeSala and publishes its description, type and building as stage results. It also sets any
 * empty date bound to today, or redirects to the room list with a warning when no room matches.
 * The page's grid then calls getAulas over AJAX. That method builds a DetalheAula grid joined to
 * staff, person, turma and discipline, filters it by room, date range and the optional form
 * filters, and sorts it by date. The BETWEEN filter in getAulas reads the dates that init filled
 * in.
 */
package pt.bratevex.alratro.entities.cshnet.presencas;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.CallbackType;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.stage.Callback;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.dem.annotations.stage.Init;
import pt.bratevex.dif.dem.annotations.stage.InjectMessages;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.model.dataset.ConditionOperator;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterType;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.Sort;
import pt.bratevex.dif.model.dataset.SortMode;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;
import pt.bratevex.alratro.entities.cshnet.quioske.ListaSalasFuncionario;
import pt.bratevex.alratro.entities.model.AnoLectivoCalcField;
import pt.bratevex.alratro.entities.model.PeriodoLectivoCalcField;
import pt.bratevex.alratro.model.data.csh.DetalheAula;
import pt.bratevex.alratro.model.data.csh.TableSala;
import pt.bratevex.utils.common.DateUtils;

/**
 * @title       : Lista de aulas da sala
 */

@StageDefinition(
		service="PresencasBOService",
		name="Lista de aulas da sala"
        )

@View( 
	target = "cshnet/presencas/ListaAulasSala.jsp" 
	)


@Callback( CallbackType.SAVE_PARAMETERS )

public class ListaAulasSala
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
	 * End of the date range, read by the BETWEEN filter in getAulas; init sets it to today when it
	 * arrives empty and the room exists.
	 */
	@Parameter( linkToForm = "filterForm" )
	protected Date filterDateFim;

	/**
	 * Start of the date range, with the same default to today as the end date.
	 */
	@Parameter( linkToForm = "filterForm" )
	protected Date filterDateIni;

	/**
	 * Optional discipline code; when null, no discipline filter is added.
	 */
	@Parameter( linkToForm = "filterForm" )
	protected Long filterDisciplina;

	/**
	 * Optional staff code; when null, no staff filter is added.
	 */
	@Parameter( linkToForm = "filterForm" )
	protected Long filterDocente;

	/**
	 * Free text matched with like against seven joined columns; a blank value adds no text filter.
	 */
	@Parameter( linkToForm = "filterForm" )
	protected String filterText;

	/**
	 * Message texts for the page: init reads the room-not-found title and text from here, and
	 * getAulas passes the map to the calculated field.
	 */
	@InjectMessages
	protected Map<String, String> messages;


	// ////////////////////////////////////////////////////////////////////
	// //////// M E T H O D S

	@OnAJAX("aulas")
	protected IJSONResponse getAulas()
			throws DataSetException
	{

		// Without a room there is nothing to scope the query, so no grid data is returned.
		if ( codeSala == null ){
			return null;
		}

		// The response is built on the DetalheAula dataset; joins, fields, filters and sort are
		// then added to it before it is returned.
		JSONResponseDataSetGrid<DetalheAula> response = new JSONResponseDataSetGrid<DetalheAula>(DetalheAula.getDataSetInstance());

		// Left outer joins keep a class row even when it has no linked staff, person, turma or
		// discipline; those columns are then empty.
		response.addJoin(DetalheAula.FK().funcionarios(), JoinType.LEFT_OUTER_JOIN);
		response.addJoin(DetalheAula.FK().funcionarios().individuo(), JoinType.LEFT_OUTER_JOIN);
		response.addJoin(DetalheAula.FK().turma().tableDiscip(), JoinType.LEFT_OUTER_JOIN);
		response.addJoin(DetalheAula.FK().turma(), JoinType.LEFT_OUTER_JOIN);

		// Own fields come first, and then the joined columns that the grid shows and that the text
		// search below matches against.
		response.setFields(DetalheAula.Fields.values());
		response.addField(DetalheAula.FK().id().DATEOCUPACAO());
		response.addField(DetalheAula.FK().funcionarios().CODEFUNCIONARIO());
		response.addField(DetalheAula.FK().funcionarios().individuo().NOME());
		response.addField(DetalheAula.FK().turma().id().CODELECTIVO());
		response.addField(DetalheAula.FK().turma().id().CODEDURACAO());
		response.addField(DetalheAula.FK().turma().id().CODEDISCIP());
		response.addField(DetalheAula.FK().turma().id().CODETURMA());
		response.addField(DetalheAula.FK().turma().tableDiscip().DESCDISCIP());

		// One instance is registered under three names ("actions", "horaInicio", "horaFim"), so a
		// single object serves all three columns.
		AulasSalaCalcField calc = new AulasSalaCalcField(messages);

		// Year and period columns are derived from the turma key fields CODELECTIVO and
		// CODEDURACAO.
		response.addCalculatedField("anoLetivo", new AnoLectivoCalcField(DetalheAula.FK().turma().id().CODELECTIVO()));
		response.addCalculatedField("periodo", new PeriodoLectivoCalcField(DetalheAula.FK().turma().id().CODEDURACAO()));

		response.addCalculatedField("actions", calc);
		response.addCalculatedField("horaInicio", calc);
		response.addCalculatedField("horaFim", calc);


		// ////////////////////////////////////////////////////////////////////
		// ////////               F I L T E R S

		response.addFilter( new Filter( DetalheAula.FK().tableSala().CODESALA(), FilterType.EQUALS, codeSala.toString() ) );

		// Both bounds are turned into strings with simpleDateToString for the BETWEEN filter; this
		// relies on init having filled any empty dates.
		response.addFilter( new Filter( DetalheAula.FK().id().DATEOCUPACAO(), FilterType.BETWEEN, 
				DateUtils.simpleDateToString(filterDateIni), DateUtils.simpleDateToString(filterDateFim) ) );

		// Discipline and staff filters are exact matches and are added only when a value was
		// chosen.
		if ( filterDisciplina != null )
			response.addFilter( new Filter( DetalheAula.FK().turma().id().CODEDISCIP(), FilterType.EQUALS, filterDisciplina.toString() ) );

		if ( filterDocente != null )
			response.addFilter( new Filter( DetalheAula.FK().funcionarios().CODEFUNCIONARIO(), FilterType.EQUALS, filterDocente.toString() ) );

		// A text of only spaces counts as blank and skips the search. Otherwise a row passes this
		// set if any one of the seven columns is like the text.
		if ( StringUtils.isNotBlank( filterText ) ){

			response.addFilterSet( ConditionOperator.OR )
			.like( DetalheAula.FK().funcionarios().CODEFUNCIONARIO(), filterText )
			.like( DetalheAula.FK().funcionarios().individuo().NOME(), filterText )
			.like( DetalheAula.FK().turma().id().CODELECTIVO(), filterText )
			.like( DetalheAula.FK().turma().id().CODEDURACAO(), filterText )
			.like( DetalheAula.FK().turma().id().CODEDISCIP(), filterText )
			.like( DetalheAula.FK().turma().id().CODETURMA(), filterText )
			.like( DetalheAula.FK().turma().tableDiscip().DESCDISCIP(), filterText );
		}


		// Rows are ordered oldest date first.
		response.addDefaultSort( new Sort( SortMode.ASCENDING, DetalheAula.FK().id().DATEOCUPACAO() ) );

		return response;
	}

	/**
	 * Runs when the stage is initialized, before the page's AJAX grid asks for data.
	 */
	@Init
	protected void init() throws DataSetException {

		if ( codeSala != null ){

			// The code is passed as a string to the equals condition, and the building is joined
			// so its description can be shown.
			TableSala sala =  TableSala.getDataSetInstance()
					.query()
					.equals("codeSala", ""+codeSala)
					.addJoin(TableSala.FK().tableEdificio(), JoinType.LEFT_OUTER_JOIN)
					.singleValue();

			// An unknown code sends the user back to the room list, with a warning taken from the
			// two message keys.
			if ( sala == null ){
				context.redirectTo(ListaSalasFuncionario.class.getSimpleName());
				context.addResultMessage("warn", messages.get("salaInexistenteTitle"), messages.get("salaInexistente"), true, true);
			} else {
				// Description and code are joined, so a room "Lab 1" with code 12 shows as "Lab 1
				// [12]".
				context.addStageResult("salaDesc", sala.getDescSala() + " ["+codeSala+"]");
				context.addStageResult("salaTipo", sala.getTipoSala());
				// A room without a building shows "-".
				if ( sala.getTableEdificio() != null )
					context.addStageResult("salaEdificio", sala.getTableEdificio().getDescEdificio());
				else
					context.addStageResult("salaEdificio", "-");

				// The current time is truncated to midnight, so a default range is exactly today.
				Date today = org.apache.commons.lang.time.DateUtils.truncate(new Date(), Calendar.DATE);
				
				// Only empty bounds are set, so dates already given are kept.
				if ( filterDateIni == null )
					filterDateIni = today;
				
				if ( filterDateFim == null )
					filterDateFim = today;
			}

		}
	}



}
