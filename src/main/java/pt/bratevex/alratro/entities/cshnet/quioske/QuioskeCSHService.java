/*
 * Declares the cshnet service that the Lista Salas stage names, with access limited to the
 * quioskegroup group.
 */
package pt.bratevex.alratro.entities.cshnet.quioske;

import pt.bratevex.dif.dem.annotations.entities.ServiceDefinition;
import pt.bratevex.dif.dem.annotations.security.AccessControl;

@ServiceDefinition(name = "Quioske lista salas Service", application = "cshnet")
@AccessControl(groups = "quioskegroup")
public class QuioskeCSHService {

	public QuioskeCSHService() {
		super();
	}

}
