/*
 * Stand-in for the data model's CSE (students, enrolments, grades) module data sets.
 */
package pt.bratevex.alratro.model;

import pt.bratevex.alratro.model.data.cse.Inscri;
import pt.bratevex.alratro.model.data.cse.PeriodoPresencialTurno;
import pt.bratevex.alratro.model.data.cse.TableLectivo;
import pt.bratevex.alratro.model.data.cse.TableQualita;
import pt.bratevex.alratro.model.data.cse.TableTurnos;
import pt.bratevex.dif.model.dataset.IDataSet;

public interface ICSEService {

    IDataSet<Inscri> getInscriDataSet();

    IDataSet<PeriodoPresencialTurno> getPeriodoPresencialTurnoDataSet();

    IDataSet<TableLectivo> getTableLectivoDataSet();

    IDataSet<TableTurnos> getTableTurnosDataSet();

    /** The qualitative grades; the argument names the data set's session, null for the current one. */
    IDataSet<TableQualita> getTableQualitaDataSet(String sessionId);
}
