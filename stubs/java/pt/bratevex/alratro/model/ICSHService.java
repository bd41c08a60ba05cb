/*
 * Stand-in for the data model's CSH (timetables, rooms) module data sets.
 */
package pt.bratevex.alratro.model;

import pt.bratevex.alratro.model.data.csh.ConfigBaseHorario;
import pt.bratevex.alratro.model.data.csh.ConfigInstituicao;
import pt.bratevex.alratro.model.data.csh.ConfiguracaoHorario;
import pt.bratevex.alratro.model.data.csh.DetalheOcupacao;
import pt.bratevex.alratro.model.data.csh.TablePeriodoHorario;
import pt.bratevex.alratro.model.data.csh.TableSala;
import pt.bratevex.alratro.model.data.csh.TableTiposOcupacao;
import pt.bratevex.dif.model.dataset.IDataSet;

public interface ICSHService {

    IDataSet<ConfigBaseHorario> getConfigBaseHorarioDataSet();

    IDataSet<ConfigInstituicao> getConfigInstituicaoDataSet();

    IDataSet<ConfiguracaoHorario> getConfiguracaoHorarioDataSet();

    IDataSet<DetalheOcupacao> getDetalheOcupacaoDataSet();

    IDataSet<TablePeriodoHorario> getTablePeriodoHorarioDataSet();

    IDataSet<TableSala> getTableSalaDataSet();

    IDataSet<TableTiposOcupacao> getTableTiposOcupacaoDataSet();
}
