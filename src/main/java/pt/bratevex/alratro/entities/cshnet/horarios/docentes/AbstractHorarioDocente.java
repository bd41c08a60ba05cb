/*
 * Restricts the parent class's shared timetable queries to one docente, and serves the AJAX lists
 * that let a teaching user pick a regency type and then a subordinate docente. The docente code
 * comes from the injected user unless a numeric codeDocenteFilter overrides it. That code is
 * appended as an extra condition to the body and allocation queries the parent builds. Header
 * queries fill the cell configuration placeholder with docente-specific columns. The codes
 * returned by tiposDocencia come back to getDocentes as codeDocencia, where M yields an empty
 * list.
 */
package pt.bratevex.alratro.entities.cshnet.horarios.docentes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.alratro.InjectDocente;
import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.dif.model.sql.SQLDataSet;
import pt.bratevex.dif.model.sql.SQLDialect;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseComboBox;
import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;
import pt.bratevex.alratro.ALRATROException;
import pt.bratevex.alratro.entities.cshnet.horarios.AbstractHorario;
import pt.bratevex.alratro.model.data.csp.Funcionarios;
import pt.bratevex.alratro.model.rules.csd.TipoRegencia;
import pt.bratevex.alratro.users.DocenteUser;
import pt.bratevex.alratro.users.preferences.NetpaUserPreferencesException;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public abstract class AbstractHorarioDocente extends AbstractHorario {

    /**
     * Logged-in docente injected by the framework; every query override and AJAX handler reads its
     * code, regency flags or institution from it.
     */
    @InjectDocente
    protected DocenteUser docente;

    /**
     * Pode, se necessário, permitir alterar a query base para obter o horário de referência incluindo outro
     * tipo de filtros ou por outra tabela.
     *
     * @param fltAnoLetivo
     * @param fltInstituicao
     * @param fltPeriodoHorario
     * @return buf
     */
    @Override
    public StringBuffer getBodyQueryHorarioReferencia(String fltAnoLetivo, String fltInstituicao, String fltPeriodoHorario) throws HibernateException, IdentityManagerException, NetpaUserPreferencesException, InternalFrameworkException, ALRATROException, ConfigurationException, DataSetException {
        // Starts from the logged-in docente's own code, so without a valid filter the schedule
        // shown is the user's own.
        String cdDocente = StringUtils.toStringOrNull(docente.getDocente().getCodeFuncionario());
        // O filtro é concatenado no SQL, pelo que só é aceite se for numérico
        if (StringUtils.isNotEmpty(codeDocenteFilter) && codeDocenteFilter.matches("\\d+")) {
            cdDocente = codeDocenteFilter;
        }

        // The docente condition begins with and, so it is appended after the parent's filters and
        // does not replace them; the parent body must be built first.
        StringBuffer buf = super.getBodyQueryHorarioReferencia(fltAnoLetivo, fltInstituicao, fltPeriodoHorario);
        buf.append("and    a.cd_docente = " + cdDocente + "\n");
        return buf;
    }

    /**
     * Pode, se necessário, permitir alterar a query base para obter o horário de semana incluindo outro
     * tipo de filtros ou por outra tabela.
     *
     * @param fltAnoLetivo
     * @param fltInstituicao
     * @return buf
     */
    @Override
    public StringBuffer getBodyQueryHorarioSemanal(String fltAnoLetivo, String fltInstituicao) throws HibernateException, IdentityManagerException, NetpaUserPreferencesException, InternalFrameworkException, ALRATROException, ConfigurationException, DataSetException {
        // Same selection as the reference schedule: a numeric filter such as 123 replaces the
        // user's code, while a value like 12a is ignored and the user's code is kept.
        String cdDocente = StringUtils.toStringOrNull(docente.getDocente().getCodeFuncionario());
        if (StringUtils.isNotEmpty(codeDocenteFilter) && codeDocenteFilter.matches("\\d+")) {
            cdDocente = codeDocenteFilter;
        }

        // Appends the docente restriction to the weekly body produced by the parent, in the same
        // form as for the reference schedule.
        StringBuffer buf = super.getBodyQueryHorarioSemanal(fltAnoLetivo, fltInstituicao);
        buf.append("and    a.cd_docente = " + cdDocente + "\n");
        return buf;
    }

    /**
     * Obtém a lista de docentes de acordo com o tipo de regencia selecionado e com permissões envolventes
     *
     * @param context
     * @return response
     * @throws MissingContextException
     * @throws RuleGroupException
     * @throws DataSetException
     * @throws HibernateException
     * @throws IdentityManagerException
     * @throws NetpaUserPreferencesException
     * @throws InternalFrameworkException
     * @throws ALRATROException
     * @throws NumberFormatException
     * @throws ConfigurationException
     */
    @OnAJAX("docentes")
    public IJSONResponse getDocentes(IDIFContext context) throws MissingContextException, RuleGroupException, DataSetException, HibernateException, IdentityManagerException, NetpaUserPreferencesException, InternalFrameworkException, ALRATROException, NumberFormatException, ConfigurationException {

        JSONResponseComboBox result = new JSONResponseComboBox();

        // Only a regency type other than M loads docentes. A null type, or M (the plain teaching
        // option offered by tiposDocencia), returns an empty combo.
        if (!StringUtils.equals(codeDocencia, "M") && codeDocencia != null) {
            // Lists the docentes under the user's regency of the selected type for the current
            // academic year; each record's value is codeFuncionario and its label the person's
            // full name.
            List<Funcionarios> docentes = docente.getDocentesSubalternosRegencia(anoLetivo, codeDocencia);
            result.setRecords(docentes, "codeFuncionario", Funcionarios.FK().individuo().NAMECOMPLETO());
        } else {
            result.setRecords(new ArrayList(), "codeFuncionario", Funcionarios.FK().individuo().NAMECOMPLETO());
        }

        return result;
    }

    /**
     * Query que define o cabeçalho da query que retorna os dados para as Alocações.
     *
     * @param fltAnoLetivo
     * @param fltInstituicao
     * @throws DataSetException 
	 * @throws ConfigurationException 
	 * @throws ALRATROException 
	 * @throws InternalFrameworkException 
	 * @throws NetpaUserPreferencesException 
	 * @throws IdentityManagerException 
	 * @throws HibernateException 
     * @return
     */
    @Override
    public StringBuffer getHeaderQueryAlocacoes(String fltAnoLetivo, String fltInstituicao) throws HibernateException, IdentityManagerException, NetpaUserPreferencesException, InternalFrameworkException, ALRATROException, ConfigurationException, DataSetException {
    	// Resolves the docente code exactly as the body queries do, so the allocation filter and
    	// the schedule filter refer to the same person.
    	String cdDocente = StringUtils.toStringOrNull(docente.getDocente().getCodeFuncionario());
    	
        if (StringUtils.isNotEmpty(codeDocenteFilter) && codeDocenteFilter.matches("\\d+")) {
            cdDocente = codeDocenteFilter;
        }

        StringBuffer buf = super.getHeaderQueryAlocacoes(fltAnoLetivo, fltInstituicao);
        // A row passes if either branch holds. The first branch accepts rows marked visible with
        // no responsible, or whose responsible is this docente. The second accepts visible rows
        // with no discipline whose responsible is null or this docente, or rows for a discipline
        // this docente teaches in that year.
        buf.append("and  (((x.mostrar_alocacoes = 'S' and a.cd_responsavel is null) or\n");
        buf.append("       (a.cd_responsavel = " + cdDocente + "))\n");
        buf.append("      or\n");
        buf.append("      ((x.mostrar_alocacoes = 'S' and a.cd_discip is null and\n");
        // nvl substitutes the docente's own code for a null responsible, so for code 123 the test
        // reads nvl(a.cd_responsavel, 123) = 123 and accepts both null and 123.
        buf.append("        nvl(a.cd_responsavel, " + cdDocente + ") = " + cdDocente + ") or\n");
        buf.append("       (a.cd_discip in (select cd_discip\n");
        buf.append("                        from   doc_turma\n");
        // Single quotes in the year are doubled to keep the literal intact, e.g. 20'23 becomes
        // 20''23; a null year is concatenated as the text null inside the quotes.
        buf.append("                        where  cd_lectivo = '" + (fltAnoLetivo == null ? null : fltAnoLetivo.replace("'", "''")) + "'\n");
        buf.append("                        and    cd_docente = " + cdDocente + "))))\n");

        return buf;
    }

    /**
     * Query que define o cabeçalho da query que retorna os dados para
     * apresentação do horário de referência.
     *
     * @return
     */
    @Override
    public StringBuffer getHeaderQueryHorarioReferencia() {
        StringBuffer buf = new StringBuffer();
        // Rebuilds the parent header with ##campos_config_celula## replaced by the docente
        // description and cell separator columns; a header without the placeholder passes through
        // unchanged.
        buf.append(super.getHeaderQueryHorarioReferencia().toString().replace("##campos_config_celula##", "x.desc_docente_net, x.sep_info_celula"));
        return buf;
    }

    /**
     * Query que define o cabeçalho da query que retorna os dados para
     * apresentação do horário semanal.
     *
     * @return
     */
    @Override
    public StringBuffer getHeaderQueryHorarioSemanal() {
        StringBuffer buf = new StringBuffer();
        // Same placeholder substitution for the weekly header, so both schedule types show the
        // same cell fields.
        buf.append(super.getHeaderQueryHorarioSemanal().toString().replace("##campos_config_celula##", "x.desc_docente_net, x.sep_info_celula"));
        return buf;
    }

    /**
     * Formats the user as full name followed by the code in parentheses, e.g. name (123). Returns
     * null when the docente, its record or its individual is missing, so callers must handle null.
     */
    public String getInfoDocente() throws HibernateException, IdentityManagerException, NetpaUserPreferencesException, InternalFrameworkException, ALRATROException, ConfigurationException, DataSetException {
        String info = null;

        if (docente != null && docente.getDocente() != null && docente.getDocente().getIndividuo() != null) {
            info = docente.getDocente().getIndividuo().getNameCompleto() + " (" + docente.getDocente().getCodeFuncionario() + ")";
        }
        return info;
    }

    /**
     * Delegates straight to the injected docente, with no null check unlike getInfoDocente.
     */
    public Boolean getIsDocenteRegente() {
        return docente.isRegente();
    }

    @OnAJAX("tiposDocencia")
    public IJSONResponse getTiposDocencia(IDIFContext context) throws MissingContextException, RuleGroupException, DataSetException, HibernateException, IdentityManagerException, NetpaUserPreferencesException, InternalFrameworkException, ALRATROException, NumberFormatException, ConfigurationException {

        JSONResponseComboBox result = new JSONResponseComboBox();
        Map<String, String> mapTipos = new LinkedHashMap<String, String>();

        // Counts the user's rows in DOC_TURMA to know whether they teach any class; the count is
        // read as text, so any value other than 0 enables the M option.
        String sql = ""
                + "SELECT COUNT(*) hasDocencia \n"
                + "                         FROM DOC_TURMA\n"
                + "                        where cd_docente = " + docente.getCodeFuncionario() + "\n";
        SQLDataSet dsDocencia = new SQLDataSet(alratro.getSession(), sql, SQLDialect.ORACLE);
        GenericBeanAttributes genericDocencia = dsDocencia.query().singleValue();

        Boolean hasDocencia = !genericDocencia.getAttributeAsString("hasDocencia").equals("0");
        int numberOfDocenciaOptions = 0;
        if (hasDocencia) {
            numberOfDocenciaOptions++;
        }

        if (docente.isRegenteUC(anoLetivo)) {
            numberOfDocenciaOptions++;
        }
        if (docente.isRegenteCurso(anoLetivo)) {
            numberOfDocenciaOptions++;
        }
        if (docente.isRegenteDepartamento(anoLetivo)) {
            numberOfDocenciaOptions++;
        }
        if (docente.isRegenteArea(anoLetivo)) {
            numberOfDocenciaOptions++;
        }

        // Options go into a LinkedHashMap in a fixed order, so the combo lists M first, then unit,
        // course, department and scientific area. A user with no teaching and no regency gets an
        // empty combo.
        if (hasDocencia) {
            mapTipos.put("M", messages.get("M"));
        }
        if (docente.isRegenteUC(anoLetivo)) {
            mapTipos.put(TipoRegencia.UNIDADE_CURRICULAR.getId(), messages.get(TipoRegencia.UNIDADE_CURRICULAR.getId()));
        }
        if (docente.isRegenteCurso(anoLetivo)) {
            mapTipos.put(TipoRegencia.CURSO.getId(), messages.get(TipoRegencia.CURSO.getId()));
        }
        if (docente.isRegenteDepartamento(anoLetivo)) {
            mapTipos.put(TipoRegencia.DEPARTAMENTO.getId(), messages.get(TipoRegencia.DEPARTAMENTO.getId()));
        }
        if (docente.isRegenteArea(anoLetivo)) {
            mapTipos.put(TipoRegencia.AREA_CIENTIFICA.getId(), messages.get(TipoRegencia.AREA_CIENTIFICA.getId()));
        }

        result.setRecords(mapTipos);

        return result;
    }

    @Override
    public void inicializarInstituicao() {
        // The parent resolves the institution first; the docente's own institution is only a
        // fallback used when that still leaves it null.
        super.inicializarInstituicao();

        if (instituicao == null) {
            // Any exception while reading the docente's institution is caught and ignored, leaving
            // instituicao null.
            try {
                if (docente != null && docente.getDocente().getTableInstituic() != null) {
                    instituicao = docente.getDocente().getTableInstituic().getCodeInstituic();
                }
            } catch (Exception e) {
            }
        }
    }
}
