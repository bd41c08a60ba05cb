/*
 * Stand-in for the legacy timetable DAO's slot record: one row of configuracao_horario (an
 * institution's weekday and start minute of a timetable cell in a school year).
 */
package model.csh.dao;

public class ConfiguracaoHorarioData {

    private final long campoReferencia;

    private final int codeInstituicao;

    private final String codeLectivo;

    private final int diaSemana;

    private final int horaInicio;

    private final int duracaoCelula;

    public ConfiguracaoHorarioData(long campoReferencia, int codeInstituicao, String codeLectivo, int diaSemana, int horaInicio,
            int duracaoCelula) {
        this.campoReferencia = campoReferencia;
        this.codeInstituicao = codeInstituicao;
        this.codeLectivo = codeLectivo;
        this.diaSemana = diaSemana;
        this.horaInicio = horaInicio;
        this.duracaoCelula = duracaoCelula;
    }

    public int getCodeInstituicao() {
        return codeInstituicao;
    }

    /** 1 is Sunday, 2 Monday ... 7 Saturday. */
    public int getDiaSemana() {
        return diaSemana;
    }

    /** Minutes after midnight. */
    public int getHoraInicio() {
        return horaInicio;
    }

    /** Minutes. */
    public int getDuracaoCelula() {
        return duracaoCelula;
    }
}
