/*
 * Stand-in for the data model's composite id of ConfiguracaoHorario (table CONFIGURACAO_HORARIO).
 */
package pt.bratevex.alratro.model.data.csh;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import pt.bratevex.dif.model.AbstractEntityId;
import pt.bratevex.dif.model.AttributePath;

@Embeddable
public class ConfiguracaoHorarioId extends AbstractEntityId {

    private static final long serialVersionUID = 1L;

    /** The id attributes, by name, in the order of the id's text form (a:b:...). */
    public enum Fields {
        codeInstituicao, codeLectivo, diaSemana, horaInicio
    }

    /** Attribute paths from this id. */
    public static class FK extends AttributePath {

        public FK(String path) {
            super(path);
        }

        public String CODEINSTITUICAO() {
            return attribute("codeInstituicao");
        }

        public String CODELECTIVO() {
            return attribute("codeLectivo");
        }

        public String DIASEMANA() {
            return attribute("diaSemana");
        }

        public String HORAINICIO() {
            return attribute("horaInicio");
        }
    }

    @Column(name = "CD_INSTITUICAO")
    private Long codeInstituicao;

    @Column(name = "CD_LECTIVO")
    private String codeLectivo;

    @Column(name = "DIA_SEMANA")
    private Long diaSemana;

    @Column(name = "HORA_INICIO")
    private Long horaInicio;

    public Long getCodeInstituicao() {
        return codeInstituicao;
    }

    public void setCodeInstituicao(Long codeInstituicao) {
        this.codeInstituicao = codeInstituicao;
    }

    public String getCodeLectivo() {
        return codeLectivo;
    }

    public void setCodeLectivo(String codeLectivo) {
        this.codeLectivo = codeLectivo;
    }

    public Long getDiaSemana() {
        return diaSemana;
    }

    public void setDiaSemana(Long diaSemana) {
        this.diaSemana = diaSemana;
    }

    public Long getHoraInicio() {
        return horaInicio;
    }

    public void setHoraInicio(Long horaInicio) {
        this.horaInicio = horaInicio;
    }
}
