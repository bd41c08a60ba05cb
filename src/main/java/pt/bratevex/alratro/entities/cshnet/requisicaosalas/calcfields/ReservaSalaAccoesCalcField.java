/*
 * Produces the actions column and the details link for room reservation grid rows. getActions
 * picks at most one JavaScript link per row, based on the stage name given at construction and the
 * reservation's state code. getValue returns a details link for detalheCalc and passes every other
 * ID to the superclass's action handling. Labels come from the messages map.
 */
package pt.bratevex.alratro.entities.cshnet.requisicaosalas.calcfields;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractActionCalcField;
import pt.bratevex.alratro.entities.cshnet.requisicaosalas.bo.GestaoPedidosReserva;
import pt.bratevex.alratro.entities.cshnet.requisicaosalas.funcionario.ConsultaPedidosReserva;
import pt.bratevex.alratro.model.data.web_csh.ReservaSalas;
import pt.bratevex.utils.config.ConfigurationException;

public class ReservaSalaAccoesCalcField  extends AbstractActionCalcField {

	private Map<String, String> messages = null;
	private String stageName = null;
	
	public ReservaSalaAccoesCalcField(Map<String, String> messages,String stageName ) {
		this.messages = messages;
		this.stageName = stageName;
		// Sets the inherited visible-action limit to 2.
		this.totalVisibleActions=2;
	}
		
    
	@Override
	protected List<String> getActions(Object record){
		
		ReservaSalas reserva = (ReservaSalas) record;
		List<String> actions = new ArrayList<String>();
		
		// The stage is recognized by the simple class name of the management or consultation
		// stage, compared without case; any other stage gets no actions.
		if (GestaoPedidosReserva.class.getSimpleName().equalsIgnoreCase(this.stageName)) {
			// In management, state codes 1 and 3 offer validar and 2 offers rejeitar, each opening
			// the request details in that mode; other codes give no action.
			if(reserva.getTableEstReserva().getCodeEstado().equals(1L)){
				actions.add(TagLibUtils.getLink("javascript:seeRequestDetails("+reserva.getNumberPedido()+",'validar')", null,messages.get("validar"),
						messages.get("validar"), null, null));
			}else if(reserva.getTableEstReserva().getCodeEstado().equals(2L)){
				actions.add(TagLibUtils.getLink("javascript:seeRequestDetails("+reserva.getNumberPedido()+",'rejeitar')", null,messages.get("rejeitar"),
						messages.get("rejeitar"), null, null));
			}else if(reserva.getTableEstReserva().getCodeEstado().equals(3L)){
				actions.add(TagLibUtils.getLink("javascript:seeRequestDetails("+reserva.getNumberPedido()+",'validar')", null,messages.get("validar"),
						messages.get("validar"), null, null));
			}
		}else if (ConsultaPedidosReserva.class.getSimpleName().equalsIgnoreCase(this.stageName)) {
			if(reserva.getTableEstReserva().getCodeEstado().equals(1L)){
				// The eliminar link asks for confirmation, then removes from the client store the
				// row currently selected in reservasGrid, which is the grid selection rather than
				// this row's number.
				actions.add(TagLibUtils.getLink("javascript:Ext.MessageBox.confirm('"+messages.get("eliminarTitle")+"', '"+messages.get("eliminarQuestion")+"',\n"
						+ "function(btn){\n"
						+ "    if (btn == 'yes'){\n"
						+ "     var rec = extvar_reservasGrid_store.getById(Ext.getCmp('reservasGrid').getSelectionModel().getSelection()[0].data.id); "
						+ "         extvar_reservasGrid_store.remove(rec);} \n"
						+ "    return false; \n"
						+ "}); \n", null, messages.get("eliminar"),
						messages.get("eliminar"), null, null));
			}else if(reserva.getTableEstReserva().getCodeEstado().equals(2L)){ // Se o estado for aprovado
				// The cancel link sets the state field of the selected store record to 4 after
				// confirmation; the field name is the FK path with dots replaced by underscores.
				actions.add(TagLibUtils.getLink("javascript:Ext.MessageBox.confirm('"+messages.get("cancelarTitle")+"', '"+messages.get("cancelarQuestion")+"',\n"
						+ "function(btn){\n"
						+ "    if (btn == 'yes'){\n"
						+ "     var rec = extvar_reservasGrid_store.getById(Ext.getCmp('reservasGrid').getSelectionModel().getSelection()[0].data.id); "
						+ "    rec.beginEdit();\n"
						+ "      rec.set('"+ReservaSalas.FK().tableEstReserva().CODEESTADO().replace(".", "_")+"', '4');\n"
						+ "     rec.endEdit();\n"
						+ "} \n"
						+ "    return false; \n"
						+ "}); \n", null, messages.get("cancelar"),
						messages.get("cancelar"), null, null));
			}
		}
		

		return actions;
	}

	@Override
	public String getValue(Object record, String calcFieldID)
			throws ConfigurationException {
		
		//Se for o calculo do detalhe retorna o link ("detalheCalc".equals(calcFieldID) )
		if("detalheCalc".equals(calcFieldID)){
			ReservaSalas reserva = (ReservaSalas) record;
			return TagLibUtils.getLink("javascript:seeRequestDetails("+reserva.getNumberPedido()+",'consultar')", null, "<img src=\"img/spacer.gif\" class=\"iconImage\" alt=\""+messages.get("consultarDetalhes")+"\">",
				messages.get("consultarDetalhes"), null, "class=\"detailsIcon iconImage\"");
		}
		//Senao chama para obter as acoes
		return super.getValue(record, calcFieldID);
	}
	
}
