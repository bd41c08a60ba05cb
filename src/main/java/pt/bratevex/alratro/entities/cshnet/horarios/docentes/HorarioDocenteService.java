/*
 * Declares the cshnet service that groups the docente timetable stages and limits access to the
 * docentes group.
 */
package pt.bratevex.alratro.entities.cshnet.horarios.docentes;

import pt.bratevex.dif.dem.annotations.entities.ServiceDefinition;
import pt.bratevex.dif.dem.annotations.security.AccessControl;

@ServiceDefinition(
	name = "Horario Docente Service",
	application = "cshnet"
)
@AccessControl(
	groups = {
		"docentes"
	}
)
public class HorarioDocenteService {

}
