/*
 * Stand-in for the report engine's timetable processor contract: the HTML timetable of one
 * curricular unit (the module binds its CSHHorarioRenderer to it).
 */
package pt.bratevex.alratro.reporting.engine.processors;

import pt.bratevex.alratro.model.data.csh.ConfigCsh;

public interface IHorarioRenderer {

    /** The unit's timetable as an HTML table, or null when it has no lessons. */
    String getHTMLHorarioUnidadeCurricular(String anoLectivo, Long codeDiscip, Integer codCurso, Long codeInstituicaoHorario,
            String codePeriodoHorario, String instituicoes, ConfigCsh configCSH, String language) throws Exception;
}
