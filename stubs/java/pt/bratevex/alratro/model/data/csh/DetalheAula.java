/*
 * Stand-in for the data model's lesson entity, the class, teacher and room of an occupation (table DETALHE_AULA).
 */
package pt.bratevex.alratro.model.data.csh;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import pt.bratevex.alratro.model.data.cse.Turma;
import pt.bratevex.alratro.model.data.csp.Funcionarios;
import pt.bratevex.dif.model.AbstractEntity;
import pt.bratevex.dif.model.AttributePath;
import pt.bratevex.dif.model.dataset.HibernateDataSet;
import pt.bratevex.dif.model.dataset.IDataSet;

@Entity
@Table(name = "DETALHE_AULA")
public class DetalheAula extends AbstractEntity {

    private static final long serialVersionUID = 1L;

    /** The plain attributes, by name. */
    public enum Fields {
        duracaoReal
    }

    /** Attribute paths from this entity. */
    public static class FK extends AttributePath {

        public FK(String path) {
            super(path);
        }

        public DetalheAulaId.FK id() {
            return new DetalheAulaId.FK(attribute("id"));
        }

        public Ocupacoes.FK ocupacoes() {
            return new Ocupacoes.FK(attribute("ocupacoes"));
        }

        public Turma.FK turma() {
            return new Turma.FK(attribute("turma"));
        }

        public Funcionarios.FK funcionarios() {
            return new Funcionarios.FK(attribute("funcionarios"));
        }

        public TableSala.FK tableSala() {
            return new TableSala.FK(attribute("tableSala"));
        }
    }

    @EmbeddedId
    private DetalheAulaId id;

    @Column(name = "DURACAO_REAL")
    private Long duracaoReal;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumns({
            @JoinColumn(name = "CAMPO_REFERENCIA", referencedColumnName = "CAMPO_REFERENCIA",
                    insertable = false, updatable = false),
            @JoinColumn(name = "DT_OCUPACAO", referencedColumnName = "DT_OCUPACAO",
                    insertable = false, updatable = false),
            @JoinColumn(name = "NR_OCUPACAO", referencedColumnName = "NR_OCUPACAO",
                    insertable = false, updatable = false)})
    private Ocupacoes ocupacoes;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumns({
            @JoinColumn(name = "CD_LECTIVO", referencedColumnName = "CD_LECTIVO"),
            @JoinColumn(name = "CD_PERIODO", referencedColumnName = "CD_DURACAO"),
            @JoinColumn(name = "CD_DISCIP", referencedColumnName = "CD_DISCIP"),
            @JoinColumn(name = "CD_TURMA", referencedColumnName = "CD_TURMA")})
    private Turma turma;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "CD_DOCENTE")
    private Funcionarios funcionarios;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "CD_SALA")
    private TableSala tableSala;

    public static FK FK() {
        return new FK(null);
    }

    public static IDataSet<DetalheAula> getDataSetInstance() {
        return new HibernateDataSet<DetalheAula>(DetalheAula.class);
    }

    public DetalheAulaId getId() {
        return id;
    }

    public void setId(DetalheAulaId id) {
        this.id = id;
    }

    public Long getDuracaoReal() {
        return duracaoReal;
    }

    public void setDuracaoReal(Long duracaoReal) {
        this.duracaoReal = duracaoReal;
    }

    public Ocupacoes getOcupacoes() {
        return ocupacoes;
    }

    public void setOcupacoes(Ocupacoes ocupacoes) {
        this.ocupacoes = ocupacoes;
    }

    public Turma getTurma() {
        return turma;
    }

    public void setTurma(Turma turma) {
        this.turma = turma;
    }

    public Funcionarios getFuncionarios() {
        return funcionarios;
    }

    public void setFuncionarios(Funcionarios funcionarios) {
        this.funcionarios = funcionarios;
    }

    public TableSala getTableSala() {
        return tableSala;
    }

    public void setTableSala(TableSala tableSala) {
        this.tableSala = tableSala;
    }
}
