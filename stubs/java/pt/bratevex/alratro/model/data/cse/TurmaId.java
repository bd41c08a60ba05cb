/*
 * Stand-in for the data model's composite id of Turma (table TURMA).
 */
package pt.bratevex.alratro.model.data.cse;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import pt.bratevex.dif.model.AbstractEntityId;
import pt.bratevex.dif.model.AttributePath;

@Embeddable
public class TurmaId extends AbstractEntityId {

    private static final long serialVersionUID = 1L;

    /** The id attributes, by name, in the order of the id's text form (a:b:...). */
    public enum Fields {
        codeLectivo, codeDuracao, codeDiscip, codeTurma
    }

    /** Attribute paths from this id. */
    public static class FK extends AttributePath {

        public FK(String path) {
            super(path);
        }

        public String CODELECTIVO() {
            return attribute("codeLectivo");
        }

        public String CODEDURACAO() {
            return attribute("codeDuracao");
        }

        public String CODEDISCIP() {
            return attribute("codeDiscip");
        }

        public String CODETURMA() {
            return attribute("codeTurma");
        }
    }

    @Column(name = "CD_LECTIVO")
    private String codeLectivo;

    @Column(name = "CD_DURACAO")
    private String codeDuracao;

    @Column(name = "CD_DISCIP")
    private Long codeDiscip;

    @Column(name = "CD_TURMA")
    private String codeTurma;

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

    public Long getCodeDiscip() {
        return codeDiscip;
    }

    public void setCodeDiscip(Long codeDiscip) {
        this.codeDiscip = codeDiscip;
    }

    public String getCodeTurma() {
        return codeTurma;
    }

    public void setCodeTurma(String codeTurma) {
        this.codeTurma = codeTurma;
    }
}
