/*
 * Stand-in for the data model's enrolment entity (table INSCRI).
 */
package pt.bratevex.alratro.model.data.cse;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import pt.bratevex.dif.model.AbstractEntity;
import pt.bratevex.dif.model.AttributePath;

@Entity
@Table(name = "INSCRI")
public class Inscri extends AbstractEntity {

    private static final long serialVersionUID = 1L;

    /** The plain attributes, by name. */
    public enum Fields {
        codeTurmaT, codeTurmaTp, codeTurmaP, codeTurmaTc, codeTurmaS, codeTurmaE, codeTurmaOt, codeTurmaOu,
        codeTurmaL
    }

    /** Attribute paths from this entity. */
    public static class FK extends AttributePath {

        public FK(String path) {
            super(path);
        }

        public HistPeriodos.FK histPeriodos() {
            return new HistPeriodos.FK(attribute("histPeriodos"));
        }

        public TablePeriodolectivo.FK tablePeriodolectivo() {
            return new TablePeriodolectivo.FK(attribute("tablePeriodolectivo"));
        }

        public TableDiscip.FK tableDiscip() {
            return new TableDiscip.FK(attribute("tableDiscip"));
        }

        public TableStatus.FK tableStatus() {
            return new TableStatus.FK(attribute("tableStatus"));
        }
    }

    @EmbeddedId
    private InscriId id;

    @Column(name = "CD_TURMA_T")
    private String codeTurmaT;

    @Column(name = "CD_TURMA_TP")
    private String codeTurmaTp;

    @Column(name = "CD_TURMA_P")
    private String codeTurmaP;

    @Column(name = "CD_TURMA_TC")
    private String codeTurmaTc;

    @Column(name = "CD_TURMA_S")
    private String codeTurmaS;

    @Column(name = "CD_TURMA_E")
    private String codeTurmaE;

    @Column(name = "CD_TURMA_OT")
    private String codeTurmaOt;

    @Column(name = "CD_TURMA_OU")
    private String codeTurmaOu;

    @Column(name = "CD_TURMA_L")
    private String codeTurmaL;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumns({
            @JoinColumn(name = "CD_CURSO", referencedColumnName = "CD_CURSO",
                    insertable = false, updatable = false),
            @JoinColumn(name = "CD_ALUNO", referencedColumnName = "CD_ALUNO",
                    insertable = false, updatable = false),
            @JoinColumn(name = "CD_LECTIVO", referencedColumnName = "CD_LECTIVO",
                    insertable = false, updatable = false),
            @JoinColumn(name = "CD_DURACAO", referencedColumnName = "CD_DURACAO",
                    insertable = false, updatable = false)})
    private HistPeriodos histPeriodos;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumns({
            @JoinColumn(name = "CD_LECTIVO", referencedColumnName = "CD_LECTIVO",
                    insertable = false, updatable = false),
            @JoinColumn(name = "CD_DURACAO", referencedColumnName = "CD_DURACAO",
                    insertable = false, updatable = false)})
    private TablePeriodolectivo tablePeriodolectivo;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "CD_DISCIP", referencedColumnName = "CD_DISCIP", insertable = false, updatable = false)
    private TableDiscip tableDiscip;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "CD_STATUS")
    private TableStatus tableStatus;

    public static FK FK() {
        return new FK(null);
    }

    public InscriId getId() {
        return id;
    }

    public void setId(InscriId id) {
        this.id = id;
    }

    public String getCodeTurmaT() {
        return codeTurmaT;
    }

    public void setCodeTurmaT(String codeTurmaT) {
        this.codeTurmaT = codeTurmaT;
    }

    public String getCodeTurmaTp() {
        return codeTurmaTp;
    }

    public void setCodeTurmaTp(String codeTurmaTp) {
        this.codeTurmaTp = codeTurmaTp;
    }

    public String getCodeTurmaP() {
        return codeTurmaP;
    }

    public void setCodeTurmaP(String codeTurmaP) {
        this.codeTurmaP = codeTurmaP;
    }

    public String getCodeTurmaTc() {
        return codeTurmaTc;
    }

    public void setCodeTurmaTc(String codeTurmaTc) {
        this.codeTurmaTc = codeTurmaTc;
    }

    public String getCodeTurmaS() {
        return codeTurmaS;
    }

    public void setCodeTurmaS(String codeTurmaS) {
        this.codeTurmaS = codeTurmaS;
    }

    public String getCodeTurmaE() {
        return codeTurmaE;
    }

    public void setCodeTurmaE(String codeTurmaE) {
        this.codeTurmaE = codeTurmaE;
    }

    public String getCodeTurmaOt() {
        return codeTurmaOt;
    }

    public void setCodeTurmaOt(String codeTurmaOt) {
        this.codeTurmaOt = codeTurmaOt;
    }

    public String getCodeTurmaOu() {
        return codeTurmaOu;
    }

    public void setCodeTurmaOu(String codeTurmaOu) {
        this.codeTurmaOu = codeTurmaOu;
    }

    public String getCodeTurmaL() {
        return codeTurmaL;
    }

    public void setCodeTurmaL(String codeTurmaL) {
        this.codeTurmaL = codeTurmaL;
    }

    public HistPeriodos getHistPeriodos() {
        return histPeriodos;
    }

    public void setHistPeriodos(HistPeriodos histPeriodos) {
        this.histPeriodos = histPeriodos;
    }

    public TablePeriodolectivo getTablePeriodolectivo() {
        return tablePeriodolectivo;
    }

    public void setTablePeriodolectivo(TablePeriodolectivo tablePeriodolectivo) {
        this.tablePeriodolectivo = tablePeriodolectivo;
    }

    public TableDiscip getTableDiscip() {
        return tableDiscip;
    }

    public void setTableDiscip(TableDiscip tableDiscip) {
        this.tableDiscip = tableDiscip;
    }

    public TableStatus getTableStatus() {
        return tableStatus;
    }

    public void setTableStatus(TableStatus tableStatus) {
        this.tableStatus = tableStatus;
    }
}
