/*
 * Stand-in for the data model's composite id of ConfigInstituicao (table CONFIG_INSTITUICAO).
 */
package pt.bratevex.alratro.model.data.csh;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import pt.bratevex.dif.model.AbstractEntityId;
import pt.bratevex.dif.model.AttributePath;

@Embeddable
public class ConfigInstituicaoId extends AbstractEntityId {

    private static final long serialVersionUID = 1L;

    /** The id attributes, by name, in the order of the id's text form (a:b:...). */
    public enum Fields {
        codeLectivo, codeInstituicao
    }

    /** Attribute paths from this id. */
    public static class FK extends AttributePath {

        public FK(String path) {
            super(path);
        }

        public String CODELECTIVO() {
            return attribute("codeLectivo");
        }

        public String CODEINSTITUICAO() {
            return attribute("codeInstituicao");
        }
    }

    @Column(name = "CD_LECTIVO")
    private String codeLectivo;

    @Column(name = "CD_INSTITUICAO")
    private Long codeInstituicao;

    public String getCodeLectivo() {
        return codeLectivo;
    }

    public void setCodeLectivo(String codeLectivo) {
        this.codeLectivo = codeLectivo;
    }

    public Long getCodeInstituicao() {
        return codeInstituicao;
    }

    public void setCodeInstituicao(Long codeInstituicao) {
        this.codeInstituicao = codeInstituicao;
    }
}
