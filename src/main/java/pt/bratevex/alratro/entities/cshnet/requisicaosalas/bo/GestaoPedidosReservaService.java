/*
 * Declares the cshnet service that both reservation stages name, limiting access to the
 * funcionariosAdministrativos group.
 */
package pt.bratevex.alratro.entities.cshnet.requisicaosalas.bo;

import pt.bratevex.dif.dem.annotations.entities.ServiceDefinition;
import pt.bratevex.dif.dem.annotations.security.AccessControl;

@ServiceDefinition(name = "Gestão de Pedidos de Reserva de Salas Service", application = "cshnet")
@AccessControl(groups = "funcionariosAdministrativos")
public class GestaoPedidosReservaService {
	
}
