/*
 * Supplies calendar cell values by returning the bean's attribute named after the requested field,
 * with an empty sort field; ReservaSalaEquipamento uses it for its calculated calendar fields.
 */
package pt.bratevex.alratro.entities.cshnet.requisicaosalas.reservaSalasEquipamentos;

import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.utils.config.ConfigurationException;

public class ReservaCalendarCalcField extends AbstractCalcField{

	@Override
	public String getOrderByField() {
		return "";
	}

	@Override
	public String getValue(Object bean, String fieldName)
			throws ConfigurationException {
		return ((GenericBeanAttributes) bean).getAttributeAsString(fieldName);
	}

}
