/*
 * Builds a student's weekly timetable (tipoHorario "S") as a data set. Before the query runs, the
 * period parameter is made mandatory. Unset year and institution filters become placeholder
 * strings that go to the inherited weekly query builders. Allocation rows are included only when
 * the CSH timetable configuration asks for them. The whole query is ordered and run on the shared
 * session's connection.
 */
package pt.bratevex.alratro.entities.cshnet.horarios.alunos;

import org.hibernate.HibernateException;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.CustomParameters;
import pt.bratevex.dif.dem.annotations.stage.Callback;
import pt.bratevex.dif.dem.annotations.stage.Init;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.parameters.IParameter;
import pt.bratevex.dif.dem.objects.parameters.IParameters;
import pt.bratevex.dif.dem.objects.parameters.types.AbstractParameter;
import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.sql.SQLDataSet;
import pt.bratevex.dif.model.sql.SQLDialect;
import pt.bratevex.alratro.ALRATROException;
import pt.bratevex.alratro.model.rules.csh.config.CSHHorariosConfiguration;
import pt.bratevex.alratro.users.preferences.NetpaUserPreferencesException;
import pt.bratevex.utils.config.ConfigurationException;

@StageDefinition(name = "Horário semanal do Aluno", service = "HorarioAlunoService")
@View(target = "cshnet/alunos/horarioalunosemanal.jsp")
@Callback
public class HorarioAlunoSemanal extends AbstractHorarioAluno {

	/**
	 * Makes periodoHorario required, but only when that parameter is among the available ones. The
	 * cast assumes it extends AbstractParameter.
	 */
	@CustomParameters
    protected void customizeParameters(IParameters parameters) throws ParameterException {

        IParameter<?> parPeriodoHorario = parameters.getAllAvailableParameters().getParameter("periodoHorario");
        if (parPeriodoHorario != null) {
        	((AbstractParameter) parPeriodoHorario).setRequired(true);
        }
    }

    @Override
    public SQLDataSet getHorarioDataSet() throws HibernateException, IdentityManagerException,
            NetpaUserPreferencesException, InternalFrameworkException, ALRATROException,
            ConfigurationException, DataSetException {

        // An unset year becomes "-" and an unset institution becomes "-1", so the builders never
        // get null. The period is not passed to these builders.
        String fltAnoLetivo = "-";
        if(anoLetivo != null) {
        	fltAnoLetivo = anoLetivo;
        }
        
        String fltInstituicao = "-1";
        if(instituicao != null) {
        	fltInstituicao = instituicao.toString();
        }
        
        StringBuffer buf = new StringBuffer();
        buf.append("select id, startDt, startDtStr, endDtStr, title\n");
        buf.append("from (\n");
        buf.append(getHeaderQueryHorarioSemanal());
        buf.append(getBodyQueryHorarioSemanal(fltAnoLetivo, fltInstituicao));

        // The configuration is read on every call. When it is enabled, the allocation query text
        // goes inside the same subquery before it is closed, so its rows are sorted with the rest.
        if(CSHHorariosConfiguration.getInstance().getMostraAlocacoesNosHorarios()) {
            buf.append(getHeaderQueryAlocacoes(fltAnoLetivo, fltInstituicao));
        }
        
        buf.append("     )\n");
        // The id breaks ties between entries with the same start and end.
        buf.append("order by startDtStr, endDtStr, id\n");

        // The transaction is opened before the connection is handed to the data set.
        alratro.getSession().beginTransaction();

        SQLDataSet ds = new SQLDataSet(alratro.getSession().connection(), buf.toString(),
                SQLDialect.ORACLE);

        ds.setIdAttribute("id");

        return ds;
    }
    
    /**
     * Marks the inherited timetable type as weekly when the stage initializes.
     */
    @Init
	public void init() {
    	
        tipoHorario = "S";
	}
}
