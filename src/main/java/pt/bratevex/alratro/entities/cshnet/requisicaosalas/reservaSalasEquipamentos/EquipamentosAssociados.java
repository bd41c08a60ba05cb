/*
 * Serves the equipment grid of one booking. An AJAX call named "equipamentosAssociados" lists
 * requestable equipment rows linked to the booking in the current workflow instance. It adds
 * columns joined from related tables. The stage's execute step does nothing, and the page comes
 * from the JSP named in the View annotation. getReserva, inherited from the parent stage, supplies
 * the booking whose links are read.
 */
package pt.bratevex.alratro.entities.cshnet.requisicaosalas.reservaSalasEquipamentos;

import java.util.List;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.stage.Execute;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterType;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.Sort;
import pt.bratevex.dif.model.dataset.SortMode;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;
import pt.bratevex.dif.workflow.exceptions.WorkflowException;
import pt.bratevex.alratro.model.data.csh.TableEquipamentos;
import pt.bratevex.alratro.model.data.web_csh.ReservaEquipSalas;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.crypto.exeption.CryptoException;

@StageDefinition(name = "Consulta de reserva de Sala ou Equipamento", service = "ConsultaReservaService")
@View(target = "cshnet/ReservaSalasEquipamentoWorkflow/EquipamentosAssociados.jsp")
public class EquipamentosAssociados extends AbstractReservaSalasStage {

	@Execute
	public void execute() throws Exception {
	}

	/**
	 * Builds a grid over the equipment table, keeping rows whose dispRequisicao is "S" and whose
	 * code is among the booking's linked equipment. getReserva must return a booking here, since
	 * its numberPedido is read without a null check.
	 */
	@OnAJAX("equipamentosAssociados")
	public IJSONResponse getEquipamentosAssociados() throws DataSetException, ParameterException, ConfigurationException, WorkflowException, CryptoException {

		JSONResponseDataSetGrid<TableEquipamentos> response = new JSONResponseDataSetGrid<>(TableEquipamentos.getDataSetInstance());
		response.addFields(TableEquipamentos.Fields.values());
		// A normal join drops equipment lacking a row in that table. The left outer joins keep
		// equipment that has no row in the other joined tables.
		response.addField(TableEquipamentos.FK().tableSitequipamento().CODESITEQUIP(), JoinType.NORMAL);
		response.addField(TableEquipamentos.FK().tableSitequipamento().DESCSITEQUIP());
		response.addField(TableEquipamentos.FK().funcionarios().CODEFUNCIONARIO(), JoinType.LEFT_OUTER_JOIN);
		response.addField(TableEquipamentos.FK().funcionarios().individuo().NOME(), JoinType.LEFT_OUTER_JOIN);
		response.addField(TableEquipamentos.FK().tableTipoequipamento().CODETIPOEQUIP(), JoinType.LEFT_OUTER_JOIN);
		response.addField(TableEquipamentos.FK().tableTipoequipamento().DESCTIPOEQUIP());
		response.addField(TableEquipamentos.FK().tableInstituic().CODEINSTITUIC(), JoinType.LEFT_OUTER_JOIN);
		response.addField(TableEquipamentos.FK().tableInstituic().DESCINSTITUIC());
		response.addField(TableEquipamentos.FK().tableInstituic().DESCINSTABR());
		response.addField(TableEquipamentos.FK().tableSala().CODESALA(), JoinType.LEFT_OUTER_JOIN);
		response.addField(TableEquipamentos.FK().tableSala().DESCSALA());
		response.addField(TableEquipamentos.FK().tableSala().DESCABREVIATURA());

		response.addFilter(new Filter("dispRequisicao", FilterType.EQUALS, "S"));
		
		List<ReservaEquipSalas> equipSala = ReservaEquipSalas.getDataSetInstance()
				.query()
					.equals(ReservaEquipSalas.FK().reservaSalas().NUMBERPEDIDO(), this.getReserva().getNumberPedido().toString())
					.asList();
		
		if (!equipSala.isEmpty()) {
		
			// The linked equipment codes are joined into one comma-separated value for the IN
			// filter.
			response.addFilter(new Filter("codeEquipamento", FilterType.IN, CollectionUtils.listToCommaSeparatedString(equipSala, ReservaEquipSalas.FK().tableEquipamentos().CODEEQUIPAMENTO())));
			
		} else {
			
			// With no links, the "-1" code filter is still applied. Otherwise only the
			// dispRequisicao filter would remain, and the grid would list all requestable
			// equipment.
			response.addFilter(new Filter("codeEquipamento", FilterType.EQUALS, "-1"));
			
		}

		response.addDefaultSort(new Sort(SortMode.ASCENDING, "codeEquipamento"));

		return response;

	}

}
