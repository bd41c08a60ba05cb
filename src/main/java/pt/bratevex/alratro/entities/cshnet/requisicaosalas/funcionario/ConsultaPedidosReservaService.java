/*
 * Declares an empty service registered under the cshnet application, with access limited to the
 * funcionarios group.
 */
package pt.bratevex.alratro.entities.cshnet.requisicaosalas.funcionario;

import pt.bratevex.dif.dem.annotations.entities.ServiceDefinition;
import pt.bratevex.dif.dem.annotations.security.AccessControl;

@ServiceDefinition(name="Consulta de Pedidos de Reserva de Salas Service",application="cshnet")
@AccessControl(groups = {"funcionarios"})
public class ConsultaPedidosReservaService {

}
