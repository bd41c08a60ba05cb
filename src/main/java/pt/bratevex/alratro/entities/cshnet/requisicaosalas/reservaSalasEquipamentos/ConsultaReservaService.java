/*
 * Declares the cshnet service definition that EquipamentosAssociados names as its service.
 */
package pt.bratevex.alratro.entities.cshnet.requisicaosalas.reservaSalasEquipamentos;

import pt.bratevex.dif.dem.annotations.entities.ServiceDefinition;

@ServiceDefinition(name = "Consulta de Pedidos de Reserva de Salas Workflow Service", application = "cshnet")
public class ConsultaReservaService {
}
