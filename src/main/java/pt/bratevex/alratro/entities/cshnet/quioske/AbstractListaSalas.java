/*
 * Builds the JSON grid behind the "salas" AJAX call: active TableSala rows with edificio,
 * instituic and category descriptions, optionally narrowed by the form's filter text and sorted by
 * abbreviation. Every row gets a link column from SalaQRCodeCalcField. An actions column from
 * SalaActionsCalcField is added only for users whose preferences mark them as funcionario. The
 * injected messages map is shared with that actions field, and init fills it from the
 * ListaSalasFuncionario stage, so both subclasses show the same texts.
 */
package pt.bratevex.alratro.entities.cshnet.quioske;

import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.alratro.InjectALRATRO;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.dem.annotations.stage.Init;
import pt.bratevex.dif.dem.annotations.stage.InjectMessages;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.dem.managers.IDEMManager;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.ConditionOperator;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterType;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.Sort;
import pt.bratevex.dif.model.dataset.SortMode;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;
import pt.bratevex.alratro.model.ISIGESInstance;
import pt.bratevex.alratro.model.data.csh.TableSala;
import pt.bratevex.alratro.users.preferences.NetpaPreferences;
import pt.bratevex.alratro.users.preferences.NetpaUserPreferences;
import pt.bratevex.alratro.users.preferences.NetpaUserPreferencesException;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class AbstractListaSalas {
	
	/**
	 * Injected request context. getIsFuncionario reads user preferences from it and init reads the
	 * language from it.
	 */
	@Context
	protected IDIFContext					context;
	
	/**
	 * Free text from filterForm. When it is null or blank, getSalas applies no text filter;
	 * otherwise every one of ten columns is matched against it with like.
	 */
	@Parameter(linkToForm = "filterForm")
	protected String 						filtertext;
	
	/**
	 * Injected stage messages. init merges extra entries into this same map, and getSalas hands it
	 * to SalaActionsCalcField, which reads "verAulas" and "verPresencas" from it.
	 */
	@InjectMessages
	protected Map<String, String>			messages;
	
	/**
	 * Data access root; getSalas takes the TableSala dataset from its CSH module.
	 */
	@InjectALRATRO
	protected ISIGESInstance				alratro;
	
	/**
	 * Reads the current user's preferences from the context on every call, with no caching.
	 * getSalas calls it once per request to decide whether to add the actions column.
	 */
	public boolean getIsFuncionario() throws NetpaUserPreferencesException, ConfigurationException{
		NetpaPreferences netpaPrefs = NetpaUserPreferences.getUserPreferences(context);
		return netpaPrefs.isFuncionario();
	}
	
	@OnAJAX("salas")
	public IJSONResponse getSalas() throws DataSetException, NetpaUserPreferencesException, ConfigurationException {
		
		// The grid columns are the sala's own fields plus the edificio description, the
		// abbreviated instituic and the category abbreviation, all reached through foreign keys,
		// so the joins below are required.
		JSONResponseDataSetGrid<TableSala> response = new JSONResponseDataSetGrid<TableSala>(alratro.getCSH()
				.getTableSalaDataSet(), new String[] {"codeSala", "descAbreviatura", "descSala", 
				"tipoSala", TableSala.FK().tableEdificio().DESCEDIFICIO(), TableSala.FK().tableInstituic().DESCINSTABR(), 
				TableSala.FK().tableCategoriaSala().DESCABREVIATURA()});
		
		// Left outer joins keep salas that have no edificio, instituic or category instead of
		// dropping those rows.
		response.addJoin(TableSala.FK().tableEdificio(), JoinType.LEFT_OUTER_JOIN);
		response.addJoin(TableSala.FK().tableInstituic(), JoinType.LEFT_OUTER_JOIN);
		response.addJoin(TableSala.FK().tableCategoriaSala(), JoinType.LEFT_OUTER_JOIN);
		
		// Applied on every request: only rows with codeActiva equal to "S" are listed, whatever
		// the filter text.
		response.addFilter(new Filter("codeActiva", FilterType.EQUALS, "S"));
		
		// The OR set matches a row when any one of the ten fields is like the text. For example,
		// text that matches only an edificio description returns the active salas of that
		// edificio.
		if (StringUtils.isNotBlank(filtertext)) {
			response
				.addFilterSet(ConditionOperator.OR)
					.like("codeSala", filtertext)
					.like("descAbreviatura", filtertext)
					.like("descSala", filtertext)
					.like("tipoSala", filtertext)
					.like(TableSala.FK().tableCategoriaSala().DESCABREVIATURA(), filtertext)
					.like(TableSala.FK().tableCategoriaSala().DESCCATEGORIA(), filtertext)
					.like(TableSala.FK().tableEdificio().DESCABREVIATURA(), filtertext)
					.like(TableSala.FK().tableEdificio().DESCEDIFICIO(), filtertext)
					.like(TableSala.FK().tableInstituic().DESCINSTABR(), filtertext)
					.like(TableSala.FK().tableInstituic().DESCINSTITUIC(), filtertext);	
		}
		
		// If building the link fails, SalaQRCodeCalcField returns null for that row.
		response.addCalculatedField("linkHorarioSala", new SalaQRCodeCalcField());
		
		// The actions column exists only for funcionario users, so other users receive a grid
		// without it.
		if (getIsFuncionario())
			response.addCalculatedField("actions", new SalaActionsCalcField(messages));
		
		// The default order is ascending by descAbreviatura.
		response.addDefaultSort(new Sort(SortMode.ASCENDING, "descAbreviatura"));

		return response;
		
	}
	
	/**
	 * Looks up the ListaSalasFuncionario stage through the IoC registry's DEM manager and copies
	 * its messages for the context's language into the injected map. ListaSalasDocente therefore
	 * takes those texts as well, and entries with the same key overwrite the ones already
	 * injected.
	 */
	@Init
	public void init(){
		
		IStage stage = DIFIoCRegistry.getRegistry().getImplementation(IDEMManager.class).getStage(ListaSalasFuncionario.class.getSimpleName());
		
		messages.putAll(stage.getMessagesForLanguage(context.getLanguage()));
	}

}
