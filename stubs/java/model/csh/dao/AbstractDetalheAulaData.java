/*
 * Stand-in for the legacy timetable DAO's lesson record: one lesson detail (weekly or reference
 * timetable) with its slot, subject, class, room and teacher, read from a CSHFactory query row.
 */
package model.csh.dao;

import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class AbstractDetalheAulaData {

    private final String descInstituicao;

    private final int diaSemana;

    private final int horaInicio;

    private final int duracaoAula;

    private final String descDiscip;

    private final String codeTurma;

    private final String descSala;

    private final String nomeDocente;

    /** Reads the columns of CSHFactory's select; a missing description falls back to the code. */
    protected AbstractDetalheAulaData(ResultSet rs) throws SQLException {
        descInstituicao = orElse(rs.getString("ds_inst_abr"), rs.getString("cd_instituicao"));
        diaSemana = rs.getInt("dia_semana");
        horaInicio = rs.getInt("hora_inicio");
        duracaoAula = rs.getInt("duracao_aula");
        descDiscip = orElse(rs.getString("ds_discip"), rs.getString("cd_discip"));
        codeTurma = rs.getString("cd_turma");
        descSala = orElse(rs.getString("ds_sala"), rs.getString("cd_sala"));
        nomeDocente = orElse(rs.getString("nm_docente"), rs.getString("cd_docente"));
    }

    private static String orElse(String value, String other) {
        return value != null ? value : other;
    }

    public String getDescInstituicao() {
        return descInstituicao;
    }

    public int getDiaSemana() {
        return diaSemana;
    }

    public int getHoraInicio() {
        return horaInicio;
    }

    public int getDuracaoAula() {
        return duracaoAula;
    }

    public String getDescDiscip() {
        return descDiscip;
    }

    public String getCodeTurma() {
        return codeTurma;
    }

    public String getDescSala() {
        return descSala;
    }

    public String getNomeDocente() {
        return nomeDocente;
    }
}
