/*
 * Stand-in for the data model's timetable module settings entity, one row (table CONFIG_CSH).
 */
package pt.bratevex.alratro.model.data.csh;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import pt.bratevex.dif.model.AbstractEntity;

@Entity
@Table(name = "CONFIG_CSH")
public class ConfigCsh extends AbstractEntity {

    private static final long serialVersionUID = 1L;

    /** The plain attributes, by name. */
    public enum Fields {
        idConfig, vldSobHorInst, mostrarAlocacoes, descAlocacao, descAlunoNet, descDocenteNet,
        sepInfoCelula
    }

    @Id
    @Column(name = "ID")
    private Long idConfig;

    @Column(name = "VLD_SOB_HOR_INST")
    private String vldSobHorInst;

    @Column(name = "MOSTRAR_ALOCACOES")
    private String mostrarAlocacoes;

    @Column(name = "DESC_ALOCACAO")
    private String descAlocacao;

    @Column(name = "DESC_ALUNO_NET")
    private String descAlunoNet;

    @Column(name = "DESC_DOCENTE_NET")
    private String descDocenteNet;

    @Column(name = "SEP_INFO_CELULA")
    private String sepInfoCelula;

    public Long getIdConfig() {
        return idConfig;
    }

    public void setIdConfig(Long idConfig) {
        this.idConfig = idConfig;
    }

    public String getVldSobHorInst() {
        return vldSobHorInst;
    }

    public void setVldSobHorInst(String vldSobHorInst) {
        this.vldSobHorInst = vldSobHorInst;
    }

    public String getMostrarAlocacoes() {
        return mostrarAlocacoes;
    }

    public void setMostrarAlocacoes(String mostrarAlocacoes) {
        this.mostrarAlocacoes = mostrarAlocacoes;
    }

    public String getDescAlocacao() {
        return descAlocacao;
    }

    public void setDescAlocacao(String descAlocacao) {
        this.descAlocacao = descAlocacao;
    }

    public String getDescAlunoNet() {
        return descAlunoNet;
    }

    public void setDescAlunoNet(String descAlunoNet) {
        this.descAlunoNet = descAlunoNet;
    }

    public String getDescDocenteNet() {
        return descDocenteNet;
    }

    public void setDescDocenteNet(String descDocenteNet) {
        this.descDocenteNet = descDocenteNet;
    }

    public String getSepInfoCelula() {
        return sepInfoCelula;
    }

    public void setSepInfoCelula(String sepInfoCelula) {
        this.sepInfoCelula = sepInfoCelula;
    }
}
