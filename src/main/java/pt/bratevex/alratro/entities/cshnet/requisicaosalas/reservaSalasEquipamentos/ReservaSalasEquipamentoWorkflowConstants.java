/*
 * String keys for the reservation workflow, each holding exactly its own name as its value. They
 * are only declared here and carry no behaviour, so code that matches a stored key against one of
 * these must use the identical spelling.
 */
package pt.bratevex.alratro.entities.cshnet.requisicaosalas.reservaSalasEquipamentos;

public class ReservaSalasEquipamentoWorkflowConstants 
{
	public static final String AGUARDA_SUBMISSAO = "AGUARDA_SUBMISSAO";
	public static final String DEFERIR = "DEFERIR";
	public static final String RECUSAR = "RECUSAR";
	public static final String RESERVA_ACEITE = "RESERVA_ACEITE";
	public static final String RESERVA_RECUSADA = "RESERVA_RECUSADA";
	public static final String RESERVA_FINALIZADA = "RESERVA_FINALIZADA";
	public static final String NOTIFICA_ACEITACAO = "NOTIFICA_ACEITACAO";
	public static final String NOTIFICA_RECUSA = "NOTIFICA_RECUSA";
	public static final String SUBMETER = "SUBMETER";
	public static final String EM_ANALISE = "EM_ANALISE"; 
	public static final String VALIDA_DATA = "VALIDA_DATA";
	public static final String ACEITAR_TERMOS = "ACEITAR_TERMOS";
	public static final String INICIO = "INICIO";
	public static final String NOTIFICA_CONFIRMACAO_RESERVA = "NOTIFICA_CONFIRMACAO_RESERVA";
	public static final String NOTIFICA_RESPONSAVEL = "NOTIFICA_RESPONSAVEL";
	public static final String CANCELAR_RESERVA = "CANCELAR_RESERVA";
	/**
	 * The event key and the state key below are two distinct strings, so code that compares them
	 * is not interchangeable.
	 */
	public static final String RESERVA_CANCELADA_EVENT = "RESERVA_CANCELADA_EVENT";
	public static final String RESERVA_CANCELADA = "RESERVA_CANCELADA";
	
}
