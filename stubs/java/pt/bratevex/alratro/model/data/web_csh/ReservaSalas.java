/*
 * Stand-in for the data model's room and equipment reservation request entity (table RESERVA_SALAS).
 * Hours are minutes since midnight.
 */
package pt.bratevex.alratro.model.data.web_csh;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import pt.bratevex.alratro.model.data.alratro.TableInstituic;
import pt.bratevex.alratro.model.data.cse.Alunos;
import pt.bratevex.alratro.model.data.cse.AlunosId;
import pt.bratevex.alratro.model.data.cse.TableLectivo;
import pt.bratevex.alratro.model.data.csh.Ocupacoes;
import pt.bratevex.alratro.model.data.csh.TableSala;
import pt.bratevex.alratro.model.data.csh.TableTiposOcupacao;
import pt.bratevex.alratro.model.data.csp.Funcionarios;
import pt.bratevex.dif.dem.managers.impl.model.data.WorkflowInstance;
import pt.bratevex.dif.model.AbstractEntity;
import pt.bratevex.dif.model.AttributePath;
import pt.bratevex.dif.model.dataset.HibernateDataSet;
import pt.bratevex.dif.model.dataset.IDataSet;

@Entity
@Table(name = "RESERVA_SALAS")
public class ReservaSalas extends AbstractEntity {

    private static final long serialVersionUID = 1L;

    /** The plain attributes, by name. */
    public enum Fields {
        numberPedido, datePedido, dateReserva, dateFimReserva, horaInicio, horaFim, duracaoAula,
        observacoes, descResposta, workflowInstanceId
    }

    /** Attribute paths from this entity. */
    public static class FK extends AttributePath {

        public FK(String path) {
            super(path);
        }

        public Funcionarios.FK funcionariosByCdFuncRegt() {
            return new Funcionarios.FK(attribute("funcionariosByCdFuncRegt"));
        }

        public Funcionarios.FK funcionariosByCdFuncVald() {
            return new Funcionarios.FK(attribute("funcionariosByCdFuncVald"));
        }

        public Alunos.FK alunos() {
            return new Alunos.FK(attribute("alunos"));
        }

        public TableEstReserva.FK tableEstReserva() {
            return new TableEstReserva.FK(attribute("tableEstReserva"));
        }

        public TableSala.FK tableSala() {
            return new TableSala.FK(attribute("tableSala"));
        }

        public TableInstituic.FK tableInstituic() {
            return new TableInstituic.FK(attribute("tableInstituic"));
        }

        public TableLectivo.FK tableLectivo() {
            return new TableLectivo.FK(attribute("tableLectivo"));
        }

        public TableTiposOcupacao.FK tableTiposOcupacao() {
            return new TableTiposOcupacao.FK(attribute("tableTiposOcupacao"));
        }

        public Ocupacoes.FK ocupacoes() {
            return new Ocupacoes.FK(attribute("ocupacoes"));
        }

        public WorkflowInstance.FK workflowInstance() {
            return new WorkflowInstance.FK(attribute("workflowInstance"));
        }

        public String NUMBERPEDIDO() {
            return attribute("numberPedido");
        }
    }

    @Id
    @Column(name = "NR_PEDIDO")
    private Long numberPedido;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "DT_PEDIDO")
    private Date datePedido;

    @Temporal(TemporalType.DATE)
    @Column(name = "DT_RESERVA")
    private Date dateReserva;

    @Temporal(TemporalType.DATE)
    @Column(name = "DT_FIM_RESERVA")
    private Date dateFimReserva;

    @Column(name = "HORA_INICIO")
    private Long horaInicio;

    @Column(name = "HORA_FIM")
    private Long horaFim;

    @Column(name = "DURACAO_AULA")
    private Long duracaoAula;

    @Column(name = "OBSERVACOES")
    private String observacoes;

    @Column(name = "DS_RESPOSTA")
    private String descResposta;

    @Column(name = "WORKFLOW_INSTANCE_ID")
    private Long workflowInstanceId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "CD_FUNC_REGT")
    private Funcionarios funcionariosByCdFuncRegt;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "CD_FUNC_VALD")
    private Funcionarios funcionariosByCdFuncVald;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "CD_RESPONSAVEL")
    private Funcionarios funcionariosByCdResponsavel;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumns({
            @JoinColumn(name = "CD_CURSO", referencedColumnName = "CD_CURSO"),
            @JoinColumn(name = "CD_ALUNO", referencedColumnName = "CD_ALUNO")})
    private Alunos alunos;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "CD_ESTADO")
    private TableEstReserva tableEstReserva;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "CD_SALA")
    private TableSala tableSala;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "CD_INSTITUIC")
    private TableInstituic tableInstituic;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "CD_LECTIVO")
    private TableLectivo tableLectivo;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "CD_TIPO_OCUP")
    private TableTiposOcupacao tableTiposOcupacao;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumns({
            @JoinColumn(name = "CAMPO_REFERENCIA", referencedColumnName = "CAMPO_REFERENCIA"),
            @JoinColumn(name = "DT_OCUPACAO", referencedColumnName = "DT_OCUPACAO"),
            @JoinColumn(name = "NR_OCUPACAO", referencedColumnName = "NR_OCUPACAO")})
    private Ocupacoes ocupacoes;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "WORKFLOW_INSTANCE_ID", insertable = false, updatable = false)
    private WorkflowInstance workflowInstance;

    public static FK FK() {
        return new FK(null);
    }

    public static IDataSet<ReservaSalas> getDataSetInstance() {
        return new HibernateDataSet<ReservaSalas>(ReservaSalas.class);
    }

    public Long getNumberPedido() {
        return numberPedido;
    }

    public void setNumberPedido(Long numberPedido) {
        this.numberPedido = numberPedido;
    }

    public Date getDatePedido() {
        return datePedido;
    }

    public void setDatePedido(Date datePedido) {
        this.datePedido = datePedido;
    }

    public Date getDateReserva() {
        return dateReserva;
    }

    public void setDateReserva(Date dateReserva) {
        this.dateReserva = dateReserva;
    }

    public Date getDateFimReserva() {
        return dateFimReserva;
    }

    public void setDateFimReserva(Date dateFimReserva) {
        this.dateFimReserva = dateFimReserva;
    }

    public Long getHoraInicio() {
        return horaInicio;
    }

    public void setHoraInicio(Long horaInicio) {
        this.horaInicio = horaInicio;
    }

    public Long getHoraFim() {
        return horaFim;
    }

    public void setHoraFim(Long horaFim) {
        this.horaFim = horaFim;
    }

    public Long getDuracaoAula() {
        return duracaoAula;
    }

    public void setDuracaoAula(Long duracaoAula) {
        this.duracaoAula = duracaoAula;
    }

    public String getObservacoes() {
        return observacoes;
    }

    public void setObservacoes(String observacoes) {
        this.observacoes = observacoes;
    }

    public String getDescResposta() {
        return descResposta;
    }

    public void setDescResposta(String descResposta) {
        this.descResposta = descResposta;
    }

    public Long getWorkflowInstanceId() {
        return workflowInstanceId;
    }

    public void setWorkflowInstanceId(Long workflowInstanceId) {
        this.workflowInstanceId = workflowInstanceId;
    }

    public Funcionarios getFuncionariosByCdFuncRegt() {
        return funcionariosByCdFuncRegt;
    }

    public void setFuncionariosByCdFuncRegt(Funcionarios funcionariosByCdFuncRegt) {
        this.funcionariosByCdFuncRegt = funcionariosByCdFuncRegt;
    }

    public Funcionarios getFuncionariosByCdFuncVald() {
        return funcionariosByCdFuncVald;
    }

    public void setFuncionariosByCdFuncVald(Funcionarios funcionariosByCdFuncVald) {
        this.funcionariosByCdFuncVald = funcionariosByCdFuncVald;
    }

    public Funcionarios getFuncionariosByCdResponsavel() {
        return funcionariosByCdResponsavel;
    }

    public void setFuncionariosByCdResponsavel(Funcionarios funcionariosByCdResponsavel) {
        this.funcionariosByCdResponsavel = funcionariosByCdResponsavel;
    }

    public Alunos getAlunos() {
        return alunos;
    }

    public void setAlunos(Alunos alunos) {
        this.alunos = alunos;
    }

    public TableEstReserva getTableEstReserva() {
        return tableEstReserva;
    }

    public void setTableEstReserva(TableEstReserva tableEstReserva) {
        this.tableEstReserva = tableEstReserva;
    }

    public TableSala getTableSala() {
        return tableSala;
    }

    public void setTableSala(TableSala tableSala) {
        this.tableSala = tableSala;
    }

    public TableInstituic getTableInstituic() {
        return tableInstituic;
    }

    public void setTableInstituic(TableInstituic tableInstituic) {
        this.tableInstituic = tableInstituic;
    }

    public TableLectivo getTableLectivo() {
        return tableLectivo;
    }

    public void setTableLectivo(TableLectivo tableLectivo) {
        this.tableLectivo = tableLectivo;
    }

    public TableTiposOcupacao getTableTiposOcupacao() {
        return tableTiposOcupacao;
    }

    public void setTableTiposOcupacao(TableTiposOcupacao tableTiposOcupacao) {
        this.tableTiposOcupacao = tableTiposOcupacao;
    }

    public Ocupacoes getOcupacoes() {
        return ocupacoes;
    }

    public void setOcupacoes(Ocupacoes ocupacoes) {
        this.ocupacoes = ocupacoes;
    }

    public WorkflowInstance getWorkflowInstance() {
        return workflowInstance;
    }

    public void setWorkflowInstance(WorkflowInstance workflowInstance) {
        this.workflowInstance = workflowInstance;
    }

    /** The id of the related funcionariosByCdFuncRegt, or null. */
    @Transient
    public Long getFuncionariosByCdFuncRegtId() {
        return funcionariosByCdFuncRegt == null ? null : funcionariosByCdFuncRegt.getCodeFuncionario();
    }

    /** The id of the related funcionariosByCdResponsavel, or null. */
    @Transient
    public Long getFuncionariosByCdResponsavelId() {
        return funcionariosByCdResponsavel == null ? null : funcionariosByCdResponsavel.getCodeFuncionario();
    }

    /** The id of the related alunos, or null. */
    @Transient
    public AlunosId getAlunosId() {
        return alunos == null ? null : alunos.getId();
    }

    /** The id of the related tableEstReserva, or null. */
    @Transient
    public Long getTableEstReservaId() {
        return tableEstReserva == null ? null : tableEstReserva.getCodeEstado();
    }

    /** The id of the related tableSala, or null. */
    @Transient
    public Long getTableSalaId() {
        return tableSala == null ? null : tableSala.getCodeSala();
    }

    /** The id of the related tableTiposOcupacao, or null. */
    @Transient
    public Long getTableTiposOcupacaoId() {
        return tableTiposOcupacao == null ? null : tableTiposOcupacao.getCodeTipoOcup();
    }
}
