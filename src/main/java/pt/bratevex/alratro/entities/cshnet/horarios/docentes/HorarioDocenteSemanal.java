/*
 * Backs a teacher's weekly timetable page. getHorarioDataSet builds one Oracle SQL dataset of the
 * week's events for the selected academic year and institution. When configured, it adds
 * allocations and the free cells the teacher may book. handleRestActions serves calendar REST
 * calls against that dataset: a PUT with a new start goes to handleHorarioAlterarDataAula, which
 * unbooks the lesson and books it again at the new slot in one transaction, then starts a job that
 * emails the enrolled students. The fields title, dataAnterior and novaData are written during
 * that move and read later by the job. Timetable cells and configuration are looked up per year
 * and institution, with the cells cached in the session.
 */
package pt.bratevex.alratro.entities.cshnet.horarios.docentes;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.hibernate.HibernateException;
import org.hibernate.Session;

import pt.bratevex.dif.controller.objects.RESTAction;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.CustomParameters;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.stage.Callback;
import pt.bratevex.dif.dem.annotations.stage.Execute;
import pt.bratevex.dif.dem.annotations.stage.Init;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.parameters.IParameter;
import pt.bratevex.dif.dem.objects.parameters.IParameters;
import pt.bratevex.dif.dem.objects.parameters.types.AbstractParameter;
import pt.bratevex.dif.exception.DIFExceptionWithClientHandlerInfo;
import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.model.dataset.AbstractBasicListProcessor;
import pt.bratevex.dif.model.dataset.ConditionOperator;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterType;
import pt.bratevex.dif.model.dataset.GroupFunction;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.model.hibernate.HibernateUtil;
import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.dif.model.sql.SQLDataSet;
import pt.bratevex.dif.model.sql.SQLDialect;
import pt.bratevex.dif.presentation.restfull.RESTfullResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetCalendar;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.ValueOf;
import pt.bratevex.dif.rgpd.api.exceptions.RGPDException;
import pt.bratevex.dif.rules.objects.rules.RuleResult;
import pt.bratevex.dif.utils.jobs.SingleRunJob;
import pt.bratevex.dif.utils.mail.MailAction;
import pt.bratevex.dif.utils.mail.MailType;
import pt.bratevex.alratro.ALRATROException;
import pt.bratevex.alratro.entities.cshnet.horarios.docentes.calcfield.ControloCelulaCalcField;
import pt.bratevex.alratro.entities.mail.BulkMailPersistentPool;
import pt.bratevex.alratro.model.ALRATROFactory;
import pt.bratevex.alratro.model.data.cse.Inscri;
import pt.bratevex.alratro.model.data.cse.Turma;
import pt.bratevex.alratro.model.data.csh.ConfigBaseHorario;
import pt.bratevex.alratro.model.data.csh.ConfiguracaoHorario;
import pt.bratevex.alratro.model.data.csh.ConfiguracaoHorarioId;
import pt.bratevex.alratro.model.data.csh.DetalheAula;
import pt.bratevex.alratro.model.rules.CSHRules;
import pt.bratevex.alratro.model.rules.csh.config.CSHHorariosConfiguration;
import pt.bratevex.alratro.rgpd.ConsentsALRATRO;
import pt.bratevex.alratro.users.preferences.NetpaUserPreferencesException;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.NumericUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Stage for the weekly calendar view; it adds the minimum cell duration to the page and lets the
 * teacher drag a lesson to a new slot, subject to the scheduling rules in CSHRules.
 */
@StageDefinition(name = "Horário semanal do Docente", service = "HorarioDocenteService")
@View(target = "cshnet/docentes/horariodocentesemanal.jsp")
@Callback
public class HorarioDocenteSemanal extends AbstractHorarioDocente {
    /**
     * Base name of the session attribute that holds the cell map; getSessionKey appends year and
     * institution, giving "configuracoesHorario-<year>-<institution>", so different selections
     * never share a cache entry.
     */
    private static final String     CONFIGURACOES_HORARIO_SESSION_KEY = "configuracoesHorario";
    /**
     * Parses the calendar's Start/End values, which carry a literal 'T' between date and time and
     * no zone, so they are read in the JVM default time zone.
     */
    private SimpleDateFormat        sdf                               = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    /**
     * Passed unchanged to ControloCelulaCalcField when the calculated calendar fields are built.
     */
    @Parameter(preventSQLInjection = true)
    protected String                identificador;
    /**
     * Declared default is false, yet getModoAlteracaoAlocacao still guards against null before
     * returning it.
     */
    @Parameter(defaultValue = "false")
    protected Boolean               modoAlteracaoAlocacao;
    @Parameter(preventSQLInjection = true)
    protected String                turmaid;
    /**
     * Start text of the lesson before a move, copied from the event's startdtstr; placed into the
     * {dataAnterior} slot of the notification body.
     */
    private String                  dataAnterior;
    /**
     * Start text of the lesson after a move, read back from the calendar query; placed into
     * {novaData} in the notification body.
     */
    private String                  novaData;
    /**
     * Lesson title with "<br />" turned into " - ", used for {aula} in both the mail subject and
     * the mail body.
     */
    private String                  title;

    /**
     * Looks the parameter up by the exact key "periodoHorario"; when the framework has no such
     * parameter nothing is changed and no error is raised.
     */
    @CustomParameters
    protected void customizeParameters(IParameters parameters) throws ParameterException {

        // "periodohorario". Metodo necessario para tornar o parametro obrigatorio
        IParameter<?> parPeriodoHorario = parameters.getAllAvailableParameters().getParameter("periodoHorario");
        if (parPeriodoHorario != null) {
            ((AbstractParameter<?>) parPeriodoHorario).setRequired(true);
        }
    }

    /**
     * super.main runs first so the inherited year, institution and teacher are set before they
     * feed the filters below.
     */
    @Execute
    public void execute() throws Exception {
        super.main();
        Query<ConfigBaseHorario> query = alratro.getCSH().getConfigBaseHorarioDataSet().query();
        query.addGroupFunction(GroupFunction.MIN, "horaInicial");
        query.addGroupFunction(GroupFunction.MAX, "horaFinal");
        query.addGroupFunction(GroupFunction.MAX, "duracaoMinima");
        // The configuration rows are filtered to the current year and institution, then grouped by
        // those two keys, so at most one aggregated row comes back.
        query.addFilter(
                new Filter(ConfigBaseHorario.FK().configInstituicaos().tableLectivo().CODELECTIVO(), FilterType.EQUALS, getCodeAnoLectivo()));
        query.addFilter(new Filter(ConfigBaseHorario.FK().configInstituicaos().tableInstituic().CODEINSTITUIC(), FilterType.EQUALS,
                getCodeInstituicao()));
        query.groupBy(ConfigBaseHorario.FK().configInstituicaos().tableLectivo().CODELECTIVO(), ConfigBaseHorario.FK().configInstituicaos()
                .tableInstituic().CODEINSTITUIC());
        List<ConfigBaseHorario> config = query.asList();
        BigDecimal duracaoMinima = null;
        // With no configuration row the view gets 30. With a row, the largest duracaoMinima across
        // the grouped rows is used; the MIN/MAX of the hours are computed but not read here.
        if (config.size() > 0) {
            duracaoMinima = config.get(0).getGroupMax("duracaoMinima");
        } else {
            duracaoMinima = new BigDecimal("30");
        }
        // Stored as a long under "duracaoMinima" for the view, where it sets the size of a
        // calendar slot in minutes.
        context.addStageResult("duracaoMinima", duracaoMinima.longValue());
    }

    protected String getCodeAnoLectivo() throws Exception {
        return StringUtils.toStringOrNull(anoLetivo);
    }

    protected String getCodeInstituicao() throws Exception {
        return StringUtils.toStringOrNull(instituicao);
    }

    /**
     * Builds the map from the year/institution's ConfiguracaoHorario rows keyed by
     * campoReferencia, so a later row with the same key replaces an earlier one. Once stored in
     * the session it is reused as is; this code never rebuilds it.
     */
    @SuppressWarnings("unchecked")
    private Map<Long, ConfiguracaoHorario> getConfiguracoesHorario() throws Exception {
        Map<Long, ConfiguracaoHorario> result = (Map<Long, ConfiguracaoHorario>) context.getSession()
                .getAttribute(getSessionKey(CONFIGURACOES_HORARIO_SESSION_KEY));
        if (result == null) {
            Query<ConfiguracaoHorario> query = ConfiguracaoHorario.getDataSetInstance().query();
            query.addFields(ConfiguracaoHorario.FK().id(), ConfiguracaoHorarioId.Fields.values());
            query.equals(ConfiguracaoHorario.FK().id().CODEINSTITUICAO(), getCodeInstituicao());
            query.equals(ConfiguracaoHorario.FK().id().CODELECTIVO(), getCodeAnoLectivo());
            result = new HashMap<Long, ConfiguracaoHorario>();
            for (ConfiguracaoHorario configuracaoHorario : query.asList()) {
                result.put(configuracaoHorario.getCampoReferencia(), configuracaoHorario);
            }
            context.getSession().addAttribute(getSessionKey(CONFIGURACOES_HORARIO_SESSION_KEY), result);
        }
        return result;
    }

    /**
     * True only when the global configuration allows teachers to change allocations and this
     * request asked for that mode; it reads the field directly, not through
     * getModoAlteracaoAlocacao.
     */
    public Boolean getDocentePodeAlterarAlocacaoAula() throws ConfigurationException {

        return CSHHorariosConfiguration.getInstance().getDocentePodeAlterarAlocacaoAula() && modoAlteracaoAlocacao;
    }

    /**
     * The outer select wraps a union built from the header/body queries, optional allocations and
     * optional free cells. Every branch must return the same columns in the same order for the
     * union to be valid.
     */
    @Override
    public SQLDataSet getHorarioDataSet()
            throws HibernateException, IdentityManagerException, NetpaUserPreferencesException, InternalFrameworkException, ALRATROException,
            ConfigurationException, DataSetException {
        // "-" and "-1" replace a missing year or institution so the concatenated SQL stays well
        // formed.
        String fltAnoLetivo = "-";
        if (anoLetivo != null) {
            fltAnoLetivo = anoLetivo;
        }
        String fltInstituicao = "-1";
        if (instituicao != null) {
            fltInstituicao = instituicao.toString();
        }
        StringBuffer buf = new StringBuffer();

        buf.append("select id,  startDt, endDt, startDtStr, endDtStr,\n");
        // The title may hold the token OBSERVACOES; it is replaced by the notes, or by an empty
        // string when notes is null (decode maps null to '').
        buf.append(
                "       replace(title, 'OBSERVACOES', decode(notes, null, '', notes))   title, turma_id , campoReferencia, dateOcupacao,numberOcupacao, numberDetalhe, cd_sala,cd_tipo_ocupacao , IDENTIFICADOR, notes ocupacoes_observacoes\n");
        buf.append("from (\n");
        buf.append(getHeaderQueryHorarioSemanal());
        buf.append(getBodyQueryHorarioSemanal(fltAnoLetivo, fltInstituicao));
        // Allocations join the union only when the horarios configuration asks for them.
        if (CSHHorariosConfiguration.getInstance().getMostraAlocacoesNosHorarios()) {
            buf.append(getHeaderQueryAlocacoes(fltAnoLetivo, fltInstituicao));
        }
        // Adds every available cell as an empty event (NULL title, turma_id and ids) so the
        // teacher can drop a lesson on it. Such rows have no turma_id, so a PUT on them returns
        // the "not allowed" response.
        if (getDocentePodeAlterarAlocacaoAula()) {
            String cdDocente = StringUtils.toStringOrNull(docente.getDocente().getCodeFuncionario());
            buf.append("UNION\n");
            buf.append("SELECT\n");
            // The id joins institution, day date and start minute, for example institution 1, day
            // <date>, start 540 gives "1<date>540", so each free cell has its own id.
            buf.append("c.cd_instituicao || to_char(TRUNC(sysdate, 'iw')+DIA_SEMANA-2, 'YYYY-MM-DD') || c.hora_inicio AS ID,\n");
            buf.append("NULL AS title,\n");
            // TRUNC(sysdate,'iw') is Monday of the current ISO week, so DIA_SEMANA 2 gives Monday
            // and 8 gives Sunday. 1/1440 is one minute as a fraction of a day, so hora_inicio 540
            // places the start at 09:00.
            buf.append("(TRUNC(sysdate, 'iw')+DIA_SEMANA-2) + (1/1440*c.hora_inicio) AS startDt,\n");
            buf.append("(TRUNC(sysdate, 'iw')+DIA_SEMANA-2) + (1/1440*(c.hora_inicio + c.duracao_celula)) AS endDt,\n");
            buf.append("TO_CHAR(TRUNC(sysdate, 'iw')+DIA_SEMANA-2,'YYYY-MM-DD ') ||manu_csh.min_to_hora(hora_inicio) AS startDtStr,\n");
            // A cell ending at midnight would print 24:00; it is written as 00:00 instead.
            buf.append(
                    "TO_CHAR(TRUNC(sysdate, 'iw')+DIA_SEMANA-2,'YYYY-MM-DD ') ||REPLACE(manu_csh.min_to_hora(hora_inicio+DURACAO_CELULA),'24:00','00:00') AS endDtStr,\n");
            buf.append("NULL notes,\n");
            buf.append("NULL AS turma_id,\n");
            buf.append("c.campo_referencia as campoReferencia,\n");
            buf.append("(TRUNC(sysdate, 'iw')+DIA_SEMANA-2)  dateOcupacao,\n");
            buf.append("NULL AS numberOcupacao,\n");
            buf.append("NULL AS numberDetalhe,\n");
            buf.append("NULL AS cd_sala,\n");
            buf.append("NULL AS cd_tipo_ocupacao,\n");
            buf.append("NULL AS IDENTIFICADOR\n");
            buf.append("\n");
            buf.append("from   vwconfiguracao_horario c\n");
            buf.append("WHERE   c.celula_disponivel = 'S'\n");
            buf.append("and    c.cd_lectivo       = '" + fltAnoLetivo + "'\n");
            buf.append("and   (c.cd_instituicao   = " + fltInstituicao + ")\n");
            // Keeps only cells for which MANU_CSH.DOCENTE_DISPONIVEL_MARCAR returns 'S' for this
            // teacher, day, start, cell length and date. The date goes in as the text of a TO_DATE
            // call with doubled quotes.
            buf.append("AND MANU_CSH.DOCENTE_DISPONIVEL_MARCAR\n");
            buf.append("(c.cd_instituicao\n,c.cd_lectivo\n");
            buf.append(",C.DIA_SEMANA\n");
            buf.append(",C.HORA_INICIO\n");
            buf.append("," + cdDocente + "\n");
            buf.append(",C.DURACAO_CELULA\n");
            buf.append(",'TO_DATE (''' || TO_CHAR(TRUNC(sysdate, 'iw')+DIA_SEMANA-2,'DD-MM-YYYY ') || ''',''DD-MM-YYYY'')'\n");
            buf.append(",'S'\n,'N', 'S') = 'S'\n");
        }
        // Closes the subquery. Start and end strings are in YYYY-MM-DD HH:MI form, so sorting them
        // as text gives time order, with id breaking ties.
        buf.append("     )\n");
        buf.append("order by startDtStr, endDtStr, id\n");
        SQLDataSet ds = new SQLDataSet(alratro.getSession(), buf.toString(), SQLDialect.ORACLE);
        // "id" is the key used by getRecordFromQuery(eventId) when a PUT looks up the dragged
        // event.
        ds.setIdAttribute("id");

        return ds;
    }

    public String getIdentificador() {
        return identificador;
    }

    /**
     * Returns the configured message with {horas} replaced by the hour limit, or an empty string
     * when no limit is configured.
     */
    public String getMensagemLimiteHorasPodeAlterar() throws ConfigurationException {
        if (CSHHorariosConfiguration.getInstance().getPermiteAlterarAulaAteNumeroHorasAtes() != null) {
            return messages.get("mensageLimiteAlteracaoAula")
                    .replace("{horas}", CSHHorariosConfiguration.getInstance().getPermiteAlterarAulaAteNumeroHorasAtes().toString());
        } else {
            return "";
        }
    }

    public Boolean getModoAlteracaoAlocacao() {
        if (modoAlteracaoAlocacao == null) {
            modoAlteracaoAlocacao = false;
        }
        return modoAlteracaoAlocacao;
    }

    public void setModoAlteracaoAlocacao(Boolean modoAlteracaoAlocacao) {
        this.modoAlteracaoAlocacao = modoAlteracaoAlocacao;
    }

    /**
     * Used only for the cell-map cache.
     */
    private String getSessionKey(String key) throws Exception {
        return key + "-" + getCodeAnoLectivo() + "-" + getCodeInstituicao();
    }

    public String getTurmaid() {
        return turmaid;
    }

    /**
     * Moves a lesson: unbooks the old occurrence and books it again at the new start with the same
     * length, all in one transaction. Events without turma_id (free cells) get the default "not
     * allowed" response. Any failure rolls back and throws.
     */
    private RESTfullResponse handleHorarioAlterarDataAula(JSONResponseDataSetCalendar<GenericBeanAttributes> response, IBeanAttributes bean,
            String startStr, String endStr) throws Exception {
        RESTfullResponse restFullResponse = new RESTfullResponse(messages.get("accaoNaoPermitida"), false, null);
        if (StringUtils.isNotBlank(bean.getAttributeAsString("turma_id"))) {

            // Configuração
            Query<ConfigBaseHorario> query = alratro.getCSH().getConfigBaseHorarioDataSet().query();
            query.addGroupFunction(GroupFunction.MIN, "horaInicial");
            query.addGroupFunction(GroupFunction.MAX, "horaFinal");
            query.addGroupFunction(GroupFunction.MAX, "duracaoMinima");
            query.addGroupFunction(GroupFunction.MAX, "duracaoMaxima");
            query.addFilter(
                    new Filter(ConfigBaseHorario.FK().configInstituicaos().tableLectivo().CODELECTIVO(), FilterType.EQUALS, getCodeAnoLectivo()));
            query.addFilter(new Filter(ConfigBaseHorario.FK().configInstituicaos().tableInstituic().CODEINSTITUIC(), FilterType.EQUALS,
                    getCodeInstituicao()));
            query.groupBy(ConfigBaseHorario.FK().configInstituicaos().tableLectivo().CODELECTIVO(), ConfigBaseHorario.FK().configInstituicaos()
                    .tableInstituic().CODEINSTITUIC());
            List<ConfigBaseHorario> config = query.asList();
            // Defaults apply when no configuration row exists: 30-minute cells and no maximum.
            Long duracaoMinima = 30L;
            Long duracaoMaxima = 0L;
            if (config.size() > 0) {
                duracaoMinima = config.get(0).getGroupMax("duracaoMinima").longValue();
                duracaoMaxima = config.get(0).getGroupMax("duracaoMaxima").longValue();
            }
            // The request body may carry sobreposicaoErrorId, sent when the user confirms an
            // earlier overlap warning.
            Map<String, String> params = response.getBeanAttributesFromJSONRequestBody(context);
            // Dataset values arrive as strings and are parsed into Long.
            Long campoReferencia = new Long(bean.getAttributeAsString("campoReferencia"));
            Date dataOcupacao = (Date) bean.getAttribute("dateOcupacao");
            Long numeroOcupacao = new Long(bean.getAttributeAsString("numberOcupacao"));
            Long numeroDetalhe = new Long(bean.getAttributeAsString("numberDetalhe"));

            // The turma's composite id is rebuilt from the turma_id string; discipline, turma and
            // period code come from its parts.
            Turma turma = new Turma();
            turma.setAttributeFromString("id", bean.getAttributeAsString("turma_id"));

            Long codeDiscip = turma.getId().getCodeDiscip();
            String codeTurma = turma.getId().getCodeTurma();
            String codePeriodo = turma.getId().getCodeDuracao();
            // The teacher comes from the logged-in docente, not from the event row.
            Long codeDocente = docente.getCodeFuncionario();
            Long codeSala = new Long(bean.getAttributeAsString("cd_sala"));
            Long codeTipoOcupacao = new Long(bean.getAttributeAsString("cd_tipo_ocupacao"));
            // The notes column name is the ocupacoes OBSERVACOES path with dots replaced by
            // underscores.
            String observacoes = (String) bean.getAttribute(DetalheAula.FK().ocupacoes().OBSERVACOES().replace(".", "_"));

            Calendar startDate = Calendar.getInstance();
            startDate.setTime(sdf.parse(startStr));
            Calendar endDate = Calendar.getInstance();
            endDate.setTime(sdf.parse(endStr));

            // Calendar gives Sunday=1 and Monday=2 to Saturday=7. Mapping Sunday to 8 matches the
            // DIA_SEMANA convention (Monday=2 to Sunday=8) used in the SQL date arithmetic.
            Long newDiaSemana;
            if (startDate.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                newDiaSemana = 8L;
            } else {
                newDiaSemana = new Long(startDate.get(Calendar.DAY_OF_WEEK));
            }
            // Minutes since midnight, for example a 10:30 start gives 10*60+30 = 630.
            Long newHoraInicio = new Long(startDate.get(Calendar.HOUR_OF_DAY) * 60 + startDate.get(Calendar.MINUTE));

            // Lesson length in minutes. For 09:00 to 10:30 that is 90, and with duracaoMinima 30
            // it gives 3 cells. Integer division truncates, so 100 minutes would also give 3.
            Long duracaoAula = TimeUnit.MILLISECONDS.toMinutes(endDate.getTimeInMillis() - startDate.getTimeInMillis());
            Long totalCelulas = duracaoAula / duracaoMinima;

            Date novaDataOcupacao = new Date(startDate.getTimeInMillis());

            // The transaction is committed in the finally block only when success is true. Any
            // throw leaves success false and rolls it back, which also undoes the unbooking.
            Session session = ALRATROFactory.getSession(null);
            ALRATROFactory.openTransaction(null);

            boolean success = false;

            try {

                // Unbooking happens first. If it fails, booking is skipped and the unbooking's
                // failed result goes to the error branch below.
                RuleResult<Long> result = CSHRules.getInstance(alratro).horarioDesmarcarAula(campoReferencia, numeroOcupacao, numeroDetalhe,
                        dataOcupacao);

                if (result.isSuccess()) {
                    title = bean.getAttributeAsString("title").replace("<br />", " - ");
                    dataAnterior = bean.getAttributeAsString("startdtstr");
                    // With no echoed error, all tests run. An error code listed in
                    // errosPermitemSobreposicao books with the overlap allowed and no tests. A
                    // code listed only in errosPermitemSemTestes skips tests but still refuses the
                    // overlap. Any other code keeps full tests.
                    Long sobreposicaoErrorId = NumericUtils.toLong(params.get("sobreposicaoErrorId"));
                    boolean efetuarTestes = true;
                    boolean marcarSobreposicao = false;
                    if (sobreposicaoErrorId != null) {
                        marcarSobreposicao = CSHRules.errosPermitemSobreposicao.contains(sobreposicaoErrorId);
                        if (!marcarSobreposicao) {
                            efetuarTestes = !CSHRules.errosPermitemSemTestes.contains(sobreposicaoErrorId);
                        } else {
                            efetuarTestes = false;
                        }
                    }

                    result = CSHRules.getInstance(alratro).horarioMarcarAula(new Long(getCodeInstituicao()), getCodeAnoLectivo(), newDiaSemana,
                            newHoraInicio, codeDiscip, codeTurma, codePeriodo, codeDocente, codeSala, totalCelulas, duracaoAula, novaDataOcupacao,
                            false, null, codeTipoOcupacao, observacoes, efetuarTestes, marcarSobreposicao);
                }
                if (result.isSuccess()) {
                    success = true;
                } else {
                    // SQL failures whose result code is in either "permitted" list become a
                    // warning dialog with an "ok" action, so the client can resend with
                    // sobreposicaoErrorId. handleRestActions rethrows this exception type
                    // unchanged; other SQL errors keep only their message.
                    if (result.getException() instanceof SQLException) {
                        String errorMsg = result.getException().getMessage();
                        if (result.getResult() != null && (CSHRules.errosPermitemSobreposicao.contains(result.getResult())
                                || CSHRules.errosPermitemSemTestes.contains(result.getResult()))) {
                            DIFExceptionWithClientHandlerInfo difExceptionWithClientHandlerInfo = new DIFExceptionWithClientHandlerInfo(errorMsg);
                            difExceptionWithClientHandlerInfo.setIcon("Ext.MessageBox.WARNING");
                            difExceptionWithClientHandlerInfo.addAction("ok", "");
                            throw difExceptionWithClientHandlerInfo;
                        } else {
                            throw new SQLException(errorMsg);
                        }
                    } else {
                        throw result.getException();
                    }
                }
                success = true;

                // The new booking's id (result value) is looked up by IDENTIFICADOR in the
                // calendar query. Its start text becomes novaData and the same record is sent back
                // to the client. This read happens before the commit.
                GenericBeanAttributes genericBeanAttributesRecordNovaDataAula = (GenericBeanAttributes) getCalendarData().getRESTfulExecutor()
                        .getQuery().equals("IDENTIFICADOR", result.getResult().toString()).singleValue();
                novaData = genericBeanAttributesRecordNovaDataAula.getAttributeAsString("startdtstr");

                // Notifies the enrolled students of the class about the change
                SingleRunJob newJob = new SingleRunJob(null, false) {

                    @Override
                    protected boolean executeEachTime() throws Exception {
                        try {
                            Query<Inscri> inscriQuery = alratro.getCSE().getInscriDataSet().query();
                            inscriQuery.setDistinct(true);
                            inscriQuery.addJoin(Inscri.FK().histPeriodos().histalun().alunos().individuo(), JoinType.NORMAL);
                            // Only enrolments with one of the listed status codes, in this year,
                            // period and discipline, are selected; setDistinct avoids duplicate
                            // rows from the student join.
                            inscriQuery.in(Inscri.FK().tableStatus().CODESTATUS(), "1,2,3,4,6,7,8,10,11,12");
                            inscriQuery.equals(Inscri.FK().tablePeriodolectivo().tableLectivo().CODELECTIVO(), getCodeAnoLectivo());
                            inscriQuery.equals(Inscri.FK().tablePeriodolectivo().tablePeriodos().CODEPERIODO(), codePeriodo);
                            inscriQuery.equals(Inscri.FK().tableDiscip().CODEDISCIP(), codeDiscip.toString());

                            // A student matches if the moved turma is their turma for any of the
                            // lesson-type columns, combined with OR.
                            inscriQuery.filterSet(
                                    ConditionOperator.OR).equals("codeTurmaT", codeTurma).equals("codeTurmaP", codeTurma)
                                                            .equals("codeTurmaE", codeTurma).equals("codeTurmaL", codeTurma)
                                                            .equals("codeTurmaOt", codeTurma).equals("codeTurmaOu", codeTurma)
                                                            .equals("codeTurmaS", codeTurma).equals("codeTurmaTc", codeTurma)
                                                            .equals("codeTurmaTp", codeTurma);

                            inscriQuery.processList(new AbstractBasicListProcessor<Inscri>() {

                                @Override
                                public void processBean(Inscri bean) {
                                    try {

                                        // Only the address allowed by the student's consents is
                                        // used; when it is empty the student is skipped.
                                        String emails = ConsentsALRATRO.getAllowedEmailForIndividuo(bean.getHistPeriodos().getHistalun().getAlunos().getIndividuo());

                                        if (StringUtils.isNotEmpty(emails)) {
                                            // Reads the outer field on purpose, because this local
                                            // name shadows it.
                                            String dataAnterior = HorarioDocenteSemanal.this.dataAnterior;
                                            String assunto = CSHHorariosConfiguration.getInstance().getAssuntoAulaAlterada();
                                            String corpo = CSHHorariosConfiguration.getInstance().getCorpoAulaAlterada();
                                            // Subject and body come from configuration with
                                            // {aula}, {dataAnterior} and {novaData} placeholders.
                                            assunto = assunto.replace("{aula}", title);
                                            corpo = corpo.replace("{aula}", title);
                                            corpo = corpo.replace("{dataAnterior}", dataAnterior).replace("{novaData}", novaData);
                                            MailAction mail = new MailAction();
                                            mail.setSubject(assunto);
                                            mail.setAddressTo(emails);
                                            mail.setBody(corpo);
                                            mail.setType(MailType.HTML);

                                            // The mail is queued in the persistent bulk pool
                                            // rather than sent at once.
                                            BulkMailPersistentPool.getPool().addAction(mail);
                                        }
                                    } catch (RGPDException e) {
                                        throw new RuntimeException(e);
                                    } catch (DataSetException e) {
                                        throw new RuntimeException(e);
                                    } catch (ConfigurationException e) {
                                        throw new RuntimeException(e);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }

                        return true;
                    }

                };

                newJob.start();
                context.getRequest().setRestAction(null);
                restFullResponse = new RESTfullResponse(true, genericBeanAttributesRecordNovaDataAula);
            } finally {
                // Commit or rollback depends only on the success flag. It is set just before the
                // read-back, so a failure while starting the job after that point still commits.
                if (success) {
                    session.getTransaction().commit();
                } else {
                    session.getTransaction().rollback();
                }
            }
        }
        return restFullResponse;
    }

    /**
     * Changes a lesson's length from a new end time, keeping day and start from the cached cell
     * given by the event's campoReferencia. Teacher and room from the request override the event's
     * own values when not blank.
     */
    private RESTfullResponse handleHorarioAlterarHoraFimAula(JSONResponseDataSetCalendar<GenericBeanAttributes> response, IBeanAttributes bean,
            String eventId, String endStr, String horaFimStr, String codeSalaStr, String codeDocenteStr) throws Exception {
        RESTfullResponse restFullResponse = new RESTfullResponse(messages.get("accaoNaoPermitida"), false, null);
        // Here the turma id attribute is named by the DetalheAula turma id path with dots replaced
        // by underscores, unlike "turma_id" in the move handler.
        if (StringUtils.isNotBlank(bean.getAttributeAsString(DetalheAula.FK().turma().id().path().replace(".", "_")))) {

            // Configuração
            Query<ConfigBaseHorario> query = alratro.getCSH().getConfigBaseHorarioDataSet().query();
            query.addGroupFunction(GroupFunction.MIN, "horaInicial");
            query.addGroupFunction(GroupFunction.MAX, "horaFinal");
            query.addGroupFunction(GroupFunction.MAX, "duracaoMinima");
            query.addGroupFunction(GroupFunction.MAX, "duracaoMaxima");
            query.addFilter(
                    new Filter(ConfigBaseHorario.FK().configInstituicaos().tableLectivo().CODELECTIVO(), FilterType.EQUALS, getCodeAnoLectivo()));
            query.addFilter(new Filter(ConfigBaseHorario.FK().configInstituicaos().tableInstituic().CODEINSTITUIC(), FilterType.EQUALS,
                    getCodeInstituicao()));
            query.groupBy(ConfigBaseHorario.FK().configInstituicaos().tableLectivo().CODELECTIVO(), ConfigBaseHorario.FK().configInstituicaos()
                    .tableInstituic().CODEINSTITUIC());
            List<ConfigBaseHorario> config = query.asList();
            Long duracaoMinima = 30L;
            Long duracaoMaxima = 0L;
            if (config.size() > 0) {
                duracaoMinima = config.get(0).getGroupMax("duracaoMinima").longValue();
                duracaoMaxima = config.get(0).getGroupMax("duracaoMaxima").longValue();
            }

            ConfiguracaoHorario configuracaoHorario = getConfiguracoesHorario().get(bean.getAttribute("campoReferencia"));
            Date dataOcupacao = (Date) bean.getAttribute("dateOcupacao");

            Long numeroOcupacao = (Long) bean.getAttribute("numberOcupacao");
            Long numeroDetalhe = (Long) bean.getAttribute("numberDetalhe");
            Turma turma = new Turma();
            turma.setAttributeFromString("id", bean.getAttributeAsString(DetalheAula.FK().turma().id().path().replace(".", "_")));

            Long codeDiscip = turma.getId().getCodeDiscip();
            String codeTurma = turma.getId().getCodeTurma();
            String codePeriodo = turma.getId().getCodeDuracao();
            Long codeDocente = (Long) bean.getAttribute("codeFuncionario");
            if (StringUtils.isNotBlank(codeDocenteStr)) {
                codeDocente = Long.valueOf(codeDocenteStr);
            }

            Long codeSala = (Long) bean.getAttribute("codeSala");
            if (StringUtils.isNotBlank(codeSalaStr)) {
                codeSala = Long.valueOf(codeSalaStr);
            }
            // horaFimStr is taken as minutes since midnight. Otherwise the end timestamp is
            // converted, for example 11:00 gives 660. If both are blank horaFim stays 0.
            Long horaFim = 0L;
            if (StringUtils.isNotBlank(horaFimStr)) {
                horaFim = Long.valueOf(horaFimStr);
            } else if (StringUtils.isNotBlank(endStr)) {
                Calendar endDate = Calendar.getInstance();
                endDate.setTime(sdf.parse(endStr));
                horaFim = new Long(endDate.get(Calendar.HOUR_OF_DAY) * 60 + endDate.get(Calendar.MINUTE));
            }

            // Length runs from the cell's start. For a start of 540 and an end of 660 that is 120
            // minutes, and with 30-minute cells totalCelulas is 4.
            Long duracaoAula = horaFim - configuracaoHorario.getId().getHoraInicio();
            Long totalCelulas = duracaoAula / duracaoMinima;

            // Only the upper bound is checked here. With no configuration row duracaoMaxima stays
            // 0, so any positive length is rejected with the tamanhoCelula message.
            if (duracaoAula > duracaoMaxima) {

                throw new Exception(messages.get("tamanhoCelula").replace("{duracaoCelulas}", CSHRules.minutesToHoursString(duracaoAula))
                        .replace("{duracaoMinima}", CSHRules.minutesToHoursString(duracaoMinima))
                        .replace("{duracaoMaxima}", CSHRules.minutesToHoursString(duracaoMaxima)));
            }

            RuleResult<Long> result = CSHRules.getInstance(alratro).horarioAlterarDuracaoAula(new Long(getCodeInstituicao()), getCodeAnoLectivo(),
                    configuracaoHorario.getId().getDiaSemana(), configuracaoHorario.getId().getHoraInicio(), codeDiscip, codeTurma, codePeriodo,
                    codeDocente, codeSala, totalCelulas, duracaoAula, dataOcupacao, false, null, configuracaoHorario.getCampoReferencia(),
                    numeroOcupacao, numeroDetalhe);

            // On success the updated event is re-read by eventId for the response. A failure
            // without an exception leaves the default "not allowed" response.
            if (result.isSuccess()) {
                context.getRequest().setRestAction(null);
                restFullResponse = new RESTfullResponse(true, getCalendarData().getRESTfulExecutor().getRecordFromQuery(eventId));
            } else {
                if (result.getException() != null) {
                    throw result.getException();
                }
            }
        }
        return restFullResponse;
    }

    /**
     * Always maps "turma" from cd_turma. When teachers may change allocations, one
     * ControloCelulaCalcField instance fills five display fields. GET requests get no action
     * response from this method.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void handleRestActions(JSONResponseDataSetCalendar<GenericBeanAttributes> response) throws Exception {
        response.addCalculatedField("turma", new ValueOf("cd_turma"));
        if (CSHHorariosConfiguration.getInstance().getDocentePodeAlterarAlocacaoAula()) {
            String fltAnoLetivo = "-";
            if (anoLetivo != null) {
                fltAnoLetivo = anoLetivo;
            }
            String fltInstituicao = "-1";
            if (instituicao != null) {
                fltInstituicao = instituicao.toString();
            }
            ControloCelulaCalcField controloCelulaCalcField = new ControloCelulaCalcField(messages, identificador, turmaid, modoAlteracaoAlocacao,
                    alratro, fltAnoLetivo, fltInstituicao, context);
            response.addCalculatedField("evt_title", controloCelulaCalcField);
            response.addCalculatedField("readOnly", controloCelulaCalcField);
            response.addCalculatedField("cell_color", controloCelulaCalcField);
            response.addCalculatedField("link_url", controloCelulaCalcField);
            response.addCalculatedField("location", controloCelulaCalcField);
        }
        // Only PUT is handled, and other methods keep the "not allowed" response. A PUT without
        // Start returns the looked-up event unchanged, and a PUT with Start moves the lesson.
        if (context.getRequest().getRestAction() != RESTAction.GET) {
            RESTfullResponse restFullResponse = new RESTfullResponse(messages.get("accaoNaoPermitida"), false, null);
            try {
                Map<String, String> params = response.getBeanAttributesFromJSONRequestBody(context);
                if (context.getRequest().getRestAction() == RESTAction.PUT) {
                    response.setHandleRESTActions(true, false, true, false);
                    String eventId = params.get("EventId");
                    String startStr = params.get("Start");
                    String endStr = params.get("End");
                    IBeanAttributes bean = response.getRESTfulExecutor().getRecordFromQuery(eventId);

                    if (StringUtils.isNotBlank(startStr)) {
                        restFullResponse = handleHorarioAlterarDataAula(response, bean, startStr, endStr);
                    } else {

                        restFullResponse = new RESTfullResponse(true, bean);
                    }

                }
            } catch (Exception e) {
                // Client-handler exceptions are rethrown so the warning dialog reaches the client.
                // Every other exception becomes a failed response carrying the message resolved by
                // HibernateUtil for the user's language.
                if (e instanceof DIFExceptionWithClientHandlerInfo) {
                    throw e;
                }
                restFullResponse = new RESTfullResponse(HibernateUtil.getMessage(e, context.getLanguage()).getMessage(), false, null);

            }
            response.setActionResponse(restFullResponse);
        }

    }

    @Init
    public void init() {
        tipoHorario = "S";
    }
}
