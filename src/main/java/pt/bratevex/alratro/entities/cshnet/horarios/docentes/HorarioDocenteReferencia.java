/*
 * Provides the reference timetable stage for a docente. It wraps the docente-filtered header and
 * body queries in an ordered outer select and returns them as a dataset keyed by id.
 */
package pt.bratevex.alratro.entities.cshnet.horarios.docentes;

import org.hibernate.HibernateException;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.stage.Callback;
import pt.bratevex.dif.dem.annotations.stage.Init;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.sql.SQLDataSet;
import pt.bratevex.dif.model.sql.SQLDialect;
import pt.bratevex.alratro.ALRATROException;
import pt.bratevex.alratro.users.preferences.NetpaUserPreferencesException;
import pt.bratevex.utils.config.ConfigurationException;

@StageDefinition(name = "Horário referência do Docente", service = "HorarioDocenteService")
@View(target = "cshnet/docentes/horariodocentereferencia.jsp")
@Callback
public class HorarioDocenteReferencia extends AbstractHorarioDocente {

    @Override
    public SQLDataSet getHorarioDataSet() throws HibernateException, IdentityManagerException, NetpaUserPreferencesException, InternalFrameworkException, ALRATROException, ConfigurationException, DataSetException {
        // Unset filters fall back to the fixed values - and -1, so the body query always receives
        // a value for each filter.
        String fltAnoLetivo = "-";
        if (anoLetivo != null) {
            fltAnoLetivo = anoLetivo;
        }

        String fltInstituicao = "-1";
        if (instituicao != null) {
            fltInstituicao = instituicao.toString();
        }

        String fltPeriodoHorario = "-1";
        if (periodoHorario != null) {
            fltPeriodoHorario = periodoHorario.toString();
        }

        StringBuffer buf = new StringBuffer();

        // The outer select keeps only the columns the view reads and orders entries by start, end
        // and id.
        buf.append("select id, startDt, startDtStr, endDtStr, title\n");
        buf.append("from (\n");
        buf.append(getHeaderQueryHorarioReferencia());
        buf.append(getBodyQueryHorarioReferencia(fltAnoLetivo, fltInstituicao, fltPeriodoHorario));
        buf.append("     )\n");
        buf.append("order by startDtStr, endDtStr, id\n");

        // A transaction is opened on the session before the dataset is bound to its JDBC
        // connection.
        alratro.getSession().beginTransaction();
        SQLDataSet ds = new SQLDataSet(alratro.getSession().connection(), buf.toString(), SQLDialect.ORACLE);
        ds.setIdAttribute("id");
        return ds;
    }

    @Init
    public void init() {
        // Sets the schedule type to the reference type R when the stage initialises.
        tipoHorario = "R";
    }
}
