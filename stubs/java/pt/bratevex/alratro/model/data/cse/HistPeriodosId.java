/*
 * Stand-in for the data model's composite id of HistPeriodos (table HIST_PERIODOS).
 */
package pt.bratevex.alratro.model.data.cse;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import pt.bratevex.dif.model.AbstractEntityId;

@Embeddable
public class HistPeriodosId extends AbstractEntityId {

    private static final long serialVersionUID = 1L;

    /** The id attributes, by name, in the order of the id's text form (a:b:...). */
    public enum Fields {
        codeCurso, codeAluno, codeLectivo, codeDuracao
    }

    @Column(name = "CD_CURSO")
    private Long codeCurso;

    @Column(name = "CD_ALUNO")
    private Long codeAluno;

    @Column(name = "CD_LECTIVO")
    private String codeLectivo;

    @Column(name = "CD_DURACAO")
    private String codeDuracao;

    public Long getCodeCurso() {
        return codeCurso;
    }

    public void setCodeCurso(Long codeCurso) {
        this.codeCurso = codeCurso;
    }

    public Long getCodeAluno() {
        return codeAluno;
    }

    public void setCodeAluno(Long codeAluno) {
        this.codeAluno = codeAluno;
    }

    public String getCodeLectivo() {
        return codeLectivo;
    }

    public void setCodeLectivo(String codeLectivo) {
        this.codeLectivo = codeLectivo;
    }

    public String getCodeDuracao() {
        return codeDuracao;
    }

    public void setCodeDuracao(String codeDuracao) {
        this.codeDuracao = codeDuracao;
    }
}
