/*
 * Registers the same sala list as stage listasalasfuncionario under QuioskeFuncionarioCSHService
 * and ListaSalas.jsp. AbstractListaSalas.init reads this stage's messages for every subclass.
 */
package pt.bratevex.alratro.entities.cshnet.quioske;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.stage.Callback;
import pt.bratevex.dif.dem.annotations.stage.View;

@StageDefinition(id = "listasalasfuncionario", name = "Lista Salas Funcionario", service = "QuioskeFuncionarioCSHService")
@View(target = "cshnet/quioske/ListaSalas.jsp")
@Callback
public class ListaSalasFuncionario extends AbstractListaSalas {

	

}
