/*
 * Stand-in for the data model's instance implementation: every module's data sets over the
 * Hibernate session (the given one, or the current one when null).
 */
package pt.bratevex.alratro.model.impl;

import org.hibernate.Session;

import pt.bratevex.alratro.model.IALRATROService;
import pt.bratevex.alratro.model.ICSEService;
import pt.bratevex.alratro.model.ICSHService;
import pt.bratevex.alratro.model.ISIGESInstance;
import pt.bratevex.alratro.model.IWEB_CSHService;
import pt.bratevex.alratro.model.data.alratro.TableInstituic;
import pt.bratevex.alratro.model.data.cse.Inscri;
import pt.bratevex.alratro.model.data.cse.PeriodoPresencialTurno;
import pt.bratevex.alratro.model.data.cse.TableLectivo;
import pt.bratevex.alratro.model.data.cse.TableQualita;
import pt.bratevex.alratro.model.data.cse.TableTurnos;
import pt.bratevex.alratro.model.data.csh.ConfigBaseHorario;
import pt.bratevex.alratro.model.data.csh.ConfigInstituicao;
import pt.bratevex.alratro.model.data.csh.ConfiguracaoHorario;
import pt.bratevex.alratro.model.data.csh.DetalheOcupacao;
import pt.bratevex.alratro.model.data.csh.TablePeriodoHorario;
import pt.bratevex.alratro.model.data.csh.TableSala;
import pt.bratevex.alratro.model.data.csh.TableTiposOcupacao;
import pt.bratevex.alratro.model.data.web_csh.ReservaSalas;
import pt.bratevex.alratro.model.data.web_csh.TableEstReserva;
import pt.bratevex.dif.model.dataset.HibernateDataSet;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.hibernate.HibernateUtil;

public class ALRATRODirectoryImpl implements ISIGESInstance, IALRATROService, ICSEService, ICSHService, IWEB_CSHService {

    private final Session session;

    public ALRATRODirectoryImpl(Session session) {
        this.session = session;
    }

    public Session getSession() {
        return session != null ? session : HibernateUtil.getSession();
    }

    public IALRATROService getALRATRO() {
        return this;
    }

    public ICSEService getCSE() {
        return this;
    }

    public ICSHService getCSH() {
        return this;
    }

    public IWEB_CSHService getWEB_CSH() {
        return this;
    }

    public IDataSet<TableInstituic> getTableInstituicDataSet() {
        return new HibernateDataSet<TableInstituic>(TableInstituic.class);
    }

    public IDataSet<Inscri> getInscriDataSet() {
        return new HibernateDataSet<Inscri>(Inscri.class);
    }

    public IDataSet<PeriodoPresencialTurno> getPeriodoPresencialTurnoDataSet() {
        return new HibernateDataSet<PeriodoPresencialTurno>(PeriodoPresencialTurno.class);
    }

    public IDataSet<TableLectivo> getTableLectivoDataSet() {
        return new HibernateDataSet<TableLectivo>(TableLectivo.class);
    }

    public IDataSet<TableTurnos> getTableTurnosDataSet() {
        return new HibernateDataSet<TableTurnos>(TableTurnos.class);
    }

    public IDataSet<TableQualita> getTableQualitaDataSet(String sessionId) {
        return new HibernateDataSet<TableQualita>(TableQualita.class);
    }

    public IDataSet<ConfigBaseHorario> getConfigBaseHorarioDataSet() {
        return new HibernateDataSet<ConfigBaseHorario>(ConfigBaseHorario.class);
    }

    public IDataSet<ConfigInstituicao> getConfigInstituicaoDataSet() {
        return new HibernateDataSet<ConfigInstituicao>(ConfigInstituicao.class);
    }

    public IDataSet<ConfiguracaoHorario> getConfiguracaoHorarioDataSet() {
        return new HibernateDataSet<ConfiguracaoHorario>(ConfiguracaoHorario.class);
    }

    public IDataSet<DetalheOcupacao> getDetalheOcupacaoDataSet() {
        return new HibernateDataSet<DetalheOcupacao>(DetalheOcupacao.class);
    }

    public IDataSet<TablePeriodoHorario> getTablePeriodoHorarioDataSet() {
        return new HibernateDataSet<TablePeriodoHorario>(TablePeriodoHorario.class);
    }

    public IDataSet<TableSala> getTableSalaDataSet() {
        return new HibernateDataSet<TableSala>(TableSala.class);
    }

    public IDataSet<TableTiposOcupacao> getTableTiposOcupacaoDataSet() {
        return new HibernateDataSet<TableTiposOcupacao>(TableTiposOcupacao.class);
    }

    public IDataSet<ReservaSalas> getReservaSalasDataSet() {
        return new HibernateDataSet<ReservaSalas>(ReservaSalas.class);
    }

    public IDataSet<TableEstReserva> getTableEstReservaDataSet() {
        return new HibernateDataSet<TableEstReserva>(TableEstReserva.class);
    }
}
