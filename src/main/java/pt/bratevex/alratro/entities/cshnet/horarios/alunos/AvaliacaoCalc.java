/*
 * Renders a student's grade as an HTML cell in a grid. The constructor loads each qualitative
 * grade code with its minimum numeric value once. getValue then colours the result green when the
 * numeric grade is at least 10, or, when there is no numeric grade, when the qualitative grade's
 * minimum is at least 10. Sorting this column uses nr_avalia.
 */
package pt.bratevex.alratro.entities.cshnet.horarios.alunos;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.alratro.model.ICSEService;
import pt.bratevex.alratro.model.data.cse.TableQualita;

public class AvaliacaoCalc extends AbstractCalcField {
	
	private Boolean 				mostraNota;
	private Map<Long, BigDecimal>	notasQualitaValorMinimo;
	
	
	public AvaliacaoCalc(Boolean mostraNota) throws DataSetException {
		this.mostraNota                = mostraNota;
		this.notasQualitaValorMinimo   = new HashMap<Long, BigDecimal>();
		
		for (TableQualita notaQualita : DIFIoCRegistry.getRegistry().getImplementation(ICSEService.class).getTableQualitaDataSet(null).query().asList()) {
			this.notasQualitaValorMinimo.put(notaQualita.getCodeQualita(), notaQualita.getNotaMin());
		}
	}


	public String getOrderByField () {
		return "\"nr_avalia\"";
	}


	public String getValue (Object record, String calcFieldID) {
		String                gradeCSSClass;
		GenericBeanAttributes bean = (GenericBeanAttributes) record;

		// When grades are not to be shown, the cell is just "-".
		if (mostraNota) {
			gradeCSSClass = "";
			BigDecimal nota      = (BigDecimal) bean.getAttribute("nr_avalia");
			BigDecimal notaQualita = (BigDecimal) bean.getAttribute("cd_qual_ava");
			
			// A numeric grade takes precedence over a qualitative one. For example, 9.5 is red. A
			// null grade with qualitative code 3 whose minimum is 12 is green.
			if ( (nota != null && nota.compareTo(new BigDecimal(10)) >= 0) ||
				 (nota == null && notaQualita != null && notasQualitaValorMinimo.get(notaQualita.longValue()).compareTo(new BigDecimal(10)) >= 0) ) {
				gradeCSSClass = "greentext";
			}
			else
				gradeCSSClass = "redtext";

			StringBuffer buf = new StringBuffer();
			// The larger font200 is used only when there is no qualitative code, and font150
			// otherwise. A second paragraph shows ds_sta_epo under the result.
			buf.append("<div class='paddingtopbottom5'><p class='" + gradeCSSClass + " " + (notaQualita == null ? "font200" : "font150") + "'>");
			buf.append(bean.getAttributeAsString("resultado"));
			buf.append("</p><p class='font120 paddingtop5'>" + bean.getAttributeAsString("ds_sta_epo") +
					"</p></div>");

			return buf.toString();
		}
		else { return "-"; }
	}

}
