/*
 * Declares the cshnet service named by both student timetable stages, limiting access to the
 * alunosLeccionamento group.
 */
package pt.bratevex.alratro.entities.cshnet.horarios.alunos;

import pt.bratevex.dif.dem.annotations.entities.ServiceDefinition;
import pt.bratevex.dif.dem.annotations.security.AccessControl;

@ServiceDefinition(name = "Horário do Aluno Service", application = "cshnet")
@AccessControl(groups = "alunosLeccionamento")
public class HorarioAlunoService {

}
