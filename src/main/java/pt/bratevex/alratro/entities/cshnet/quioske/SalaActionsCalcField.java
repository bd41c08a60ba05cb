/*
 * Produces the actions cell of the sala grid. It builds two HTML links, to the ListaAulasSala and
 * ListaPresencas stages, each passing the row's codeSala, and joins them with " | ". The link
 * texts come from the messages map that AbstractListaSalas passes in.
 */
package pt.bratevex.alratro.entities.cshnet.quioske;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.alratro.entities.cshnet.presencas.ListaAulasSala;
import pt.bratevex.alratro.entities.cshnet.presencas.ListaPresencas;
import pt.bratevex.alratro.model.data.csh.TableSala;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class SalaActionsCalcField extends AbstractCalcField {

	/**
	 * The constructor keeps the caller's map itself, so entries added to it later are still seen.
	 * If "verAulas" or "verPresencas" is absent, string concatenation writes the text "null" as
	 * the label.
	 */
	private Map<String, String>	messages;

	public SalaActionsCalcField(Map<String, String> messages) {
		this.messages = messages;
	}

	@Override
	public String getOrderByField() {
		return null;
	}

	@Override
	public String getValue(Object record, String calcFieldID)
			throws ConfigurationException {
		
		// The record must be a TableSala, or a ClassCastException is thrown. A null codeSala
		// throws a NullPointerException at toString.
		TableSala sala = (TableSala) record;
		
		List<String> actions = new ArrayList<>();

		actions.add("<a href=\"" + TagLibUtils.getStageLinkWithParameters(ListaAulasSala.class.getSimpleName(), "codeSala=" + sala.getCodeSala().toString()) + "\">" + messages.get("verAulas") + "</a>");

		// Unlike the aulas link, this one passes resetHour=true along with codeSala.
		actions.add("<a href=\"" + TagLibUtils.getStageLinkWithParameters(ListaPresencas.class.getSimpleName(), "resetHour=true&codeSala=" + sala.getCodeSala().toString()) + "\">" + messages.get("verPresencas") + "</a>");

		// The result has the form "<a href=...>verAulas text</a> | <a href=...>verPresencas
		// text</a>".
		return CollectionUtils.listToSeparatedString(actions, " | ");
	}

}
