package pt.bratevex.alratro.entities.cshnet.presencas;

import pt.bratevex.dif.dem.annotations.entities.ServiceDefinition;

/**
 * @title       : Presenças Service
 */

@ServiceDefinition(
		name="Presenças Service",
		application="cshnet"
        )

public class PresencasService {

	
}
