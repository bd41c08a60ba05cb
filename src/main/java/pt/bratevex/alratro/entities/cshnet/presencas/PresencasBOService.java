package pt.bratevex.alratro.entities.cshnet.presencas;

import pt.bratevex.dif.dem.annotations.entities.ServiceDefinition;
import pt.bratevex.dif.dem.annotations.security.AccessControl;

/**
 * @title       : Presenças BackOffice Service
 */

@ServiceDefinition(
		name="Presenças BackOffice Service",
		application="cshnet"
        )

@AccessControl(groups={"funcionariosAdministrativos"})
public class PresencasBOService {

	
}
