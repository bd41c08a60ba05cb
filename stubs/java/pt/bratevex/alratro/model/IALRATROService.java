/*
 * Stand-in for the data model's ALRATRO (institutions, people) module data sets.
 */
package pt.bratevex.alratro.model;

import pt.bratevex.alratro.model.data.alratro.TableInstituic;
import pt.bratevex.dif.model.dataset.IDataSet;

public interface IALRATROService {

    IDataSet<TableInstituic> getTableInstituicDataSet();
}
