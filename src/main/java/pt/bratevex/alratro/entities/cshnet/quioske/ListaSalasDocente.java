/*
 * Registers the sala list as stage listasalasdocente under QuioskeDocenteCSHService, rendered by
 * ListaSalas.jsp, with all behaviour inherited unchanged from AbstractListaSalas.
 */
package pt.bratevex.alratro.entities.cshnet.quioske;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.stage.Callback;
import pt.bratevex.dif.dem.annotations.stage.View;

@StageDefinition(id = "listasalasdocente", name = "Lista Salas Docente", service = "QuioskeDocenteCSHService")
@View(target = "cshnet/quioske/ListaSalas.jsp")
@Callback
public class ListaSalasDocente extends AbstractListaSalas {

	

}
