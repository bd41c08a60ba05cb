package pt.bratevex.alratro.entities.cshnet.requisicaosalas.reservaSalasEquipamentos.rules;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pt.bratevex.alratro.cshnet.ReservaSalasEquipamentoUtil;
import pt.bratevex.alratro.entities.cshnet.requisicaosalas.reservaSalasEquipamentos.AbstractReservaSalasEquipamentoWorkflow;
import pt.bratevex.alratro.entities.cshnet.requisicaosalas.reservaSalasEquipamentos.AbstractReservaSalasStage;
import pt.bratevex.alratro.model.data.csh.TableEquipamentos;
import pt.bratevex.alratro.model.data.web_csh.ReservaEquipSalas;
import pt.bratevex.alratro.model.data.web_csh.ReservaSalas;
import pt.bratevex.alratro.model.impl.ALRATRODirectoryImpl;
import pt.bratevex.alratro.model.rules.csh.reservasalas.CSHFlow;
import pt.bratevex.alratro.users.preferences.NetpaUserPreferences;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.hibernate.HibernateUtil;
import pt.bratevex.dif.rules.objects.flow.FlowActionResult;
import pt.bratevex.dif.workflow.WorkflowAPIInstance;
import pt.bratevex.dif.workflow.WorkflowExecutionContext;
import pt.bratevex.dif.workflow.exceptions.WorkflowException;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.DateUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

/**
 * Rules of the room and equipment booking workflow, named in its actions as
 * "ReservaSalasEquipamentoWorkflowRules.method". A rule refuses the action by throwing a
 * WorkflowException with the message shown to the user. Reservation states (TableEstReserva):
 * 1 pending, 2 approved, 3 rejected, 4 cancelled.
 */
public class ReservaSalasEquipamentoWorkflowRules {

    private static final Long ESTADO_PENDENTE = 1L;

    private static final Long ESTADO_APROVADO = 2L;

    /**
     * ACEITAR_TERMOS: the text kept in the action's history, listing the room and equipment of
     * the booking whose terms and conditions must be accepted.
     */
    public String generateMessageTermosECondicoes(WorkflowAPIInstance instance, WorkflowExecutionContext context)
            throws DataSetException, WorkflowException {
        Map<String, String> messages = getMessages(context);
        ReservaSalas reserva = getReserva(instance, messages);
        List<String> itens = new ArrayList<String>();

        if (reserva.getTableSala() != null && "S".equalsIgnoreCase(reserva.getTableSala().getObrigaAceitacaoTc())) {
            itens.add(reserva.getTableSala().getDescSala());
        }
        for (TableEquipamentos equipamento : getEquipamentos(reserva)) {
            if ("S".equalsIgnoreCase(equipamento.getObrigaAceitacaoTc())) {
                itens.add(equipamento.getDescEquipamento());
            }
        }

        if (itens.isEmpty()) {
            return messages.get("termosECondicoesSemObrigatoriedade");
        }
        return messages.get("termosECondicoesAceites") + " " + CollectionUtils.listToSeparatedString(itens, ", ");
    }

    /**
     * DEFERIR: refuses when an approved booking overlaps this one (the overlap rule of
     * AbstractReservaSalasStage.verificacaoReservasExistentes) in the same room or with any of
     * the same equipment.
     */
    public void validarDisponibilidadeSalasEquipamentos(WorkflowAPIInstance instance,
            WorkflowExecutionContext context) throws DataSetException, ParameterException, WorkflowException {
        Map<String, String> messages = getMessages(context);
        ReservaSalas reserva = getReserva(instance, messages);

        // Every room is searched; the room and the equipment are compared below.
        List<ReservaSalas> sobrepostas = new AbstractReservaSalasStage().verificacaoReservasExistentes(null,
                DateUtils.simpleDateToString(reserva.getDateReserva()),
                DateUtils.simpleDateToString(reserva.getDateFimReserva()), reserva.getHoraInicio(),
                reserva.getHoraFim());

        List<Long> equipamentos = new ArrayList<Long>();
        for (TableEquipamentos equipamento : getEquipamentos(reserva)) {
            equipamentos.add(equipamento.getCodeEquipamento());
        }

        for (ReservaSalas outra : sobrepostas) {
            if (outra.getNumberPedido().equals(reserva.getNumberPedido())) {
                continue;
            }
            if (reserva.getTableSalaId() != null && reserva.getTableSalaId().equals(outra.getTableSalaId())) {
                throw new WorkflowException(messages.get("salaIndisponivel") + " " + outra.getNumberPedido() + " ("
                        + reserva.getTableSala().getDescSala() + ")");
            }
            if (!equipamentos.isEmpty()) {
                for (TableEquipamentos equipamento : getEquipamentos(outra)) {
                    if (equipamentos.contains(equipamento.getCodeEquipamento())) {
                        throw new WorkflowException(messages.get("equipamentoIndisponivel") + " "
                                + outra.getNumberPedido() + " (" + equipamento.getDescEquipamento() + ")");
                    }
                }
            }
        }
    }

    /**
     * DEFERIR and RECUSAR: the request must still be pending, have its dates and hours with the
     * end after the start, and a room or equipment.
     */
    public void validacaoPedido(WorkflowAPIInstance instance, WorkflowExecutionContext context)
            throws DataSetException, WorkflowException {
        Map<String, String> messages = getMessages(context);
        ReservaSalas reserva = getReserva(instance, messages);

        if (!ESTADO_PENDENTE.equals(reserva.getTableEstReservaId())) {
            throw new WorkflowException(messages.get("pedidoNaoPendente"));
        }
        if (reserva.getDateReserva() == null || reserva.getDateFimReserva() == null || reserva.getHoraInicio() == null
                || reserva.getHoraFim() == null) {
            throw new WorkflowException(messages.get("pedidoSemPeriodo"));
        }
        // The hours apply to every day of the period, so the end hour must follow the start hour.
        if (reserva.getDateFimReserva().before(reserva.getDateReserva())
                || reserva.getHoraFim() <= reserva.getHoraInicio()) {
            throw new WorkflowException(messages.get("pedidoPeriodoInvalido"));
        }
        if (StringUtils.isBlank(AbstractReservaSalasEquipamentoWorkflow.getTipoReservaId(reserva))) {
            throw new WorkflowException(messages.get("pedidoSemSalaNemEquipamento"));
        }
    }

    /**
     * DEFERIR: approves the request through CSHFlow.
     */
    public void aceitarPedido(WorkflowAPIInstance instance, WorkflowExecutionContext context,
            CaseInsensitiveHashMap<Object> parameters) throws DataSetException, WorkflowException {
        decidirPedido(instance, context, parameters, true);
    }

    /**
     * RECUSAR: rejects the request through CSHFlow.
     */
    public void recusarPedido(WorkflowAPIInstance instance, WorkflowExecutionContext context,
            CaseInsensitiveHashMap<Object> parameters) throws DataSetException, WorkflowException {
        decidirPedido(instance, context, parameters, false);
    }

    /**
     * Approves or rejects the request, answered with the user's comment and validated by the
     * user's employee code.
     */
    private void decidirPedido(WorkflowAPIInstance instance, WorkflowExecutionContext context,
            CaseInsensitiveHashMap<Object> parameters, boolean aprovar) throws DataSetException, WorkflowException {
        ReservaSalas reserva = getReserva(instance, getMessages(context));

        try {
            Long funcionario = Long.valueOf(NetpaUserPreferences.getUserPreferences(context.getContext())
                    .getCodeFuncionario());
            String resposta = StringUtils.toStringOrNull(parameters.get(WorkflowAPIInstance.COMMENT_PARAMETER));
            CSHFlow flow = getCSHFlow(context);
            checkResult(aprovar ? flow.aprovarReservaSala(reserva.getNumberPedido(), resposta, funcionario)
                    : flow.reprovarReservaSala(reserva.getNumberPedido(), resposta, funcionario), context);
        } catch (WorkflowException e) {
            throw e;
        } catch (Exception e) {
            throw new WorkflowException(e.getMessage(), e);
        }
    }

    /**
     * Condition of CANCELAR_RESERVA: only a pending or approved booking can be cancelled.
     */
    public boolean canCancelarReserva(WorkflowAPIInstance instance, WorkflowExecutionContext context)
            throws DataSetException, WorkflowException {
        ReservaSalas reserva = (ReservaSalas) instance.getBusinessObject();

        return reserva != null
                && (ESTADO_PENDENTE.equals(reserva.getTableEstReservaId())
                        || ESTADO_APROVADO.equals(reserva.getTableEstReservaId()));
    }

    /**
     * CANCELAR_RESERVA: cancels the booking through CSHFlow.
     */
    public void cancelarReserva(WorkflowAPIInstance instance, WorkflowExecutionContext context)
            throws DataSetException, WorkflowException {
        Map<String, String> messages = getMessages(context);
        ReservaSalas reserva = getReserva(instance, messages);

        try {
            checkResult(getCSHFlow(context).cancelarReservaSala(reserva.getNumberPedido()), context);
        } catch (WorkflowException e) {
            throw e;
        } catch (Exception e) {
            throw new WorkflowException(e.getMessage(), e);
        }
    }

    /**
     * A failed flow action refuses the workflow action with the flow's (or database's) message.
     */
    private void checkResult(FlowActionResult<ReservaSalas> result, WorkflowExecutionContext context)
            throws WorkflowException {
        Exception exception = result.getException();

        if (exception != null) {
            throw new WorkflowException(HibernateUtil.getMessage(exception, context.getLanguage()).getMessage(),
                    exception);
        }
    }

    private CSHFlow getCSHFlow(WorkflowExecutionContext context) throws Exception {
        return CSHFlow.getInstance(new ALRATRODirectoryImpl(null), context.getContext());
    }

    /**
     * The equipment of a booking, read by the codes of its rows (a row created in this session
     * may not have its relations set yet).
     */
    private List<TableEquipamentos> getEquipamentos(ReservaSalas reserva) throws DataSetException {
        List<TableEquipamentos> equipamentos = new ArrayList<TableEquipamentos>();

        for (ReservaEquipSalas reservaEquipamento : ReservaEquipSalas.getDataSetInstance().query()
                .equals(ReservaEquipSalas.FK().reservaSalas().NUMBERPEDIDO(), reserva.getNumberPedido().toString())
                .asList()) {
            equipamentos.add(TableEquipamentos.getInstance(reservaEquipamento.getId().getCodeEquipamento()));
        }
        return equipamentos;
    }

    private Map<String, String> getMessages(WorkflowExecutionContext context) {
        return ReservaSalasEquipamentoUtil.getApplicationMessages(context.getLanguage());
    }

    private ReservaSalas getReserva(WorkflowAPIInstance instance, Map<String, String> messages)
            throws DataSetException, WorkflowException {
        ReservaSalas reserva = (ReservaSalas) instance.getBusinessObject();

        if (reserva == null) {
            throw new WorkflowException(messages.get("reservaInexistente"));
        }
        return reserva;
    }
}
