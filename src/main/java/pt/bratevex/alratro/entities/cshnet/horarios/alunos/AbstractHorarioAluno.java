/*
 * Narrows the shared timetable queries and screens to the logged-in student: each query builder
 * takes the parent's SQL and appends conditions on the enrolment view (alias i) for the student's
 * course and number. The header builders add that view to the FROM list and fill the
 * cell-configuration placeholder, while the body builders add the join conditions that use alias
 * i, so a header and its matching body must be combined. Status and enrolment-type exclusions are
 * read from the timetable configuration on each call. The remaining methods supply labels for the
 * student, course and shift, the institution filter and default, and an AJAX grid of attendance
 * periods.
 */
package pt.bratevex.alratro.entities.cshnet.horarios.alunos;

import java.util.Date;

import org.hibernate.HibernateException;

import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.alratro.InjectAluno;
import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.model.dataset.ConditionOperator;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterExtendedSQL;
import pt.bratevex.dif.model.dataset.FilterType;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.model.dataset.Sort;
import pt.bratevex.dif.model.dataset.SortMode;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.FilterSetList;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;
import pt.bratevex.alratro.ALRATROException;
import pt.bratevex.alratro.entities.cshnet.horarios.AbstractHorario;
import pt.bratevex.alratro.model.data.cse.PeriodoPresencialTurno;
import pt.bratevex.alratro.model.data.cse.TableTurnos;
import pt.bratevex.alratro.model.rules.csh.config.CSHHorariosConfiguration;
import pt.bratevex.alratro.users.AlunoUser;
import pt.bratevex.alratro.users.preferences.NetpaUserPreferencesException;
import pt.bratevex.utils.common.DateUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public abstract class AbstractHorarioAluno extends AbstractHorario {

	/**
	 * Filled in through the annotation and may be null; every method here checks it before use.
	 */
	@InjectAluno
	protected AlunoUser											aluno;
	

	@Override
	public StringBuffer getBodyQueryHorarioReferencia(String fltAnoLetivo, String fltInstituicao, String fltPeriodoHorario)
			throws HibernateException, IdentityManagerException, NetpaUserPreferencesException, InternalFrameworkException, ALRATROException, ConfigurationException, DataSetException {
		// These defaults stay in place when no student is available, so the appended conditions
		// compare course and student against -1 instead of real codes.
		String cdCurso = "-1";
		String cdAluno = "-1";

		if (aluno != null && aluno.getAluno() != null) {
			cdCurso = StringUtils.toStringOrNull(aluno.getAluno().getId().getCodeCurso());
			cdAluno = StringUtils.toStringOrNull(aluno.getAluno().getId().getCodeAluno());
		}
				
		StringBuffer buf = super.getBodyQueryHorarioReferencia(fltAnoLetivo, fltInstituicao, fltPeriodoHorario);
		
		// The text starts with "and", so it is meant to extend the WHERE clause that the parent
		// left open. An allocation row a is kept only when it has the same school year, period and
		// discipline as the enrolment and its class is one of the nine class columns of the
		// enrolment. Status 5 is always excluded, and any configured statuses follow it inside the
		// same list.
		buf.append (
				  "and    i.cd_curso         = " + cdCurso + "\n" +
				  "and    i.cd_aluno         = " + cdAluno + "\n" +
				  
				  "and    a.cd_lectivo       = i.cd_lectivo\n" +
				  "and    a.cd_periodo       = i.cd_duracao\n" +
				  "and    a.cd_discip        = i.cd_discip\n" +
				  "and    a.cd_turma in (i.cd_turma_t, i.cd_turma_tp, i.cd_turma_p, i.cd_turma_tc,\n" +
				  "                      i.cd_turma_s, i.cd_turma_e, i.cd_turma_ot, i.cd_turma_ou,\n" +
				  "                      i.cd_turma_l)\n" +
				  
				  "and    i.cd_status not in (5 " + getFiltroStatusInscricao() + ")\n" + 
				  getFiltroTipoInscricao()
				 );		
		
		return buf;
	}
	
	
	/**
	 * Applies the same student conditions as the reference-timetable body, here to the weekly
	 * timetable query.
	 */
	@Override
	public StringBuffer getBodyQueryHorarioSemanal(String fltAnoLetivo, String fltInstituicao) 
			throws HibernateException, IdentityManagerException, NetpaUserPreferencesException, InternalFrameworkException, ALRATROException, ConfigurationException, DataSetException {
		String cdCurso = "-1";
		String cdAluno = "-1";
		
		if (aluno != null && aluno.getAluno() != null) {
			cdCurso = StringUtils.toStringOrNull(aluno.getAluno().getId().getCodeCurso());
			cdAluno = StringUtils.toStringOrNull(aluno.getAluno().getId().getCodeAluno());
		}
		
		StringBuffer buf = super.getBodyQueryHorarioSemanal(fltAnoLetivo, fltInstituicao);
		
		buf.append (
				  "and    i.cd_curso         = " + cdCurso + "\n" +
				  "and    i.cd_aluno         = " + cdAluno + "\n" +
				  
				  "and    a.cd_lectivo       = i.cd_lectivo\n" +
				  "and    a.cd_periodo       = i.cd_duracao\n" +
				  "and    a.cd_discip        = i.cd_discip\n" +
				  "and    a.cd_turma in (i.cd_turma_t, i.cd_turma_tp, i.cd_turma_p, i.cd_turma_tc,\n" +
				  "                      i.cd_turma_s, i.cd_turma_e, i.cd_turma_ot, i.cd_turma_ou,\n" +
				  "                      i.cd_turma_l)\n" +
				  
				  "and    i.cd_status not in (5 " + getFiltroStatusInscricao() + ")\n" + 
				  getFiltroTipoInscricao()
				 );		
		
		return buf;
	}
	
	
	/**
	 * Returns ", " followed by the configured status list so that it fits inside "not in (5 ...)".
	 * For example, a configured value "7,9" produces "not in (5 , 7,9)". A blank value or a
	 * configuration error gives an empty string, which leaves only status 5.
	 */
	public String getFiltroStatusInscricao() {
		String status          = null;
		String filtro          = "";
		
		try {
			status = CSHHorariosConfiguration.getInstance().getHorarioAlunoStatusInscricaoExclusao();
		} catch (ConfigurationException e) {}
		
		if (StringUtils.isNotBlank(status)) filtro = ", " + status;
		
		return filtro;
	}	
	
	
	/**
	 * Returns a complete "and i.cd_tip_ins not in (...)" clause built from the configured types. A
	 * blank value or a configuration error gives an empty string, so no clause is added.
	 */
	public String getFiltroTipoInscricao() {
		String tipo          = null;
		String filtro        = "";
		
		try {
			tipo = CSHHorariosConfiguration.getInstance().getHorarioAlunoTipoInscricaoExclusao();
		} catch (ConfigurationException e) {}
		
		if (StringUtils.isNotBlank(tipo)) filtro = "and i.cd_tip_ins not in (" + tipo + ")";
		
		return filtro;
	}
	

	/**
	 * Keeps allocations that have no discipline when the configuration row x allows showing them.
	 * It also keeps allocations whose discipline the student is enrolled in for the given school
	 * year, under the same status and type exclusions. Single quotes in the year are doubled so
	 * that the value stays inside the SQL string literal.
	 */
	@Override
	public StringBuffer getHeaderQueryAlocacoes(String fltAnoLetivo, String fltInstituicao)
			throws HibernateException, IdentityManagerException, NetpaUserPreferencesException, InternalFrameworkException, ALRATROException, ConfigurationException, DataSetException {
		
		String cdCurso = "-1";
		String cdAluno = "-1";		
		
		if (aluno != null && aluno.getAluno() != null) {
			cdCurso = StringUtils.toStringOrNull(aluno.getAluno().getId().getCodeCurso());
			cdAluno = StringUtils.toStringOrNull(aluno.getAluno().getId().getCodeAluno());			
		}
		
		StringBuffer buf = super.getHeaderQueryAlocacoes(fltAnoLetivo, fltInstituicao);
		
		buf.append (
			"and   ((x.mostrar_alocacoes = 'S' and a.cd_discip is null) or\n" +
			"       (a.cd_discip in (select cd_discip\n" +
			"                        from   inscri i\n" +
			"                        where  i.cd_lectivo = '" + String.valueOf(fltAnoLetivo).replace("'", "''") + "'\n" +
			"                        and    i.cd_curso   = " + cdCurso + "\n" +
			"                        and    i.cd_aluno   = " + cdAluno + "\n" +
			"                        and    i.cd_status not in (5 " + getFiltroStatusInscricao() + ")\n" +
			getFiltroTipoInscricao() +
			"                       )))\n"
		);
		
		return buf;
	}

	
	/**
	 * Puts the student-facing cell description and separator columns in place of the placeholder,
	 * then adds vwinscri as alias i, which the body conditions rely on.
	 */
	@Override
	public StringBuffer getHeaderQueryHorarioReferencia() {
		
		StringBuffer buf = new StringBuffer ();

		buf.append (super.getHeaderQueryHorarioReferencia().toString().replace("##campos_config_celula##", "x.desc_aluno_net, x.sep_info_celula"));
		buf.append ("       , vwinscri i\n");

		return buf;
	}


	/**
	 * Same substitution and view join as the reference header, for the weekly query.
	 */
	@Override
	public StringBuffer getHeaderQueryHorarioSemanal() {
		
		StringBuffer buf = new StringBuffer ();

		buf.append (super.getHeaderQueryHorarioSemanal().toString().replace("##campos_config_celula##", "x.desc_aluno_net, x.sep_info_celula"));
		buf.append ("       , vwinscri i\n");

		return buf;
	}


	/**
	 * Returns "full name (student code)", or null when the student or the person record is
	 * missing.
	 */
	public String getInfoAluno() throws HibernateException, NetpaUserPreferencesException, ALRATROException, ConfigurationException {
		String info = null;
		
		if (aluno != null && aluno.getAluno() != null && aluno.getAluno().getIndividuo() != null) {
			info = aluno.getAluno().getIndividuo().getNameCompleto() + " (" + aluno.getAluno().getId().getCodeAluno() + ")";
		}	
		
		return info;
	}
	

	/**
	 * Returns "course name (course code)", or null when the student or the course record is
	 * missing.
	 */
	public String getInfoCurso() throws HibernateException, NetpaUserPreferencesException, ALRATROException, ConfigurationException {
		String info = null;

		if (aluno != null && aluno.getAluno() != null && aluno.getAluno().getCursos() != null) {
			info = aluno.getAluno().getCursos().getNameCurso() + " (" + aluno.getAluno().getId().getCodeCurso() + ")";
		}
		
		return info;
	}

	
	/**
	 * Finds the shift through the student's history for the current school year, matching both
	 * course and student codes. singleValue expects at most one match. The result is null when
	 * there is no school year, no student or no matching row.
	 */
	public String getInfoTurno() throws DataSetException, NetpaUserPreferencesException, ALRATROException, ConfigurationException {
		String   turno = null;
	
		if (anoLetivo != null && aluno != null && aluno.getAluno() != null) {
			Query<TableTurnos> qTurno = alratro.getCSE().getTableTurnosDataSet().query();

			qTurno.equals (TableTurnos.FK().histaluns().tableLectivo().CODELECTIVO(), anoLetivo);
			qTurno.equals (TableTurnos.FK().histaluns().alunos().id().CODECURSO(), aluno.getAluno().getId().getCodeCurso().toString());
			qTurno.equals (TableTurnos.FK().histaluns().alunos().id().CODEALUNO(), aluno.getAluno().getId().getCodeAluno().toString());

			TableTurnos tableTurno = qTurno.singleValue();

			if (tableTurno != null) {
				turno = tableTurno.getDescricao();
			}
		}

		return turno;
	}

	
	/**
	 * Returns the value that inicializarInstituicao sets.
	 */
	@Override
	public Long getInstituicaoId() {
		return this.instituicao;
	}
	

	/**
	 * Only when overlap validation between institutions is off does it restrict the institution
	 * list to the institution of the student's course. In every other case it returns null.
	 */
	@Override
	public Filter getInstituicoesObterFiltrosAdicionais() throws HibernateException, NetpaUserPreferencesException, ALRATROException, ConfigurationException {
		Filter   filtro = null;
		
		if (aluno != null) {
		
			if (!getValidaSobreposicaoEntreInstituicoes() && aluno.getAluno() != null && aluno.getAluno().getCursos() != null && aluno.getAluno().getCursos().getTableInstituic() != null) {
				filtro = new Filter("codeInstituic", FilterType.EQUALS, aluno.getAluno().getCursos().getTableInstituic().getCodeInstituic().toString());
			}
		}
		
		return filtro;
	}
	
	
	/**
	 * Builds the grid of attendance periods for the student's shift in the current school year,
	 * with columns id, start, end and shift description, sorted by id in ascending order.
	 */
	@OnAJAX("periodosPresencialTurno")
	public IJSONResponse getPeriodosPresencialTurno() throws NetpaUserPreferencesException, ALRATROException, ConfigurationException, DataSetException {
		JSONResponseDataSetGrid<PeriodoPresencialTurno>  response = new JSONResponseDataSetGrid<PeriodoPresencialTurno>(alratro.getCSE().getPeriodoPresencialTurnoDataSet());
		
		response.addField("id");
		response.addField("dateInicio");
		response.addField("dateFim");
		response.addField(PeriodoPresencialTurno.FK().tableTurnos().DESCRICAO());
		
		response.setHandleRESTActions(false, false, false, false, null);
		
		response.addDefaultSort(new Sort(SortMode.ASCENDING,"id"));
		
		// With no student, the filters compare against -1 instead of real codes.
		String cdCurso = "-1";
		String cdAluno = "-1";
		
		if (aluno != null && aluno.getAluno() != null) {
			cdCurso = StringUtils.toStringOrNull(aluno.getAluno().getId().getCodeCurso());
			cdAluno = StringUtils.toStringOrNull(aluno.getAluno().getId().getCodeAluno());
		}
		
		response.addFilter(new Filter(PeriodoPresencialTurno.FK().tableLectivo().CODELECTIVO(), FilterType.EQUALS, anoLetivo));
		response.addFilter(new Filter(PeriodoPresencialTurno.FK().tableTurnos().histaluns().id().CODECURSO(), FilterType.EQUALS, cdCurso));
		response.addFilter(new Filter(PeriodoPresencialTurno.FK().tableTurnos().histaluns().id().CODEALUNO(), FilterType.EQUALS, cdAluno));
		
		// The OR group keeps periods that start on or after today, or that contain today's date
		// according to the database sysdate. Periods that have already ended are therefore left
		// out. The array maps the placeholder dtInicio to dateInicio and dtFim to dateFim.
		FilterSetList<PeriodoPresencialTurno> filterSet = response.addFilterSet(ConditionOperator.OR);		
		filterSet.graterOrEqualsThan("dateInicio", DateUtils.simpleDateToString(new Date()));
		filterSet.addFilter(new FilterExtendedSQL("trunc(sysdate) between {dtInicio} and {dtFim}", new String[]{"dtInicio","dateInicio","dtFim","dateFim"}));
		
		return response;
	}
	
	
	/**
	 * If the parent chose no institution, the institution of the student's course is used. Any
	 * exception raised while reading missing course data is swallowed, and instituicao stays null.
	 */
	@Override
	public void inicializarInstituicao() {	
		super.inicializarInstituicao();
		
		if (instituicao == null) {
			try {
				if (aluno != null && aluno.getAluno().getCursos().getTableInstituic() != null) {
					instituicao = aluno.getAluno().getCursos().getTableInstituic().getCodeInstituic();
				}
			}
			catch (Exception ex) {}
		}
	}
}
