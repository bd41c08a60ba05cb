/*
 * Declares a cshnet service whose access control lists the groups quioskegroup and
 * funcionariosAdministrativos. ListaSalasFuncionario is attached to it.
 */
package pt.bratevex.alratro.entities.cshnet.quioske;

import pt.bratevex.dif.dem.annotations.entities.ServiceDefinition;
import pt.bratevex.dif.dem.annotations.security.AccessControl;

@ServiceDefinition(name="Quioske funcionario Service", application="cshnet")
@AccessControl(groups = "quioskegroup,funcionariosAdministrativos")
public class QuioskeFuncionarioCSHService {

}
