/*
 * Stand-in for the legacy view helper's timetable configuration: the weekdays (with their names
 * and, for a weekly timetable, their dates from the start date), the start hours and the
 * institutions of a timetable.
 */
package viewhelper.timetable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import model.csh.dao.ConfiguracaoHorarioData;

public class CSHTimeTableConfig {

    private static final String[] DIAS = {"Domingo", "Segunda-feira", "Terça-feira", "Quarta-feira", "Quinta-feira",
            "Sexta-feira", "Sábado"};

    private final List<ConfiguracaoHorarioData> configuracoes;

    private final List<Integer> horasInicio;

    private final List<Integer> diasSemana;

    private final List<Integer> instituicoes;

    private Date dateInit;

    public CSHTimeTableConfig(List<ConfiguracaoHorarioData> configuracoes, List<Integer> horasInicio, List<Integer> diasSemana,
            List<Integer> instituicoes) {
        this.configuracoes = configuracoes;
        this.horasInicio = horasInicio;
        this.diasSemana = diasSemana;
        this.instituicoes = instituicoes;
    }

    /** The first day of a weekly timetable: each weekday is dated within the 7 days from it. */
    public void setDateInit(Date dateInit) {
        this.dateInit = dateInit;
    }

    public List<Integer> getHorasInicio() {
        return horasInicio;
    }

    public List<Integer> getDiasSemana() {
        return diasSemana;
    }

    public List<Integer> getInstituicoes() {
        return instituicoes;
    }

    /** 2 is Monday ... 7 Saturday, 8 (or 1) Sunday. */
    public String getDescricaoDia(int diaSemana) {
        return diaSemana >= 1 && diaSemana <= 8 ? DIAS[(diaSemana - 1) % 7] : String.valueOf(diaSemana);
    }

    /** The weekday's date ("dd/MM/yyyy") in the week from the start date, or null without one. */
    public String getDataDia(int diaSemana) {
        if (dateInit == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateInit);
        calendar.add(Calendar.DAY_OF_MONTH, ((diaSemana - calendar.get(Calendar.DAY_OF_WEEK)) % 7 + 7) % 7);
        return new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
    }

    /** The end minute of the first slot starting at that minute, or null. */
    public Integer getHoraFim(int horaInicio) {
        for (ConfiguracaoHorarioData configuracao : configuracoes) {
            if (configuracao.getHoraInicio() == horaInicio) {
                return horaInicio + configuracao.getDuracaoCelula();
            }
        }
        return null;
    }
}
