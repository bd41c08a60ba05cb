/*
 * Base class for schedule pages. It keeps session-scoped filters (academic year, institution,
 * teaching code, teacher and schedule period) and defaults them in main(). Its AJAX handlers fill
 * combo boxes and render the calendar and the grid from the subclass's getHorarioDataSet. It also
 * builds Oracle SQL fragments: a header (select and from) and a body (where) for the reference
 * schedule, which is keyed by weekday, and for the weekly schedule, which is keyed by occupation
 * date, plus a union of non-class allocations. When cross-institution overlap checking is enabled,
 * each institution filter is widened to the institutions that share the same base configuration.
 */
package pt.bratevex.alratro.entities.cshnet.horarios;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.parameter.Rule;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.alratro.InjectALRATRO;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.dem.annotations.stage.Execute;
import pt.bratevex.dif.dem.annotations.stage.InjectMessages;
import pt.bratevex.dif.dem.objects.parameters.ParameterScope;
import pt.bratevex.dif.dem.objects.parameters.rules.ParameterRuleAction;
import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterType;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.model.dataset.Sort;
import pt.bratevex.dif.model.dataset.SortMode;
import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.dif.model.sql.SQLDataSet;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseComboBox;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetCalendar;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;
import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;
import pt.bratevex.alratro.ALRATROException;
import pt.bratevex.alratro.entities.cshnet.horarios.alunos.DataInicioCalc;
import pt.bratevex.alratro.model.ISIGESInstance;
import pt.bratevex.alratro.model.data.cse.TableLectivo;
import pt.bratevex.alratro.model.data.csh.ConfigBaseHorario;
import pt.bratevex.alratro.model.data.csh.ConfigCsh;
import pt.bratevex.alratro.model.data.csh.TablePeriodoHorario;
import pt.bratevex.alratro.model.data.alratro.TableInstituic;
import pt.bratevex.alratro.model.rules.CSHRules;
import pt.bratevex.alratro.model.rules.ALRATROConfigs;
import pt.bratevex.alratro.model.rules.ALRATRORules;
import pt.bratevex.alratro.model.rules.csh.config.CSHHorariosConfiguration;
import pt.bratevex.alratro.model.rules.netpa.config.NetpaConfiguration;
import pt.bratevex.alratro.model.storedprocs.ALRATROStoredProcedures;
import pt.bratevex.alratro.users.preferences.NetpaUserPreferences;
import pt.bratevex.alratro.users.preferences.NetpaUserPreferencesException;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public abstract class AbstractHorario {

    /**
     * Required and kept in the session, so a value from an earlier request can outlive its year;
     * main() clears it when it is no longer among the open years.
     */
    @Parameter(linkToForm="horarioFilter", scope=ParameterScope.SESSION, constraints="required")
    protected String anoLetivo;

    /**
     * The rule targets codeDocenteFilter with HIDE for the values D, A, E and C; main() sets "M"
     * when this is blank.
     */
    @Rule(ruleId="dependent",parameters="codeDocenteFilter",value="D,A,E,C", action=ParameterRuleAction.HIDE)
    @Parameter(linkToForm="horarioFilter", scope=ParameterScope.SESSION)
    protected String codeDocencia;

    @Parameter(linkToForm="horarioFilter", scope=ParameterScope.SESSION)
    protected String codeDocenteFilter;

    @Context
    protected IDIFContext context;

    /**
     * Required; when null, inicializarInstituicao fills it from configuration or from the first
     * institution that getQueryInstituicoes returns.
     */
    @Parameter(linkToForm="horarioFilter", scope=ParameterScope.SESSION, constraints="required")
    protected Long instituicao;

    @InjectMessages
    protected Map<String, String> messages;

    /**
     * Id of a TablePeriodoHorario row, chosen by inicializarPeriodoLetivo when null.
     */
    @Parameter(linkToForm="horarioFilter", scope=ParameterScope.SESSION)
    protected Long periodoHorario;

    @InjectALRATRO
    protected ISIGESInstance alratro;

    protected ALRATRORules alratroRules = null;

    /**
     * Never assigned here, yet getListaAnosLectivos, getPeriodosHorario and getQueryInstituicoes
     * call equals on it, so it must be non-null before they run; "R" switches them to period-based
     * filtering.
     */
    protected String tipoHorario;

    /**
     * Three states: null means not read yet, otherwise the cached flag read by
     * getValidaSobreposicaoEntreInstituicoes.
     */
    protected Boolean validaSobreposicaoEntreInstituicoes = null;

    /**
     * Maps each year code to the stored procedure's description; the LinkedHashMap keeps the
     * descending order of getListaAnosLectivos.
     */
    @OnAJAX("anosLetivos")
    public IJSONResponse getAnosLetivos() throws MissingContextException, RuleGroupException, DataSetException {

        JSONResponseComboBox response = new JSONResponseComboBox();
        Map<String, String>  map      = new LinkedHashMap<String, String>();

        for (TableLectivo lectivo : getListaAnosLectivos()) {
            map.put(lectivo.getCodeLectivo(), ALRATROStoredProcedures.getAnoLectivoDescription(lectivo.getCodeLectivo()));
        }

        response.setRecords(map);

        return response;
    }

    /**
     * Builds the where clause matching getHeaderQueryHorarioReferencia's from list (aliases c, h,
     * a, d), joining on class number nr_aula instead of an occupation date. A blank filter adds no
     * condition. The year is quoted, while institution and period are appended unquoted, so they
     * must be numeric text.
     */
    public StringBuffer getBodyQueryHorarioReferencia(String fltAnoLetivo,
                                                      String fltInstituicao,
                                                      String fltPeriodoHorario) throws HibernateException, IdentityManagerException, NetpaUserPreferencesException, InternalFrameworkException, ALRATROException, ConfigurationException, DataSetException {

        StringBuffer buf = new StringBuffer();

        buf.append("where  c.campo_referencia = h.campo_referencia\n");
        buf.append("and    h.campo_referencia = a.campo_referencia\n");
        buf.append("and    h.nr_aula          = a.nr_aula\n");
        buf.append("and    d.cd_discip        = a.cd_discip\n");
        buf.append("and    d.cd_publico       = 'S'\n");
        if (StringUtils.isNotBlank(fltAnoLetivo)) {
            // Single quotes are doubled so the value stays one SQL literal, e.g. O'X becomes
            // 'O''X'.
            buf.append("and    c.cd_lectivo       = '"+fltAnoLetivo.replace("'", "''")+"'\n");
        }
        if (StringUtils.isNotBlank(fltInstituicao)) {
            // The parentheses keep the optional OR from getFiltroOutrasInstituicoes inside this
            // AND term; with institution 5 and the flag off this yields (c.cd_instituicao = 5).
            buf.append("and   (c.cd_instituicao   = "+fltInstituicao+
                       getFiltroOutrasInstituicoes(fltAnoLetivo, fltInstituicao)+")\n");
        }
        if (StringUtils.isNotBlank(fltPeriodoHorario)) {
            buf.append("and    h.id_periodo       = "+fltPeriodoHorario+"\n");
        }

        return buf;
    }

    /**
     * Builds the where clause for getHeaderQueryHorarioSemanal, joining occupation and detail on
     * reference, date and occupation number, with the same year and institution handling as the
     * reference body.
     */
    public StringBuffer getBodyQueryHorarioSemanal(String fltAnoLetivo, String fltInstituicao) throws HibernateException, IdentityManagerException, NetpaUserPreferencesException, InternalFrameworkException, ALRATROException, ConfigurationException, DataSetException {

        StringBuffer buf = new StringBuffer();

        buf.append("where  c.campo_referencia = h.campo_referencia\n");
        buf.append("and    h.campo_referencia = a.campo_referencia\n");
        buf.append("and    h.dt_ocupacao      = a.dt_ocupacao\n");
        buf.append("and    h.nr_ocupacao      = a.nr_ocupacao\n");
        buf.append("and    d.cd_discip        = a.cd_discip\n");
        buf.append("and    d.cd_publico       = 'S'\n");
        // Occupations with no period are kept; those with a period are kept only when that period
        // is public.
        buf.append("and   (id_periodo is null or\n");
        buf.append("       id_periodo in (select id from tbperiodo_horario where cd_publico = 'S'))\n");
        if (StringUtils.isNotBlank(fltAnoLetivo)) {
            buf.append("and    c.cd_lectivo       = '"+fltAnoLetivo.replace("'", "''")+"'\n");
        }
        if (StringUtils.isNotBlank(fltInstituicao)) {
            buf.append("and   (c.cd_instituicao   = "+fltInstituicao+
                       getFiltroOutrasInstituicoes(fltAnoLetivo, fltInstituicao)+")\n");
        }

        return buf;
    }

    /**
     * The column names mapped here (id, title, startDtStr, endDtStr) are the aliases the header
     * queries produce; title also fills the notes. handleRestActions runs last so a subclass can
     * adjust the finished response.
     */
    @OnAJAX("horario")
    public JSONResponseDataSetCalendar getCalendarData() throws Exception {

        JSONResponseDataSetCalendar<GenericBeanAttributes> response = new JSONResponseDataSetCalendar<GenericBeanAttributes>(getHorarioDataSet(), "startDt", "endDt", false);
        response.setColumnMappingForEventId("id");
        response.setColumnMappingForTitle("title");
        response.setColumnMappingForStartDate("startDtStr");
        response.setColumnMappingForEndDate("endDtStr");
        response.setColumnMappingForNotes("title");

        handleRestActions(response);

        return response;
    }

    /**
     * Returns an empty buffer when overlap checking is off. Otherwise it returns an OR term, meant
     * for the parentheses opened by the body builders, that matches every institution whose
     * config_instituicao row for this year has the same id_cfg_base as the selected institution.
     */
    public StringBuffer getFiltroOutrasInstituicoes(String fltAnoLetivo, String fltInstituicao) {

        StringBuffer buf = new StringBuffer();

        if (this.getValidaSobreposicaoEntreInstituicoes()) {
            buf.append(" or\n");
            buf.append("       c.cd_instituicao in (select ci.cd_instituicao\n");
            buf.append("                            from   config_instituicao ci\n");
            buf.append("                            where  ci.id_cfg_base =\n");
            buf.append("                                  (select id_cfg_base\n");
            buf.append("                                   from   config_instituicao\n");
            // String.valueOf turns a null year into the text null here instead of throwing.
            buf.append("                                   where  cd_lectivo = '"+String.valueOf(fltAnoLetivo).replace("'", "''")+"'\n");
            buf.append("                                   and    cd_instituicao = "+fltInstituicao+"))");
        }

        return buf;
    }

    /**
     * Uses the same dataset as the calendar, adds a computed startDtCalc built with the context
     * language and forces newest-first ordering on startDt.
     */
    @OnAJAX("eventsList")
    public IJSONResponse getGridData() throws HibernateException, IdentityManagerException, NetpaUserPreferencesException, InternalFrameworkException, ALRATROException, DataSetException, ConfigurationException {

        JSONResponseDataSetGrid<GenericBeanAttributes> response  = new JSONResponseDataSetGrid<GenericBeanAttributes>(getHorarioDataSet());
        response.addCalculatedField("startDtCalc", new DataInicioCalc(context.getLanguage()));
        response.addMandatorySort(new Sort(SortMode.DESCENDING, "startDt"));

        return response;
    }

    /**
     * Returns a full select, from and where block that starts with union, so it can be appended
     * after a weekly schedule query. Its 15 columns line up by position with
     * getHeaderQueryHorarioSemanal, and null fills turma_id, numberDetalhe and IDENTIFICADOR. Only
     * occupation types whose tbtipos_ocupacao.cd_tipo is 'O' are included.
     */
    public StringBuffer getHeaderQueryAlocacoes(String fltAnoLetivo, String fltInstituicao) throws HibernateException, IdentityManagerException, NetpaUserPreferencesException, InternalFrameworkException, ALRATROException, ConfigurationException, DataSetException {

        String       idioma = context.getLanguage();
        StringBuffer buf    = new StringBuffer();

        buf.append("union\n");
        buf.append("select distinct\n");
        // The id joins institution, day, start minute and occupation number, e.g. institution 3,
        // start 540 and occupation 7 give 3, the day text, 540 and 7 run together.
        buf.append("       c.cd_instituicao||to_char(trunc(h.dt_ocupacao), 'YYYY-MM-DD')||\n");
        buf.append("       c.hora_inicio||a.nr_ocupacao id,\n");
        // With overlap checking on, rows can come from several institutions, so each title starts
        // with the abbreviated institution description.
        if (this.getValidaSobreposicaoEntreInstituicoes()) {
            buf.append("       calc.devolve_ds_inst_abr(c.cd_instituicao) ||'<br />'||\n");
        }
        buf.append("       replace(manu_csh.descricao_celula(a.cd_discip, null, null,\n");
        buf.append("                                         a.cd_responsavel, a.cd_sala,\n");
        buf.append("                                         h.cd_modo, h.cd_tipo_ocupacao, h.cd_tipo,\n");
        buf.append("                                         a.cd_situacao, a.descricao, null,\n");
        buf.append("                                         x.desc_alocacao, x.sep_info_celula,\n");
        buf.append("                                         a.cd_sumario, null,\n");
        // The language is embedded as a literal, and the cell text's || separators become <br />
        // line breaks.
        buf.append("                                         '"+idioma+"'), '||', '<br />') title,\n");
        // hora_inicio is in minutes and 1/1440 is one minute as a fraction of a day, e.g. start
        // 540 and duration 90 give 09:00 to 10:30.
        buf.append("       h.dt_ocupacao + (1/1440*c.hora_inicio) startDt,\n");
        buf.append("       h.dt_ocupacao + (1/1440*(c.hora_inicio + h.duracao_aula)) endDt,\n");
        buf.append("       to_char(trunc(h.dt_ocupacao), 'YYYY-MM-DD ') ||\n");
        buf.append("       manu_csh.min_to_hora(c.hora_inicio) startDtStr,\n");
        buf.append("       to_char(trunc(h.dt_ocupacao), 'YYYY-MM-DD ') ||\n");
        buf.append("       manu_csh.min_to_hora(c.hora_inicio + h.duracao_aula) endDtStr,\n");
        buf.append("       h.observacoes notes, null as turma_id,\n");
        buf.append("       c.campo_referencia AS campoReferencia, \n ");
        buf.append("       h.dt_ocupacao AS dateOcupacao, \n");
        buf.append("       a.nr_ocupacao AS  numberOcupacao, ");
        buf.append("       null AS numberDetalhe,\n");
        buf.append("       a.cd_sala , h.cd_tipo_ocupacao, null AS IDENTIFICADOR \n");
        buf.append("from   vwconfiguracao_horario c,\n");
        buf.append("       vwocupacoes h, vwdetalhe_ocupacao a,\n");
        buf.append("       tbdiscip d, config_csh x,\n");
        buf.append("       tbtipos_ocupacao t\n");
        buf.append("where  c.campo_referencia = h.campo_referencia\n");
        buf.append("and    h.campo_referencia = a.campo_referencia\n");
        buf.append("and    h.dt_ocupacao      = a.dt_ocupacao\n");
        buf.append("and    h.nr_ocupacao      = a.nr_ocupacao\n");
        // The Oracle (+) markers make tbdiscip an outer join, so allocations with no matching
        // public discipline still appear.
        buf.append("and    d.cd_discip(+)     = a.cd_discip\n");
        buf.append("and    d.cd_publico(+)    = 'S'\n");
        buf.append("and    a.cd_publico       = 'S'\n");
        buf.append("and    h.cd_tipo_ocupacao = t.cd_tipo_ocup\n");
        buf.append("and    t.cd_tipo          = 'O'\n");
        if (StringUtils.isNotBlank(fltAnoLetivo)) {
            buf.append("and    c.cd_lectivo       = '"+fltAnoLetivo.replace("'", "''")+"'\n");
        }
        if (StringUtils.isNotBlank(fltInstituicao)) {
            buf.append("and   (c.cd_instituicao   = "+fltInstituicao+
                       getFiltroOutrasInstituicoes(fltAnoLetivo, fltInstituicao)+")\n");
        }

        return buf;
    }

    /**
     * Returns only the select and from of the reference schedule; getBodyQueryHorarioReferencia
     * supplies the where. The ##campos_config_celula## token is not replaced here and must be
     * substituted before the SQL runs.
     */
    public StringBuffer getHeaderQueryHorarioReferencia() {

        String       idioma = context.getLanguage();
        StringBuffer buf    = new StringBuffer();

        buf.append("select distinct\n");
        // The id joins institution, weekday, start minute and class number.
        buf.append("       c.cd_instituicao||c.dia_semana||c.hora_inicio||a.nr_aula id,\n");
        if (this.getValidaSobreposicaoEntreInstituicoes()) {
            buf.append("       calc.devolve_ds_inst_abr(c.cd_instituicao) ||'<br />'||\n");
        }
        buf.append("       replace(manu_csh.descricao_celula_net(a.campo_referencia, a.nr_aula, null,\n");
        buf.append("                                             ##campos_config_celula##,\n");
        buf.append("                                             '"+idioma+"'), '||', '<br />') title,\n");
        // A reference slot has a weekday but no date, so it is placed in the current week: today
        // plus (slot weekday minus today's weekday). With today as weekday 2, slot 5 lands at
        // today+3 and slot 1 at today-1.
        buf.append("       case\n");
        buf.append("                 when manu_csh.dia_semana(sysdate, 'S') = c.dia_semana then\n");
        buf.append("                   trunc(sysdate)\n");
        buf.append("                 else\n");
        buf.append("                   trunc(sysdate) + (c.dia_semana - manu_csh.dia_semana(sysdate, 'S') )\n");
        buf.append("               end + (1/1440*c.hora_inicio) startDt,\n");
        buf.append("       case\n");
        buf.append("                 when manu_csh.dia_semana(sysdate, 'S') = c.dia_semana then\n");
        buf.append("                   trunc(sysdate)\n");
        buf.append("                 else\n");
        buf.append("                   trunc(sysdate) + (c.dia_semana - manu_csh.dia_semana(sysdate, 'S') )\n");
        buf.append("               end +  (1/1440*(c.hora_inicio + h.duracao_aula)) endDt,\n");
        buf.append("       to_char(case\n");
        buf.append("                 when manu_csh.dia_semana(sysdate, 'S') = c.dia_semana then\n");
        buf.append("                   trunc(sysdate)\n");
        buf.append("                 else\n");
        buf.append("                   trunc(sysdate) + (c.dia_semana - manu_csh.dia_semana(sysdate, 'S') )\n");
        buf.append("               end, 'YYYY-MM-DD ') ||\n");
        buf.append("       manu_csh.min_to_hora(c.hora_inicio) startDtStr,\n");
        buf.append("       to_char(case\n");
        buf.append("                 when manu_csh.dia_semana(sysdate, 'S') = c.dia_semana then\n");
        buf.append("                   trunc(sysdate)\n");
        buf.append("                 else\n");
        buf.append("                   trunc(sysdate) + (c.dia_semana - manu_csh.dia_semana(sysdate, 'S') )\n");
        buf.append("               end, 'YYYY-MM-DD ') ||\n");
        buf.append("       manu_csh.min_to_hora(c.hora_inicio + h.duracao_aula) endDtStr,\n");
        buf.append("       h.observacoes notes\n");
        buf.append("from   vwconfiguracao_horario c,\n");
        buf.append("       vwhorario_referencia h, vwdetalhe_horario_ref a,\n");
        buf.append("       tbdiscip d, config_csh x\n");

        return buf;
    }

    /**
     * Returns the select and from of the weekly schedule; getBodyQueryHorarioSemanal supplies the
     * where, and getHeaderQueryAlocacoes can be appended as a union with the same columns. The
     * ##campos_config_celula## token also needs substitution before execution.
     */
    public StringBuffer getHeaderQueryHorarioSemanal() {

        String       idioma = context.getLanguage();
        StringBuffer buf    = new StringBuffer();

        buf.append("select distinct\n");
        buf.append("       c.cd_instituicao||to_char(trunc(h.dt_ocupacao), 'YYYY-MM-DD')||\n");
        buf.append("       c.hora_inicio||a.nr_ocupacao id,\n");
        if (this.getValidaSobreposicaoEntreInstituicoes()) {
            buf.append("       calc.devolve_ds_inst_abr(c.cd_instituicao) ||'<br />'||\n");
        }
        buf.append("       replace(manu_csh.descricao_celula_net(a.campo_referencia, a.nr_ocupacao, a.dt_ocupacao,\n");
        buf.append("                                             ##campos_config_celula##,\n");
        buf.append("                                             '"+idioma+"'), '||', '<br />') title,\n");
        buf.append("       h.dt_ocupacao + (1/1440*c.hora_inicio) startDt,\n");
        buf.append("       h.dt_ocupacao + (1/1440*(c.hora_inicio + h.duracao_aula)) endDt,\n");
        buf.append("       to_char(trunc(h.dt_ocupacao), 'YYYY-MM-DD ') ||\n");
        buf.append("       manu_csh.min_to_hora(c.hora_inicio) startDtStr,\n");
        buf.append("       to_char(trunc(h.dt_ocupacao), 'YYYY-MM-DD ') ||\n");
        buf.append("       manu_csh.min_to_hora(c.hora_inicio + h.duracao_aula) endDtStr,\n");
        // turma_id is year:period:discipline:class, and IDENTIFICADOR joins reference, DDMMYYYY
        // date, occupation number and detail number.
        buf.append("           h.observacoes notes, a.cd_lectivo || ':' || a.cd_periodo || ':' ||  a.cd_discip || ':' || a.cd_turma  AS turma_id, \n");
        buf.append("        a.campo_referencia as campoReferencia,\n");
        buf.append("           h.dt_ocupacao AS dateOcupacao, \n");
        buf.append("        a.nr_ocupacao AS numberOcupacao, \n");
        buf.append("        a.nr_detalhe AS numberDetalhe,\n");
        buf.append("        a.cd_sala , h.cd_tipo_ocupacao, \n");
        buf.append("        a.campo_referencia || to_char(trunc(h.dt_ocupacao), 'DDMMYYYY') || a.nr_ocupacao || a.nr_detalhe AS IDENTIFICADOR \n");
        buf.append("from   vwconfiguracao_horario c,\n");
        buf.append("       vwocupacoes h, vwdetalhe_aula a,\n");
        buf.append("       tbdiscip d, config_csh x\n");

        return buf;
    }

    /**
     * Finds the calendar's last visible hour. With a year and an institution, the single matching
     * base config is used; without them, the config with the largest horaFinal is used. One hour
     * is added to the end before CSHRules.minutesToHours converts it.
     */
    public Long getHoraFimHorario() throws DataSetException {

        ConfigBaseHorario config = null;

        Query<ConfigBaseHorario> query = alratro.getCSH().getConfigBaseHorarioDataSet().query()
                                              .addJoin(ConfigBaseHorario.FK().configInstituicaos(), JoinType.NORMAL)
                                              .sortBy("horaFinal", SortMode.DESCENDING);
        if (anoLetivo != null && instituicao != null) {
            query.addFilter(new Filter(ConfigBaseHorario.FK().configInstituicaos().tableLectivo().CODELECTIVO(), FilterType.EQUALS, anoLetivo));
            query.addFilter(new Filter(ConfigBaseHorario.FK().configInstituicaos().tableInstituic().CODEINSTITUIC(), FilterType.EQUALS, instituicao.toString()));
            config = query.singleValue();
        } else {
            List<ConfigBaseHorario> configs = query.asList();
            config = configs.isEmpty() ? null : configs.get(0);
        }

        if (config == null) {
            // The fallback when no base configuration exists.
            return new Long(20);
        }

        return CSHRules.minutesToHours(config.getHoraFinal()+60L);
    }

    /**
     * Same lookup as getHoraFimHorario, but takes the smallest horaInicial with no added hour and
     * falls back to 9.
     */
    public Long getHoraInicioHorario() throws DataSetException {

        ConfigBaseHorario config = null;

        Query<ConfigBaseHorario> query = alratro.getCSH().getConfigBaseHorarioDataSet().query()
                                              .addJoin(ConfigBaseHorario.FK().configInstituicaos(), JoinType.NORMAL)
                                              .sortBy("horaInicial", SortMode.ASCENDING);
        if (anoLetivo != null && instituicao != null) {
            query.addFilter(new Filter(ConfigBaseHorario.FK().configInstituicaos().tableLectivo().CODELECTIVO(), FilterType.EQUALS, anoLetivo));
            query.addFilter(new Filter(ConfigBaseHorario.FK().configInstituicaos().tableInstituic().CODEINSTITUIC(), FilterType.EQUALS, instituicao.toString()));
            config = query.singleValue();
        } else {
            List<ConfigBaseHorario> configs = query.asList();
            config = configs.isEmpty() ? null : configs.get(0);
        }

        if (config == null) {
            return new Long(9);
        }

        return CSHRules.minutesToHours(config.getHoraInicial());
    }

    public abstract SQLDataSet getHorarioDataSet() throws HibernateException, IdentityManagerException, NetpaUserPreferencesException, InternalFrameworkException, ALRATROException, ConfigurationException, DataSetException;

    public Long getInstituicao() {
        return instituicao;
    }

    public Long getInstituicaoId() {
        return instituicao;
    }

    /**
     * With no year, the response is returned with no records set; otherwise institution codes map
     * to their descriptions in query order.
     */
    @OnAJAX("instituicoes")
    public IJSONResponse getInstituicoes() throws NetpaUserPreferencesException, DataSetException, ConfigurationException, HibernateException, IdentityManagerException, InternalFrameworkException, ALRATROException {

        JSONResponseComboBox  response = new JSONResponseComboBox();
        Map<String, String>   map      = null;

        if (anoLetivo != null) {
            map      = new LinkedHashMap<String, String>();
            for (TableInstituic instituic : this.getQueryInstituicoes().asList()) {
                map.put(instituic.getAttributeAsString("codeInstituic"),
                        instituic.getAttributeAsString("descInstituic"));
            }
            response.setRecords(map);
        }
        return response;
    }

    /**
     * Extension point that returns null here; a non-null Filter from an override is added in
     * getQueryInstituicoes.
     */
    public Filter getInstituicoesObterFiltrosAdicionais() throws HibernateException, NetpaUserPreferencesException, ALRATROException, ConfigurationException {
        return null;
    }

    /**
     * Institution choice is shown only when the configuration does not treat all institutions
     * together.
     */
    public Boolean getIsEscolherInstituicaoAtivo() throws ConfigurationException {
        return ! CSHHorariosConfiguration.getInstance().getConsideraTodasInstituicoes();
    }

    /**
     * Returns years, newest first, that have an institution configuration whose schedules are not
     * closed; for type "R" the year also needs a public schedule period.
     */
    public List<TableLectivo> getListaAnosLectivos() throws MissingContextException, RuleGroupException, DataSetException {

        Query<TableLectivo> query = getALRATRORules().findAnosLectivos(SortMode.DESCENDING);

        query.addJoin(TableLectivo.FK().configInstituicaos(), JoinType.NORMAL);

        query.addFilter(new Filter(TableLectivo.FK().configInstituicaos().HORARIOSFECHADOS(),
                                   FilterType.EQUALS, "N"));

        if (tipoHorario.equals("R")) {
            query.addJoin(TableLectivo.FK().tablePeriodoHorarios(), JoinType.NORMAL);
            query.addFilter(new Filter(TableLectivo.FK().tablePeriodoHorarios().CODEPUBLICO(), FilterType.EQUALS, "S"));
        }

        return query.asList();
    }

    /**
     * Lists periods only for type "R"; each label is description - start | end, keyed by period
     * id.
     */
    @OnAJAX("periodosHorario")
    public IJSONResponse getPeriodosHorario() throws DataSetException {

        JSONResponseComboBox  response = new JSONResponseComboBox();
        Map<String, String>   map      = null;

        if (tipoHorario.equals("R")) {
            map      = new LinkedHashMap<String, String>();
            for (TablePeriodoHorario periodo : this.getQueryPeriodosLetivos().asList()) {
                map.put(periodo.getAttributeAsString("id"),
                        periodo.getAttributeAsString("descricao")+" - "+
                        periodo.getAttributeAsString("dateInicio") + " | "+
                        periodo.getAttributeAsString("dateFim"));
            }
            response.setRecords(map);
        }
        return response;
    }

    /**
     * With no year, the always-false "1 = 2" condition makes the query return nothing. Otherwise
     * it keeps public institutions configured for that year with open schedules, plus public
     * periods for type "R" and any subclass filter. For multi-institution setups it also narrows
     * by the user's role.
     */
    public Query<TableInstituic> getQueryInstituicoes() throws DataSetException, HibernateException, NetpaUserPreferencesException, ALRATROException, ConfigurationException {

        Query<TableInstituic> query = alratro.getALRATRO().getTableInstituicDataSet().query();

        if (anoLetivo == null) {
            query.addFilter(new Filter(FilterType.SQL, "1 = 2"));
        } else {
            query.addJoin(TableInstituic.FK().configInstituicaos(), JoinType.NORMAL);
            query.addFilter(new Filter("codePublico", FilterType.EQUALS, "S"));
            query.addFilter(new Filter(TableInstituic.FK().configInstituicaos().HORARIOSFECHADOS(), FilterType.EQUALS, "N"));
            if (tipoHorario.equals("R")) {
                query.addJoin(TableInstituic.FK().configInstituicaos().periodoHorarios().tablePeriodoHorario(),
                              JoinType.NORMAL);
                query.addFilter(new Filter(TableInstituic.FK().configInstituicaos().periodoHorarios().tablePeriodoHorario().CODEPUBLICO(),
                                           FilterType.EQUALS, "S"));
            }
            Filter filtroAdicional = this.getInstituicoesObterFiltrosAdicionais();
            if (filtroAdicional != null) {
                query.addFilter(filtroAdicional);
            }
            // Employees are limited to their own institution list; a null list becomes "-1", so
            // the IN filter matches no institution unless one has that code.
            if (NetpaConfiguration.getInstance().getMultiInstituicaoActiva() &&
                NetpaUserPreferences.getUserPreferences(context).isFuncionario()) {
                String instituicoes = NetpaUserPreferences.getUserPreferences(context).getInstituicoesFuncionario();
                if (instituicoes == null) {
                    instituicoes = "-1";
                }
                query.addFilter(new Filter("codeInstituic", FilterType.IN, instituicoes));
            }
            query.addFilter(new Filter(TableInstituic.FK().configInstituicaos().tableLectivo().CODELECTIVO(),
                                                              FilterType.EQUALS, anoLetivo));

            // Students are limited to the institutions listed in the Netpa configuration.
            if (NetpaConfiguration.getInstance().getMultiInstituicaoActiva() &&
            	StringUtils.isNotBlank(NetpaConfiguration.getInstance().getAlunosDestasInstituicoesPodemAcederNetpa()) &&
            	NetpaUserPreferences.getUserPreferences(context).isAluno()) {

                query.in("codeInstituic", NetpaConfiguration.getInstance().getAlunosDestasInstituicoesPodemAcederNetpa());
            }
        }

        return query;
    }

    /**
     * Returns public periods for the selected year and institution, ordered by start date; without
     * both, "1=2" makes it empty. The query is returned unexecuted so callers can add filters.
     */
    public Query<TablePeriodoHorario> getQueryPeriodosLetivos() throws DataSetException {

        Query<TablePeriodoHorario> query = alratro.getCSH().getTablePeriodoHorarioDataSet().query();
        query.addJoin(TablePeriodoHorario.FK().periodoHorarios(), JoinType.NORMAL);
        query.addFilter(new Filter("codePublico", FilterType.EQUALS, "S"));
        if (anoLetivo != null && instituicao != null) {
            query.addFilter(new Filter(TablePeriodoHorario.FK().tableLectivo().CODELECTIVO(), FilterType.EQUALS, anoLetivo));
            query.addFilter(new Filter(TablePeriodoHorario.FK().periodoHorarios().configInstituicao().tableInstituic().CODEINSTITUIC(), FilterType.EQUALS, instituicao.toString()));
        } else {
            query.addFilter(new Filter(FilterType.SQL, "1=2"));
        }
        query.sortBy("dateInicio", SortMode.ASCENDING);

        return query;
    }

    /**
     * The ALRATRORules instance is created lazily on first use and reused after that.
     */
    public ALRATRORules getALRATRORules() throws MissingContextException, RuleGroupException {

        if (alratroRules == null) {
            alratroRules = ALRATRORules.getInstance(alratro);
        }

        return alratroRules;
    }

    /**
     * The result is cached after the first successful read. If no CSH config is found or the read
     * fails, the field stays null, the flag reads as false and the lookup is repeated on the next
     * call.
     */
    public Boolean getValidaSobreposicaoEntreInstituicoes() {

        if (validaSobreposicaoEntreInstituicoes == null) {
            try {
                ConfigCsh configCSH = ALRATROConfigs.getConfigCSH(false);
                if (configCSH != null) {
                    validaSobreposicaoEntreInstituicoes = "S".equals(configCSH.getVldSobHorInst());
                }
            } catch (DataSetException e) {
                e.printStackTrace();
            }
        }

        return Boolean.TRUE.equals(validaSobreposicaoEntreInstituicoes);
    }

    protected void handleRestActions(JSONResponseDataSetCalendar<GenericBeanAttributes> response) throws Exception {
        // do nothing
    }

    /**
     * A configured institution takes precedence over the first institution from
     * getQueryInstituicoes, which needs anoLetivo, so the year must be set first. Any exception
     * leaves instituicao as it was.
     */
    public void inicializarInstituicao() {

        if (instituicao == null) {
            try {
                instituicao = StringUtils.isNotBlank(CSHHorariosConfiguration.getInstance().getInstituicao()) ?
                                     new Long(CSHHorariosConfiguration.getInstance().getInstituicao()) :
                                     null;

                if (instituicao == null) {
                    List<TableInstituic> listaInstituicoes = this.getQueryInstituicoes().asList();

                    if (listaInstituicoes != null && !listaInstituicoes.isEmpty()) {
                        instituicao = listaInstituicoes.get(0).getCodeInstituic();
                    }
                }

            } catch (Exception e) {
                ;
            }
        }// if (instituicao == null)
    }

    /**
     * Prefers the public period covering today and otherwise takes the earliest. Both queries need
     * year and institution, so it must run after inicializarInstituicao or periodoHorario stays
     * null.
     */
    public void inicializarPeriodoLetivo() throws DataSetException {

        if (periodoHorario == null) {
            Query<TablePeriodoHorario> query = this.getQueryPeriodosLetivos();
            // this_ is the root-table alias that Hibernate criteria queries use in generated SQL.
            query.addFilter(new Filter(FilterType.SQL, "TRUNC(SYSDATE) BETWEEN TRUNC(this_.DT_INICIO) AND TRUNC(this_.DT_FIM)"));

            List<TablePeriodoHorario> listaPeriodos = query.asList();
            if (listaPeriodos == null || listaPeriodos.isEmpty()) {
                listaPeriodos = this.getQueryPeriodosLetivos().asList();
            }

            if (listaPeriodos != null && !listaPeriodos.isEmpty()) {
                periodoHorario = listaPeriodos.get(0).getId();
            }
        }// if (periodoHorario == null)
    }

    /**
     * Order matters: the year is validated and defaulted first, then the institution, which needs
     * the year, then the period, which needs both. The default year is the first in the list, i.e.
     * the newest open year.
     */
    @Execute
    public void main() throws MissingContextException, RuleGroupException, DataSetException, BusinessException, HibernateException, IdentityManagerException, NetpaUserPreferencesException, InternalFrameworkException, ALRATROException, ConfigurationException {

        List<TableLectivo> listaAnos   = getListaAnosLectivos();
        Boolean                     foundLetivo = false;

        if (anoLetivo != null) {
            for (TableLectivo letivo : listaAnos) {
                if (letivo.getCodeLectivo().equals(anoLetivo)) {
                    foundLetivo = true;
                    break;
                }
            }// for (TableLectivo letivo : listaAnos)

            if (!foundLetivo) {
                anoLetivo = null;
            }
        }//if (anoLetivo != null)

        if (anoLetivo == null && listaAnos != null && !listaAnos.isEmpty()) {
            anoLetivo = listaAnos.get(0).getCodeLectivo();
        }//if (anoLetivo == null);

        if (StringUtils.isBlank(codeDocencia)) {
            codeDocencia = "M";
        }

        this.inicializarInstituicao();
        this.inicializarPeriodoLetivo();
    }
}// class AbstractHorario
