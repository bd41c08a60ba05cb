/*
 * Holds the stage id strings that ReservaSalasEquipamentoWorkflow uses to register forms, the
 * creation stage and directory access.
 */
package pt.bratevex.alratro.entities.cshnet.requisicaosalas.reservaSalasEquipamentos;

public class ReservaSalasEquipamentoEntities {

	public static final String EQUIPAMENTOS_ASSOCIADOS = "EquipamentosAssociados";
	public static final String CRIACAO_RESERVA = "CriacaoReserva";
	public static final String RESERVA_SALA_EQUIPAMENTO = "ReservaSalaEquipamento";
}
