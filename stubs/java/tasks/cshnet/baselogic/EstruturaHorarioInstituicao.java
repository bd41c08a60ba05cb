/*
 * Stand-in for the legacy timetable logic's structure of an institution's timetable in a school
 * year: its slots, start minutes, weekdays and the institutions it covers.
 */
package tasks.cshnet.baselogic;

import java.util.ArrayList;
import java.util.List;

import model.csh.dao.ConfiguracaoHorarioData;

public class EstruturaHorarioInstituicao {

    /** Every slot of the covered institutions, by weekday and start. */
    public List<ConfiguracaoHorarioData> listConfiguracoes = new ArrayList<ConfiguracaoHorarioData>();

    /** The distinct start minutes, ascending. */
    public List<Integer> listHorasInicio = new ArrayList<Integer>();

    /** The distinct weekdays (1 Sunday, 2 Monday ... 7 Saturday), ascending. */
    public List<Integer> listDiasSemana = new ArrayList<Integer>();

    /** The covered institutions: the one asked for first, then those sharing its base configuration. */
    public List<Integer> listConfInstituicao = new ArrayList<Integer>();
}
