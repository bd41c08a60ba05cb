/*
 * Serves a JSON grid of active rooms over AJAX. getSalas builds a dataset grid on the room table
 * and joins building, institution and category. It keeps only rows whose codeActiva is "S". When
 * the form's filter text is present, it also requires the text to match any one of several room or
 * joined columns. Each row gets a computed link field, and rows default to ascending abbreviation
 * order.
 */
package pt.bratevex.alratro.entities.cshnet.quioske;

import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.alratro.InjectALRATRO;
import pt.bratevex.dif.dem.annotations.stage.Callback;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.dem.annotations.stage.InjectMessages;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.model.dataset.ConditionOperator;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterType;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.Sort;
import pt.bratevex.dif.model.dataset.SortMode;
import pt.bratevex.dif.model.dataset.UnsupportedDataSetFeature;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;
import pt.bratevex.alratro.model.ISIGESInstance;
import pt.bratevex.alratro.model.data.csh.TableSala;
import pt.bratevex.utils.common.StringUtils;

@StageDefinition(name = "Lista Salas", service = "QuioskeCSHService", id = "listasalas")
@View(target = "cshnet/quioske/ListaSalas.jsp")
@Callback
public class ListaSalas {

	@Context
	protected IDIFContext context;

	@Parameter(linkToForm = "filterForm")
	protected String filtertext;

	@InjectMessages
	protected Map<String, String> messages;

	@InjectALRATRO
	protected ISIGESInstance alratro;

	public ListaSalas() {
		super();
	}

	@OnAJAX("salas")
	public IJSONResponse getSalas() throws UnsupportedDataSetFeature, DataSetException {
		// The last three columns come from joined tables, so they rely on the joins added just
		// below.
		JSONResponseDataSetGrid<TableSala> response = new JSONResponseDataSetGrid<TableSala>(
				alratro.getCSH().getTableSalaDataSet(), new String[] { "codeSala",
						"descAbreviatura", "descSala", "tipoSala",
						TableSala.FK().tableEdificio().DESCEDIFICIO(), TableSala.FK().tableInstituic().DESCINSTABR(),
						TableSala.FK().tableCategoriaSala().DESCABREVIATURA() });
		// Left outer joins keep rooms that lack a building, institution or category; an inner join
		// would drop those rooms from the grid.
		response.addJoin(TableSala.FK().tableEdificio(), JoinType.LEFT_OUTER_JOIN);
		response.addJoin(TableSala.FK().tableInstituic(), JoinType.LEFT_OUTER_JOIN);
		response.addJoin(TableSala.FK().tableCategoriaSala(), JoinType.LEFT_OUTER_JOIN);
		// Only active rooms are listed
		response.addFilter(new Filter("codeActiva", FilterType.EQUALS, "S"));
		// Null, empty or whitespace-only filter text adds no conditions, so every active room is
		// listed.
		if (StringUtils.isNotBlank(filtertext)) {
			// The OR set matches a room when any of these ten columns is like the text, and it
			// applies on top of the active-room filter.
			response.addFilterSet(ConditionOperator.OR).like("codeSala", filtertext)
					.like("descAbreviatura", filtertext).like("descSala", filtertext)
					.like("tipoSala", filtertext)
					.like(TableSala.FK().tableCategoriaSala().DESCABREVIATURA(), filtertext)
					.like(TableSala.FK().tableCategoriaSala().DESCCATEGORIA(), filtertext)
					.like(TableSala.FK().tableEdificio().DESCABREVIATURA(), filtertext)
					.like(TableSala.FK().tableEdificio().DESCEDIFICIO(), filtertext)
					.like(TableSala.FK().tableInstituic().DESCINSTABR(), filtertext)
					.like(TableSala.FK().tableInstituic().DESCINSTITUIC(), filtertext);
		}
		// linkHorarioSala is not a stored column; SalaQRCodeCalcField computes it for each row.
		response.addCalculatedField("linkHorarioSala", new SalaQRCodeCalcField());
		response.addDefaultSort(new Sort(SortMode.ASCENDING, "descAbreviatura"));
		return response;
	}

}
