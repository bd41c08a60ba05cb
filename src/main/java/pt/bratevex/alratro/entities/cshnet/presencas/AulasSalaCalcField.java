/*
 * Computes grid cell values for class sessions held in a room: the start hour, the end hour, and
 * an "actions" link to the ListaPresencas stage, filtered by room, date and hour range.
 * prepareData must run on the result rows before getValue is called. It loads the schedule
 * configurations for all rows into a map, and getValue reads each row's start minute from that
 * map. Times are minutes since midnight, formatted as zero-padded HH:MM.
 */
package pt.bratevex.alratro.entities.cshnet.presencas;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.alratro.model.data.csh.ConfiguracaoHorario;
import pt.bratevex.alratro.model.data.csh.DetalheAula;
import pt.bratevex.alratro.model.rules.csh.config.CSHSumariosConfiguration;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.DateUtils;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class AulasSalaCalcField extends AbstractCalcField {

	private Map<String, String>			  	messages;
	/**
	 * Keyed by reference value and filled by prepareData; getValue throws a NullPointerException
	 * if a row's reference has no entry.
	 */
	private Map<Long, ConfiguracaoHorario>	configuracoesHorario;

	public AulasSalaCalcField(Map<String, String> messages) {
		this.messages = messages;
	}

	private ConfiguracaoHorario getConfiguracaoHorario(DetalheAula aula) {
		return this.configuracoesHorario.get(aula.getId().getCampoReferencia());
	}

	public String getOrderByField() {
		return null;
	}

	public String getValue(Object record, String calcFieldID) throws ConfigurationException {
		DetalheAula aula = (DetalheAula) record;
		ConfiguracaoHorario configuracaoHorario = getConfiguracaoHorario(aula);

		int horaInicio = configuracaoHorario.getId().getHoraInicio().intValue();
		// End minute is the start plus the real duration, e.g. 540 (09:00) + 90 = 630 (10:30).
		int horaFim = horaInicio + aula.getDuracaoReal().intValue(); // minutes

		// Only for the link, both ends move earlier by the configured minutes when those settings
		// are set, e.g. start 540 minus 15 gives 525. The horaInicio and horaFim columns keep the
		// unshifted times.
		if ("actions".equalsIgnoreCase(calcFieldID)) {
			if (CSHSumariosConfiguration.getInstance()
					.getMinutosAntesAulaIniciarContabilizarPresenca() != null) {
				horaInicio -= CSHSumariosConfiguration.getInstance()
						.getMinutosAntesAulaIniciarContabilizarPresenca().intValue();
			}

			if (CSHSumariosConfiguration.getInstance()
					.getMinutosAntesAulaFinalizarContabilizarPresenca() != null) {
				horaFim -= CSHSumariosConfiguration.getInstance()
						.getMinutosAntesAulaFinalizarContabilizarPresenca().intValue();
			}
		}

		Date startDate = aula.getId().getDateOcupacao();
		// Integer division and remainder split minutes into two-digit parts, e.g. 525 gives
		// "08:45".
		String startHour = StringUtils.fillStringLeft(Integer.toString(horaInicio / 60), 2, "0")
				+ ":"
				+ StringUtils.fillStringLeft(Integer.toString(horaInicio % 60), 2, "0");

		// The filter starts and ends on the same occupation date.
		Date endDate = startDate;

		String endHour = StringUtils.fillStringLeft(Integer.toString(horaFim / 60), 2, "0") + ":"
				+ StringUtils.fillStringLeft(Integer.toString(horaFim % 60), 2, "0");

		if ("actions".equalsIgnoreCase(calcFieldID)) {
			List<String> actions = new ArrayList<String>();
			try {
				// Each parameter value is URL-encoded as UTF-8, and the link text comes from the
				// "presencas" message.
				actions.add("<a href=\""
						+ TagLibUtils.getStageLinkWithParameters(ListaPresencas.class.getSimpleName(),
								"codeSala=" + aula.getTableSala().getCodeSala().toString() + "&"
										+ "filterdateini="
										+ URLEncoder.encode(
												DateUtils.simpleDateToString(startDate), "utf8")
										+ "&" + "filterhourini="
										+ URLEncoder.encode(startHour, "utf8") + "&" + "filterdatefim="
										+ URLEncoder.encode(DateUtils.simpleDateToString(endDate), "utf8")
										+ "&" + "filterhourfim="
										+ URLEncoder.encode(endHour, "utf8")) + "\">"
						+ this.messages.get("presencas") + "</a>");

				// Entries are joined with " | "; a single entry gets no separator.
				return CollectionUtils.listToSeparatedString(actions, " | ");

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return null;
			}
		}

		else if ("horaInicio".equalsIgnoreCase(calcFieldID)) {
			return startHour;
		}

		else if ("horaFim".equalsIgnoreCase(calcFieldID)) {
			return endHour;
		}

		// Unknown field IDs yield null.
		return null;
	}

	@Override
	public void prepareData(List<IBeanAttributes> results) throws ConfigurationException {
		// Collects the rows' reference values into a comma-separated string for the "in" filter
		// below.
		String referencias = CollectionUtils.listToCommaSeparatedString(results, DetalheAula.FK()
				.id().CAMPOREFERENCIA());

		// The map is replaced on each call, so it holds only the current rows' configurations.
		this.configuracoesHorario = new HashMap<Long, ConfiguracaoHorario>();

		try {
			for (ConfiguracaoHorario config : ConfiguracaoHorario.getDataSetInstance().query()
					.in("campoReferencia", referencias).asList()) {
				this.configuracoesHorario.put(config.getCampoReferencia(), config);
			}
		} catch (DataSetException e) {
			// On a query failure the error is only printed and the map stays empty, so later
			// getValue calls find no configuration.
			e.printStackTrace();
		}
	}

}
