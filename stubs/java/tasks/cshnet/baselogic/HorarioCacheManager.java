/*
 * Stand-in for the legacy timetable logic's structure loader and cell drawer: reads an
 * institution's timetable slots (configuracao_horario) and puts lessons into timetable cells.
 */
package tasks.cshnet.baselogic;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import model.csh.dao.AbstractDetalheAulaData;
import model.csh.dao.ConfiguracaoHorarioData;
import pt.bratevex.dif.model.hibernate.HibernateUtil;
import tasks.taglibs.transferobjects.timetable.TimeTableBuilder;
import tasks.taglibs.transferobjects.timetable.TimeTableCellInterface;

public final class HorarioCacheManager {

    private HorarioCacheManager() {
    }

    /**
     * The slots of the institution in the year and, when validaSobreposicao, of the institutions
     * sharing its base configuration (config_instituicao.id_cfg_base). Read on each call. The
     * last argument is not used (both callers pass "").
     */
    @SuppressWarnings("deprecation")
    public static EstruturaHorarioInstituicao getEstruturaHorario(int codeInstituicao, String anoLectivo, boolean validaSobreposicao,
            String extra) throws SQLException {
        StringBuilder sql = new StringBuilder()
                .append("select c.campo_referencia, c.cd_instituicao, c.cd_lectivo, c.dia_semana, c.hora_inicio, c.duracao_celula\n")
                .append("from   configuracao_horario c\n")
                .append("where  c.cd_lectivo = ?\n")
                .append("and   (c.cd_instituicao = ?");
        if (validaSobreposicao) {
            sql.append(" or\n       c.cd_instituicao in (select ci.cd_instituicao from config_instituicao ci\n")
                    .append("                            where ci.id_cfg_base = (select id_cfg_base from config_instituicao\n")
                    .append("                                                    where cd_lectivo = ? and cd_instituicao = ?))");
        }
        sql.append(")\norder by c.dia_semana, c.hora_inicio, c.cd_instituicao");

        EstruturaHorarioInstituicao estrutura = new EstruturaHorarioInstituicao();
        TreeSet<Integer> horas = new TreeSet<Integer>();
        TreeSet<Integer> dias = new TreeSet<Integer>();
        estrutura.listConfInstituicao.add(codeInstituicao);
        Connection connection = HibernateUtil.getSession().connection();
        try (PreparedStatement statement = connection.prepareStatement(sql.toString())) {
            statement.setString(1, anoLectivo);
            statement.setInt(2, codeInstituicao);
            if (validaSobreposicao) {
                statement.setString(3, anoLectivo);
                statement.setInt(4, codeInstituicao);
            }
            try (ResultSet rs = statement.executeQuery()) {
                while (rs.next()) {
                    ConfiguracaoHorarioData slot = new ConfiguracaoHorarioData(rs.getLong("campo_referencia"),
                            rs.getInt("cd_instituicao"), rs.getString("cd_lectivo"), rs.getInt("dia_semana"),
                            rs.getInt("hora_inicio"), rs.getInt("duracao_celula"));
                    estrutura.listConfiguracoes.add(slot);
                    horas.add(slot.getHoraInicio());
                    dias.add(slot.getDiaSemana());
                    if (!estrutura.listConfInstituicao.contains(slot.getCodeInstituicao())) {
                        estrutura.listConfInstituicao.add(slot.getCodeInstituicao());
                    }
                }
            }
        }
        estrutura.listHorasInicio.addAll(horas);
        estrutura.listDiasSemana.addAll(dias);
        return estrutura;
    }

    /**
     * Adds the lesson to the cell of its weekday and start, creating the cell in the timetable
     * the first time (cells are kept in the caller's map). The lesson shows the institution when
     * the timetable covers several, then subject, class, room and, when mostraDocente, teacher.
     */
    public static void desenhaCelula(AbstractDetalheAulaData aula, Map<String, TimeTableCellInterface> cells,
            TimeTableBuilder<?> timeTable, boolean mostraDocente) {
        String key = aula.getDiaSemana() + ":" + aula.getHoraInicio();
        TimeTableCellInterface cell = cells.get(key);
        if (cell == null) {
            cell = timeTable.addCell(aula.getDiaSemana(), aula.getHoraInicio());
            cells.put(key, cell);
        }
        List<String> linhas = new ArrayList<String>();
        if (timeTable.getConfig().getInstituicoes().size() > 1) {
            linhas.add(aula.getDescInstituicao());
        }
        linhas.add(aula.getDescDiscip());
        if (aula.getCodeTurma() != null) {
            linhas.add(aula.getCodeTurma());
        }
        if (aula.getDescSala() != null) {
            linhas.add(aula.getDescSala());
        }
        if (mostraDocente && aula.getNomeDocente() != null) {
            linhas.add(aula.getNomeDocente());
        }
        cell.addAula(aula.getDuracaoAula(), linhas);
    }
}
