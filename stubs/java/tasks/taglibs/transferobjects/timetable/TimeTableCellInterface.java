/*
 * Stand-in for the legacy timetable taglib's cell: the lessons that start on one weekday at one
 * start minute.
 */
package tasks.taglibs.transferobjects.timetable;

import java.util.List;

public interface TimeTableCellInterface {

    int getDiaSemana();

    int getHoraInicio();

    /** The longest duration (minutes) of the cell's lessons. */
    int getDuracao();

    /** Each lesson as its lines of text. */
    List<List<String>> getAulas();

    /** Adds a lesson, unless the same lines are already there (the same lesson in another week). */
    void addAula(int duracao, List<String> linhas);
}
