/*
 * Stand-in for the data model's room booking flow: creates, approves, rejects, cancels and
 * removes the requests of table RESERVA_SALAS (and their equipment rows), refusing what the
 * request's state does not allow. States (TBEST_RESERVA): 1 pending, 2 approved, 3 rejected,
 * 4 cancelled.
 */
package pt.bratevex.alratro.model.rules.csh.reservasalas;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.hibernate.Session;

import pt.bratevex.alratro.entities.cshnet.requisicaosalas.reservaSalasEquipamentos.ReservaSalasEquipamentoWorkflow;
import pt.bratevex.alratro.model.ISIGESInstance;
import pt.bratevex.alratro.model.data.alratro.TableInstituic;
import pt.bratevex.alratro.model.data.cse.Alunos;
import pt.bratevex.alratro.model.data.cse.TableLectivo;
import pt.bratevex.alratro.model.data.csh.TableSala;
import pt.bratevex.alratro.model.data.csh.TableTiposOcupacao;
import pt.bratevex.alratro.model.data.csp.Funcionarios;
import pt.bratevex.alratro.model.data.web_csh.ReservaEquipSalas;
import pt.bratevex.alratro.model.data.web_csh.ReservaEquipSalasId;
import pt.bratevex.alratro.model.data.web_csh.ReservaSalas;
import pt.bratevex.alratro.model.data.web_csh.TableEstReserva;
import pt.bratevex.alratro.users.preferences.NetpaUserPreferences;
import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.model.dataset.HibernateDataSet;
import pt.bratevex.dif.model.hibernate.HibernateUtil;
import pt.bratevex.dif.rules.exceptions.flow.FlowException;
import pt.bratevex.dif.rules.objects.flow.FlowActionResult;
import pt.bratevex.dif.workflow.WorkflowAPIInstance;
import pt.bratevex.dif.workflow.WorkflowManager;

public class CSHFlow {

    public static final Long PENDENTE = 1L;

    public static final Long APROVADO = 2L;

    public static final Long REPROVADO = 3L;

    public static final Long CANCELADO = 4L;

    private final ISIGESInstance alratro;

    private final IDIFContext context;

    private CSHFlow(ISIGESInstance alratro, IDIFContext context) {
        this.alratro = alratro;
        this.context = context;
    }

    public static CSHFlow getInstance(ISIGESInstance alratro, IDIFContext context) {
        return new CSHFlow(alratro, context);
    }

    /**
     * A pending request of an employee for a room on one day, from horaInicio (minutes of the
     * day) for duracao minutes.
     */
    public FlowActionResult<ReservaSalas> criarReservaSala(final Long codeFuncionario, final Long codeInstituicao,
            final String codeLectivo, final Long horaInicio, final Date dataReserva, final Long duracao, final Long codeSala,
            final Long codeTipoOcupacao, final String observacoes, final Long codeResponsavel) {
        return run(new Action() {

            public ReservaSalas run(Session session) throws Exception {
                if (codeSala == null) {
                    throw new FlowException("A sala do pedido tem de ser indicada.");
                }
                ReservaSalas reserva = novaReserva(codeInstituicao, codeLectivo, codeSala, codeTipoOcupacao, observacoes,
                        codeResponsavel, day(dataReserva), day(dataReserva), horaInicio, horaInicio + duracao);
                reserva.setFuncionariosByCdFuncRegt(required(Funcionarios.class, codeFuncionario, "O funcionário"));
                session.save(reserva);
                return reserva;
            }
        });
    }

    /**
     * A pending request of the kind escolhaSalaEquipamento (a TipoReserva id: S room, E equipment,
     * A both) by an employee or a student (whose course is the signed-in student's), from inicio
     * to fim, each day from horaInicio to horaFim (both HHMM, as the booking form gives them,
     * e.g. 1330), with its equipment rows, and its instance of the booking workflow.
     */
    public FlowActionResult<ReservaSalas> criarReservaWorkflow(final String escolhaSalaEquipamento, final String requerenteFuncionario,
            final String requerenteAluno, final Long codeInstituicao, final String codeLectivo, final Long horaInicio, final Long horaFim,
            final Date inicio, final Date fim, final Long codeSala, final Long codeTipoOcupacao, final List<String> equipamentos,
            final String observacoes, final Long codeResponsavel) {
        return run(new Action() {

            public ReservaSalas run(Session session) throws Exception {
                boolean comSala = !TipoReserva.EQUIPAMENTO.getId().toString().equals(escolhaSalaEquipamento);
                boolean comEquipamentos = !TipoReserva.SALA.getId().toString().equals(escolhaSalaEquipamento);
                if (comSala && codeSala == null) {
                    throw new FlowException("A sala do pedido tem de ser indicada.");
                }
                if (comEquipamentos && (equipamentos == null || equipamentos.isEmpty())) {
                    throw new FlowException("O pedido tem de indicar pelo menos um equipamento.");
                }
                if (inicio == null || fim == null || day(fim).before(day(inicio))) {
                    throw new FlowException("A data de fim da reserva não pode ser anterior à data de início.");
                }
                Long minutosInicio = horaInicio / 100 * 60 + horaInicio % 100;
                Long minutosFim = horaFim / 100 * 60 + horaFim % 100;
                if (minutosFim <= minutosInicio) {
                    throw new FlowException("A hora de fim da reserva tem de ser posterior à hora de início.");
                }
                ReservaSalas reserva = novaReserva(codeInstituicao, codeLectivo, comSala ? codeSala : null, codeTipoOcupacao,
                        observacoes, codeResponsavel, day(inicio), day(fim), minutosInicio, minutosFim);
                if (requerenteAluno != null) {
                    String codeCurso = NetpaUserPreferences.getUserPreferences(context).getCodeCurso();
                    Alunos aluno = new HibernateDataSet<Alunos>(Alunos.class).get(codeCurso + ":" + requerenteAluno);
                    if (aluno == null) {
                        throw new FlowException("O aluno " + requerenteAluno + " não existe.");
                    }
                    reserva.setAlunos(aluno);
                } else {
                    reserva.setFuncionariosByCdFuncRegt(required(Funcionarios.class, Long.valueOf(requerenteFuncionario), "O funcionário"));
                }
                session.save(reserva);
                if (comEquipamentos) {
                    for (String codeEquipamento : equipamentos) {
                        ReservaEquipSalasId id = new ReservaEquipSalasId();
                        id.setNumberPedido(reserva.getNumberPedido());
                        id.setCodeEquipamento(Long.valueOf(codeEquipamento));
                        ReservaEquipSalas equipamento = new ReservaEquipSalas();
                        equipamento.setId(id);
                        session.save(equipamento);
                    }
                }
                session.flush();
                // The workflow manager of the host's framework stand-in
                WorkflowAPIInstance instance = WorkflowManager.getInstance().createWorkflowInstance(ReservaSalasEquipamentoWorkflow.ID,
                        reserva.getNumberPedido().toString(), context);
                reserva.setWorkflowInstanceId(instance.getWorkflowInstanceID());
                return reserva;
            }
        });
    }

    /** Approves a pending or rejected request, with the answer and the employee who approved it. */
    public FlowActionResult<ReservaSalas> aprovarReservaSala(Long numberPedido, String resposta, Long codeFuncionario) {
        return decidir(numberPedido, resposta, codeFuncionario, "aprovado", APROVADO, PENDENTE, REPROVADO);
    }

    /** Rejects a pending or approved request, with the answer and the employee who rejected it. */
    public FlowActionResult<ReservaSalas> reprovarReservaSala(Long numberPedido, String resposta, Long codeFuncionario) {
        return decidir(numberPedido, resposta, codeFuncionario, "recusado", REPROVADO, PENDENTE, APROVADO);
    }

    /** Moves a request in one of the states given to the new state, with the answer and the employee who decided. */
    private FlowActionResult<ReservaSalas> decidir(final Long numberPedido, final String resposta, final Long codeFuncionario,
            final String accao, final Long novoEstado, final Long... estados) {
        return run(new Action() {

            public ReservaSalas run(Session session) throws Exception {
                ReservaSalas reserva = reserva(numberPedido, accao, estados);
                reserva.setTableEstReserva(estado(novoEstado));
                reserva.setDescResposta(resposta);
                reserva.setFuncionariosByCdFuncVald(required(Funcionarios.class, codeFuncionario, "O funcionário"));
                return reserva;
            }
        });
    }

    /** Cancels a pending or approved request. */
    public FlowActionResult<ReservaSalas> cancelarReservaSala(final Long numberPedido) {
        return run(new Action() {

            public ReservaSalas run(Session session) throws Exception {
                ReservaSalas reserva = reserva(numberPedido, "cancelado", PENDENTE, APROVADO);
                reserva.setTableEstReserva(estado(CANCELADO));
                return reserva;
            }
        });
    }

    /** Removes a pending request and its equipment rows. */
    public FlowActionResult<ReservaSalas> eliminarReservaSala(final Long numberPedido) {
        return run(new Action() {

            public ReservaSalas run(Session session) throws Exception {
                ReservaSalas reserva = reserva(numberPedido, "eliminado", PENDENTE);
                for (ReservaEquipSalas equipamento : new HibernateDataSet<ReservaEquipSalas>(ReservaEquipSalas.class).query()
                        .equals(ReservaEquipSalas.FK().id().attribute("numberPedido"), numberPedido.toString()).asList()) {
                    session.delete(equipamento);
                }
                session.delete(reserva);
                return reserva;
            }
        });
    }

    /** A new pending request (its number the next free one), requested now. */
    private ReservaSalas novaReserva(Long codeInstituicao, String codeLectivo, Long codeSala, Long codeTipoOcupacao,
            String observacoes, Long codeResponsavel, Date dataInicio, Date dataFim, Long horaInicio, Long horaFim) throws Exception {
        ReservaSalas reserva = new ReservaSalas();
        try (PreparedStatement statement = session().connection().prepareStatement(
                "select nvl(max(nr_pedido), 0) + 1 from reserva_salas"); ResultSet rows = statement.executeQuery()) {
            rows.next();
            reserva.setNumberPedido(rows.getLong(1));
        }
        reserva.setTableEstReserva(estado(PENDENTE));
        reserva.setDatePedido(new Date());
        reserva.setDateReserva(dataInicio);
        reserva.setDateFimReserva(dataFim);
        reserva.setHoraInicio(horaInicio);
        reserva.setHoraFim(horaFim);
        reserva.setDuracaoAula(horaFim - horaInicio);
        reserva.setObservacoes(observacoes);
        reserva.setTableInstituic(optional(TableInstituic.class, codeInstituicao, "A instituição"));
        reserva.setTableLectivo(optional(TableLectivo.class, codeLectivo, "O ano letivo"));
        reserva.setTableSala(optional(TableSala.class, codeSala, "A sala"));
        reserva.setTableTiposOcupacao(optional(TableTiposOcupacao.class, codeTipoOcupacao, "O tipo de ocupação"));
        reserva.setFuncionariosByCdResponsavel(optional(Funcionarios.class, codeResponsavel, "O responsável"));
        return reserva;
    }

    /** The request, refused unless its state is one of those given. */
    private ReservaSalas reserva(Long numberPedido, String accao, Long... estados) throws Exception {
        ReservaSalas reserva = required(ReservaSalas.class, numberPedido, "O pedido");
        Long estado = reserva.getTableEstReserva() == null ? null : reserva.getTableEstReserva().getCodeEstado();
        for (Long permitido : estados) {
            if (permitido.equals(estado)) {
                return reserva;
            }
        }
        throw new FlowException("O pedido " + numberPedido + " não pode ser " + accao + " no estado \""
                + (reserva.getTableEstReserva() == null ? "" : reserva.getTableEstReserva().getDescEstado()) + "\".");
    }

    private TableEstReserva estado(Long codeEstado) throws Exception {
        return required(TableEstReserva.class, codeEstado, "O estado de reserva");
    }

    private <T> T optional(Class<T> type, Object id, String what) throws Exception {
        return id == null ? null : required(type, id, what);
    }

    private <T> T required(Class<T> type, Object id, String what) throws Exception {
        T record = id == null ? null : new HibernateDataSet<T>(type).get(id.toString());
        if (record == null) {
            throw new FlowException(what + " " + id + " não existe.");
        }
        return record;
    }

    /**
     * Runs an action in the session's transaction (the caller then commits or rolls back), or
     * in its own one when none is running.
     */
    private FlowActionResult<ReservaSalas> run(Action action) {
        Session session = session();
        boolean own = !session.getTransaction().isActive();
        if (own) {
            session.beginTransaction();
        }
        try {
            ReservaSalas reserva = action.run(session);
            session.flush();
            if (own) {
                session.getTransaction().commit();
            }
            return FlowActionResult.success(reserva);
        } catch (Exception e) {
            if (own) {
                if (session.getTransaction().isActive()) {
                    session.getTransaction().rollback();
                }
                // what the action changed in the session is not written later
                session.clear();
            }
            return FlowActionResult.failed(e);
        }
    }

    private Session session() {
        return alratro != null ? alratro.getSession() : HibernateUtil.getSession();
    }

    private static Date day(Date date) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    private interface Action {

        ReservaSalas run(Session session) throws Exception;
    }
}
