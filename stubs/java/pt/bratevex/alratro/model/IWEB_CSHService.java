/*
 * Stand-in for the data model's WEB_CSH (room reservation requests) module data sets.
 */
package pt.bratevex.alratro.model;

import pt.bratevex.alratro.model.data.web_csh.ReservaSalas;
import pt.bratevex.alratro.model.data.web_csh.TableEstReserva;
import pt.bratevex.dif.model.dataset.IDataSet;

public interface IWEB_CSHService {

    IDataSet<ReservaSalas> getReservaSalasDataSet();

    IDataSet<TableEstReserva> getTableEstReservaDataSet();
}
