/*
 * Supplies computed grid columns for room reservation records (ReservaSalas), resolving each
 * calculated field ID in getValue to a display string, often HTML with a status icon. prepareData
 * must run on the page of results first: it loads two caches in two batch queries, schedule
 * configurations keyed by reference field and occupation details keyed by reference field, date
 * and occupation number. getValue and getDetailsSala then read those maps. Workflow state drives
 * detailsReservaSalaEquipamento, while detailsSala and salaEquipamentoCalc query the reservation's
 * equipment rows per record. Labels come from the messages map given to the constructor.
 */
package pt.bratevex.alratro.entities.cshnet.requisicaosalas.calcfields;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Hibernate;

import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterType;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.dif.startup.DIFGeneralConfigurationParameters;
import pt.bratevex.dif.workflow.WorkflowAPIInstance;
import pt.bratevex.dif.workflow.WorkflowManager;
import pt.bratevex.dif.workflow.exceptions.WorkflowException;
import pt.bratevex.log.LogLevel;
import pt.bratevex.alratro.entities.cshnet.requisicaosalas.reservaSalasEquipamentos.AbstractReservaSalasEquipamentoWorkflow;
import pt.bratevex.alratro.model.data.csh.ConfiguracaoHorario;
import pt.bratevex.alratro.model.data.csh.DetalheOcupacao;
import pt.bratevex.alratro.model.data.csh.OcupacoesId;
import pt.bratevex.alratro.model.data.csh.TableSala;
import pt.bratevex.alratro.model.data.web_csh.ReservaEquipSalas;
import pt.bratevex.alratro.model.data.web_csh.ReservaSalas;
import pt.bratevex.alratro.model.impl.ALRATRODirectoryImpl;
import pt.bratevex.alratro.model.rules.CSHRules;
import pt.bratevex.alratro.model.storedprocs.ALRATROStoredProcedures;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.DateUtils;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Holds caches for one page of results, which each prepareData call replaces, so an instance
 * serves one result set at a time.
 */
@SuppressWarnings("unused")
public class ConfiguracaoHorarioForOcupacaoCalcField extends AbstractCalcField {

    /**
     * Schedule configuration per reference field, filled by prepareData and null until then, so
     * getValue on a record with an occupation needs prepareData to have run first.
     */
    Map<Long, ConfiguracaoHorario> configuracoesHorarioCache = null;

    /**
     * Occupation details keyed by generateOcupacaoKey, filled by prepareData and read only by
     * getDetailsSala.
     */
    Map<String, DetalheOcupacao>   ocupacoesCache            = null;

    /**
     * Localized labels looked up by key, such as lotacao, salaDiferente and alocacaoSemSala; a
     * missing key is concatenated into the text as null.
     */
    private Map<String, String>    messages                  = null;

    public ConfiguracaoHorarioForOcupacaoCalcField(Map<String, String> messages) {

        this.messages = messages;
    }

    /**
     * Builds the lookup key that prepareData and getDetailsSala must produce identically; for
     * reference 12, a date and occupation 3 it gives 12_, then the formatted date, then _3, and a
     * null part is concatenated as null.
     */
    private static String generateOcupacaoKey(Long campoReferencia, Date date, Long numberOcupacao) {

        return campoReferencia + "_" + DateUtils.simpleDateToString(date) + "_" + numberOcupacao;
    }

    /**
     * Describes the workflow outcome of a reservation. It returns '-' when there is no workflow
     * instance, or while the instance is running and the state code is not 2. It returns an error
     * icon when the instance ended without success and the state is not 2. Otherwise it returns an
     * OK icon followed by the room abbreviation, building and capacity when a room is set.
     */
    private String getDetailsReserva(ReservaSalas data) throws DataSetException, ConfigurationException,
    WorkflowException {

        String desc = "-";

        WorkflowManager workflowManager = WorkflowManager.getInstance();
        if (data.getWorkflowInstanceId() != null) {
            WorkflowAPIInstance workflowAPIinstance = workflowManager.getWorkflowInstance(data.getWorkflowInstanceId());

            // State code 2 takes this branch even on a running instance, and in the inner test it
            // also overrides a final state that is not a success.
            if (workflowAPIinstance != null
                && (workflowAPIinstance.isFinal() || data.getTableEstReserva().getCodeEstado().equals(2L))) {
                if (!workflowAPIinstance.getState().getStateRecord().isIsFinalSuccess()
                    && !data.getTableEstReserva().getCodeEstado().equals(2L)) {

                    desc="<img src=\"img/spacer.gif\" class=\"iconImageInlineGridLeft inlineError\" title=\"\"/>";

                } else {
                    TableSala sala = data.getTableSala();
                    if (sala != null) {

                        desc = sala.getDescAbreviatura() + " (" + sala.getTableEdificio().getDescEdificio() + " - "
                               + messages.get("lotacao") + " " + sala.getNumberLotacao().toString() + ")</span>";
                    }
                    // The OK icon is prefixed even when no room is set, which gives the icon
                    // followed by '-'.
                    desc = "<img src=\"img/spacer.gif\" class=\"iconImageInlineGridLeft inlineOK\" title=\"\"/>" + desc;
                }
            } 
        }

        return desc;
    }
        /**
         * Builds the room cell. With an occupation, the room comes from the cached occupation
         * detail, as set out below, and the text carries building and capacity plus a status
         * tooltip. Without one, the state code picks a validating icon for 1, an error icon for 3
         * or 4, and '-' for any other state.
         */
        private String getDetailsSala(ReservaSalas data) {

        String descSala = "-";

        TableSala sala = data.getTableSala();

        if (data.getOcupacoes() != null) {

            // Relies on prepareData having filled ocupacoesCache; an occupation absent from the
            // cache reads as having no allocated room.
            DetalheOcupacao detalheOcupacao = ocupacoesCache.get(generateOcupacaoKey(data.getOcupacoes().getId()
                .getCampoReferencia(), data.getOcupacoes().getId().getDateOcupacao(), data.getOcupacoes().getId()
                    .getNumberOcupacao()));

            // A missing detail, or one with no room, clears the requested room, so the
            // "alocacaoSemSala" branch below is taken.
            if (detalheOcupacao == null || detalheOcupacao.getTableSala() == null) {
                sala = null;
            } else {
                // sala is still the requested room here. A detail's room replaces a different or
                // missing requested room.
                if (sala == null || !sala.getCodeSala().equals(detalheOcupacao.getTableSala().getCodeSala())) {
                    sala = detalheOcupacao.getTableSala();
                }
            }

            if (sala != null) {

                descSala = sala.getDescSala() + " (" + sala.getTableEdificio().getDescEdificio() + " - "
                           + messages.get("lotacao") + " " + sala.getNumberLotacao().toString() + ")</span>";

                // The reservation state description becomes the icon tooltip, extended below when
                // the room differs.
                String title = data.getTableEstReserva().getDescEstado();

                // The room shown is compared against the requested room. A different allocated
                // room, or one with no room requested, is flagged with "salaDiferente" in both the
                // tooltip and the text.
                if (data.getTableSala() == null || !sala.getCodeSala().equals(data.getTableSala().getCodeSala())) {

                    title = title + " - " + messages.get("salaDiferente");

                    descSala = "<img src=\"img/spacer.gif\" class=\"iconImageInlineGridLeft inlineOK\" title=\"" + title
                               + "\"/>" + descSala + " - " +  messages.get("salaDiferente");
                } else {
                    // When the shown room matches the requested one, the OK icon is added only if
                    // the reservation has equipment rows; with none, descSala stays as plain text
                    // without an icon. A query failure is printed and leaves the list empty, which
                    // gives the same plain text.
                    List<ReservaEquipSalas> reservaEquipSalas = new ArrayList<ReservaEquipSalas>();
                    try {
                        reservaEquipSalas = ReservaEquipSalas
                            .getDataSetInstance()
                            .query()
                            .addJoin(ReservaEquipSalas.FK().reservaSalas(), JoinType.NORMAL)
                            .addJoin(ReservaEquipSalas.FK().tableEquipamentos(), JoinType.NORMAL)
                            .equals(ReservaEquipSalas.FK().reservaSalas().NUMBERPEDIDO(),
                                data.getNumberPedido().toString()).asList();
                    } catch (DataSetException e) {
                        e.printStackTrace();
                    }

                    if (!reservaEquipSalas.isEmpty()) {
                        String result = "";
                        if (data.getTableSalaId() != null) {
                            result = data.getTableSala().getDescSala() + " (";
                        }

                        for (int i = 0; i < reservaEquipSalas.size(); i++) {
                            ReservaEquipSalas reservaEquipSala = reservaEquipSalas.get(i);

                            if (i != 0) {
                                result += ", ";
                            }
                            result += reservaEquipSala.getTableEquipamentos().getDescEquipamento();
                        }
                        if (data.getTableSalaId() != null) {
                            result += ")";
                        }

                        descSala = "<img src=\"img/spacer.gif\" class=\"iconImageInlineGridLeft inlineOK\" title=\""
                                   + title + "\"/>"
                                   + descSala;
                    }

                }

            } else {
                // No room could be resolved for the occupation, so the cell shows an info icon and
                // an alert span with the alocacaoSemSala label.
                descSala = "<img src=\"img/spacer.gif\" class=\"iconImageInlineGridLeft inlineInfo\" title=\""
                           + messages.get("alocacaoSemSala") + "\"/><span class=\"alert\">"
                           + messages.get("alocacaoSemSala") + "</span>";
            }
        } else if (data.getTableEstReserva().getCodeEstado().equals(1L)) {
            descSala = "<img src=\"img/spacer.gif\" class=\"iconImageInlineGridLeft inlineValidatingIcon\" title=\""
                       + data.getTableEstReserva().getDescEstado() + "\"/>";
        } else if (data.getTableEstReserva().getCodeEstado().equals(3L) ||
            data.getTableEstReserva().getCodeEstado().equals(4L)) {
            descSala = "<img src=\"img/spacer.gif\" class=\"iconImageInlineGridLeft inlineError\" title=\""
                       + data.getTableEstReserva().getDescEstado() + "\"/>";
        }

        return descSala;

    }

    /**
     * No ordering field is offered for these calculated columns.
     */
    public String getOrderByField() {

        return null;
    }

    /**
     * Dispatches on the calculated field ID, compared without case, and returns null for an
     * unknown ID. Most fields prefer the reservation's own values and fall back to the cached
     * schedule configuration of its occupation, so prepareData must have run for records with an
     * occupation.
     */
    public String getValue(Object record, String calcFieldID) {

        ReservaSalas data = (ReservaSalas) record;

        // config is null for records without an occupation, or whose reference field had no
        // configuration loaded.
        ConfiguracaoHorario config = (data.getOcupacoes() == null) ? null : configuracoesHorarioCache.get(data
            .getOcupacoes().getId().getCampoReferencia());

        if ("detailsInstituicao".equalsIgnoreCase(calcFieldID)) {
            if (data.getTableInstituic() != null) {
                return data.getTableInstituic().getDescInstituic();
            } else if (config != null) {
                return config.getConfigInstituicao().getTableInstituic().getDescInstituic();
            }
            return null;
        } else if ("detailsAnoLectivo".equalsIgnoreCase(calcFieldID)) {
            if (data.getTableLectivo() != null) {
                return ALRATROStoredProcedures.getAnoLectivoDescription(data.getTableLectivo().getCodeLectivo());
            } else if (config != null) {
                return ALRATROStoredProcedures.getAnoLectivoDescription(config.getId().getCodeLectivo());
            }
            return "";
        } else if ("horaInicioStr".equalsIgnoreCase(calcFieldID)) {
            // The reservation's own start is used only when it also has a reservation date.
            // Otherwise the configuration's start applies, and only when the occupation is already
            // initialized in Hibernate.
            if ((data.getDateReserva() != null) && (data.getHoraInicio() != null)) {
                return CSHRules.minutesToHoursString(data.getHoraInicio());
            } else if (config != null && data.getOcupacoes() != null
                       && Hibernate.isInitialized(data.getOcupacoes())) {
                return CSHRules.minutesToHoursString(config.getId().getHoraInicio());
            }
            return "";
        } else if ("horaFimStr".equalsIgnoreCase(calcFieldID)) {
            // End time has no configuration fallback; without a date or an end time the result is
            // empty.
            if ((data.getDateReserva() != null) && (data.getHoraFim() != null)) {
                return CSHRules.minutesToHoursString(data.getHoraFim());
            }
            return "";
        } else if ("duracao".equalsIgnoreCase(calcFieldID)) {
            // Duration comes from the reservation when it has a date and a start time, otherwise
            // from the initialized occupation.
            if ((data.getDateReserva() != null) && (data.getHoraInicio() != null)) {
                return CSHRules.minutesToHoursString(data.getDuracaoAula());
            } else if (config != null && data.getOcupacoes() != null
                       && Hibernate.isInitialized(data.getOcupacoes())) {
                return CSHRules.minutesToHoursString(data.getOcupacoes().getDuracaoAula());
            }
            return "";
        } else if ("detailsOcupacao".equalsIgnoreCase(calcFieldID)) {
            // Formats the date, a space, the start, then the duration in brackets, using the same
            // sources and precedence as the separate start and duration fields, but returns null
            // rather than an empty string when neither source applies.
            if ((data.getDateReserva() != null) && (data.getHoraInicio() != null)) {
                return DateUtils.simpleDateToString(data.getDateReserva()) + " "
                       + CSHRules.minutesToHoursString(data.getHoraInicio().longValue()) + " ("
                       + CSHRules.minutesToHoursString(data.getDuracaoAula().longValue()) + ")";
            } else if (config != null && data.getOcupacoes() != null
                       && Hibernate.isInitialized(data.getOcupacoes())) {
                return DateUtils.simpleDateToString(data.getOcupacoes().getId().getDateOcupacao()) + " "
                       + CSHRules.minutesToHoursString(config.getId().getHoraInicio().longValue()) + " ("
                       + CSHRules.minutesToHoursString(data.getOcupacoes().getDuracaoAula().longValue()) + ")";
            }
            return null;
        } else if ("detailsSala".equalsIgnoreCase(calcFieldID)) {
                return getDetailsSala(data);

        } else if ("detailsReservaSalaEquipamento".equalsIgnoreCase(calcFieldID)) {
            // Workflow, data and configuration errors are printed and the cell becomes null.
            try {
                return  getDetailsReserva(data);
            } catch (DataSetException | ConfigurationException | WorkflowException e) {
                e.printStackTrace();
            }
            return null;

        } else if ("salaEquipamentoCalc".equalsIgnoreCase(calcFieldID)) {
            // With equipment: "Room (Eq1, Eq2)", or just "Eq1, Eq2" when there is no room id.
            // Without equipment: the room description, or an empty string without a room. An empty
            // string when the query fails.
            try {
                List<ReservaEquipSalas> reservaEquipSalas = ReservaEquipSalas
                                                                  .getDataSetInstance()
                                                                  .query()
                                                                  .addJoin(ReservaEquipSalas.FK().reservaSalas(), JoinType.NORMAL)
                                                                  .addJoin(ReservaEquipSalas.FK().tableEquipamentos(), JoinType.NORMAL)
                                                                  .equals(ReservaEquipSalas.FK().reservaSalas().NUMBERPEDIDO(), data.getNumberPedido().toString())
                                                                  .asList();
                if (!reservaEquipSalas.isEmpty()) {
                    String result = "";
                    // The room prefix depends on the room id, while the fallback below tests the
                    // room object itself.
                    if (data.getTableSalaId() != null) {
                        result = data.getTableSala().getDescSala() + " (";
                    }

                    // A comma and space precede every equipment name except the first, so
                    // Projector and Screen give Projector, Screen.
                    for (int i = 0; i < reservaEquipSalas.size(); i++) {
                        ReservaEquipSalas reservaEquipSala = reservaEquipSalas.get(i);

                        if (i != 0) {
                            result += ", ";
                        }
                        result += reservaEquipSala.getTableEquipamentos().getDescEquipamento();
                    }
                    if (data.getTableSalaId() != null) {
                        result += ")";
                    }
                    return result;
                }
                return data.getTableSala() == null ? "" : data.getTableSala().getDescSala();
            } catch (DataSetException e) {
                e.printStackTrace();
            }
            return "";

        } else if ("tipoReservaCalc".equalsIgnoreCase(calcFieldID)) {
            try {
                // Reservation type label in the default language from the general configuration; a
                // data error gives null.
                return AbstractReservaSalasEquipamentoWorkflow.getTipoReserva(
                    data, DIFGeneralConfigurationParameters.getInstance().getDefaultLanguage());
            } catch (DataSetException e) {
                e.printStackTrace();
            }
            return null;
        } else if ("dateReservaCalc".equalsIgnoreCase(calcFieldID)) {
            // Shows only the start date when the end is missing or equal to the start, otherwise
            // start - end. For example, the same date twice gives one date, and two different
            // dates are joined by a spaced hyphen.
            Date dataInicio = data.getDateReserva();
            Date dataFim = data.getDateFimReserva();

            String dateInicio = DateUtils.simpleDateToString(dataInicio);
            String dateFim = "";

            if (dataInicio != null && dataFim != null && !dataInicio.equals(dataFim)) {
                dateFim = DateUtils.simpleDateToString(dataFim);
            }
            if (StringUtils.isBlank(dateFim)) {
                return dateInicio;
            } else {
                return dateInicio + " - " + dateFim;
            }
        } else {
            return null;
        }
    }

    /**
     * Loads both caches for the current page and replaces any left by a previous call.
     * Configurations come from one query filtered by the comma-separated reference fields and
     * joined with the institution. Occupation details come from one query filtered by tuples of
     * reference field, date and number. That query is left-joined with room and building, so
     * details without a room are still returned.
     */
    @SuppressWarnings("serial")
    @Override
    public void prepareData(List<IBeanAttributes> results) {

        String ocupacoesCamposReferenciaIDs = CollectionUtils.listToCommaSeparatedString(results,
            ReservaSalas.FK().ocupacoes().id().CAMPOREFERENCIA());

        configuracoesHorarioCache = new HashMap<Long, ConfiguracaoHorario>();

        ocupacoesCache = new HashMap<String, DetalheOcupacao>();

        try {

            Query<ConfiguracaoHorario> query = new ALRATRODirectoryImpl(null).getCSH().getConfiguracaoHorarioDataSet()
                .query().in("campoReferencia", ocupacoesCamposReferenciaIDs);

            query.addJoin(ConfiguracaoHorario.FK().configInstituicao(), JoinType.NORMAL);
            query.addJoin(ConfiguracaoHorario.FK().configInstituicao().tableInstituic(), JoinType.NORMAL);

            // The configuration query runs only when at least one reference field was collected;
            // otherwise configuracoesHorarioCache stays empty.
            if (StringUtils.isNotEmpty(ocupacoesCamposReferenciaIDs)) {
                for (ConfiguracaoHorario config : query.asList()) {
                    // A later configuration with the same reference field replaces an earlier one.
                    configuracoesHorarioCache.put(config.getCampoReferencia(), config);
                }
            }


            Query<DetalheOcupacao> queryDO = new ALRATRODirectoryImpl(null).getCSH().getDetalheOcupacaoDataSet().query();
            queryDO.addJoin(DetalheOcupacao.FK().tableSala(), JoinType.LEFT_OUTER_JOIN);
            queryDO.addJoin(DetalheOcupacao.FK().tableSala().tableEdificio(), JoinType.LEFT_OUTER_JOIN);

            StringBuffer filter = new StringBuffer();

            // Each record with an occupation adds one tuple such as
            // (12,to_date('<date>','dd/MM/yyyy'),3), so the formatted date must follow that mask.
            // Records without an occupation are skipped, and repeated occupations add repeated
            // tuples.
            for (IBeanAttributes bean : results) {

                ReservaSalas reserva = (ReservaSalas) bean;

                if (reserva.getOcupacoes() != null) {

                    OcupacoesId id = reserva.getOcupacoes().getId();
                    if (filter.length() > 0) {
                        filter.append(",");
                    }
                    filter.append("(" + id.getCampoReferencia() + ",to_date('"
                                  + DateUtils.simpleDateToString(id.getDateOcupacao()) + "','dd/MM/yyyy'),"
                                  + id.getNumberOcupacao() + ")");
                }
            }

            // With no tuple, no record has an occupation, so the detail query is skipped and
            // ocupacoesCache stays empty.
            if (filter.length() > 0) {
                queryDO.addFilter(new Filter(FilterType.SQL, "(CAMPO_REFERENCIA, DT_OCUPACAO, NR_OCUPACAO) in ("
                                                             + filter.toString() + ")"));
                for (DetalheOcupacao detOcupacao : queryDO.asList()) {
                    // Keys use the same generateOcupacaoKey form as the lookup in getDetailsSala.
                    ocupacoesCache.put(generateOcupacaoKey(detOcupacao.getId().getCampoReferencia(), detOcupacao
                        .getId().getDateOcupacao(), detOcupacao.getId().getNumberOcupacao()), detOcupacao);
                }
            }

        } catch (DataSetException e) {
            // The error is logged, not thrown, so rendering continues with whatever the caches
            // hold, possibly nothing.
            new BusinessException("Erro ao ler os dados da configuração de horário", e).log(LogLevel.ERROR);
        }
    }
}
