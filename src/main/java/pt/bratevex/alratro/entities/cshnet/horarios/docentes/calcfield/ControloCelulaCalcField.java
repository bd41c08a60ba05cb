/*
 * Grid calculated field for a teacher timetable that returns, for each cell record, a read-only
 * flag, a title or a background colour. In alteration mode, prepareData first loads the students
 * of the class named by turmaId. It then asks the database, for each timetable cell, how many of
 * them already have a class there, and stores the occupancy percentage in ocupacaoPorCelula.
 * getValue reads that map for empty cells, showing the percentage as text and as one of four green
 * shades. Filled cells get their title and, when configuration allows, a link to reschedule the
 * class.
 */
package pt.bratevex.alratro.entities.cshnet.horarios.docentes.calcfield;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.dif.model.sql.SQLDataSet;
import pt.bratevex.dif.model.sql.SQLDialect;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.alratro.model.ISIGESInstance;
import pt.bratevex.alratro.model.rules.csh.config.CSHHorariosConfiguration;
import pt.bratevex.utils.common.DateUtils;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class ControloCelulaCalcField extends AbstractCalcField {

    /**
     * Occupancy percentage keyed by cell reference (campo_referencia). Only prepareData in
     * alteration mode writes it, so outside that mode every empty cell shows 0%.
     */
    HashMap<String, Integer>  ocupacaoPorCelula = new HashMap<String, Integer>();
    private String            codeInstituicao;
    private String            codeLectivo;
    private IDIFContext       context;
    /**
     * Identifier of the cell being edited; a record with the same identificador is always returned
     * as editable.
     */
    private String            identificador;
    private Map<String, String> messages = null;
    private Boolean           modoAlteracaoAlocacao;
    private ISIGESInstance    alratro;
    /**
     * Number of distinct students in the class, used as the divisor for every percentage; when it
     * is zero the second query is skipped, so no division by zero happens.
     */
    private int               totalAlunosAula;
    private String            turmaId;
    private Boolean           validaSobreposicaoEntreInstituicoes;


    public ControloCelulaCalcField(Map<String, String> messages, String identificador, String turmaId, Boolean modoAlteracaoAlocacao, 
            ISIGESInstance alratro, String codeLectivo, String codeInstituicao, IDIFContext context) {
        this.messages = messages;
        this.identificador = identificador;
        this.turmaId = turmaId;
        this.modoAlteracaoAlocacao = modoAlteracaoAlocacao;
        this.alratro = alratro;
        this.codeLectivo = codeLectivo;
        this.codeInstituicao = codeInstituicao;
        this.context = context;
    }


    /**
     * Returns ', ' followed by the configured excluded inscription statuses, ready to append to an
     * IN list; if the setting is blank or can't be read, the result is empty.
     */
    public String getFiltroStatusInscricao() {

        String status = null;
        String filtro = "";

        try {
            status = CSHHorariosConfiguration.getInstance().getHorarioAlunoStatusInscricaoExclusao();
        } catch (ConfigurationException e) {
        }

        if (StringUtils.isNotBlank(status)) {
            filtro = ", " + status;
        }

        return filtro;
    }


    /**
     * Returns an 'and i.cd_tip_ins not in (...)' clause for the configured excluded inscription
     * types, or an empty string when the setting is blank or can't be read; the clause expects the
     * inscription table aliased as i.
     */
    public String getFiltroTipoInscricao() {

        String tipo = null;
        String filtro = "";

        try {
            tipo = CSHHorariosConfiguration.getInstance().getHorarioAlunoTipoInscricaoExclusao();
        } catch (ConfigurationException e) {
        }

        if (StringUtils.isNotBlank(tipo)) {
            filtro = "and i.cd_tip_ins not in (" + tipo + ")";
        }

        return filtro;
    }


    /**
     * Devolve o valor como literal SQL entre plicas.
     */
    private static String toSqlLiteral(String value) {
        // Null yields the bare SQL null; otherwise each quote is doubled, so a'b becomes 'a''b'
        // and cannot end the literal early.
        if (value == null) {
            return "null";
        }
        return "'" + value.replace("'", "''") + "'";
    }


    /**
     * Nao se deve dar OrderBy
     */
    @Override
    public String getOrderByField() {
        return null;
    }


    @Override
    public String getValue(Object record, String calcFieldID) throws ConfigurationException {
        String result = "";
        GenericBeanAttributes genericBeanAttributes = (GenericBeanAttributes) record;
        // True when this record is the cell currently being edited, matched by its identificador
        // attribute.
        Boolean isTheCellInEditingMode = StringUtils.equals(identificador, genericBeanAttributes.getAttributeAsString("identificador"));

        if ("readOnly".equalsIgnoreCase(calcFieldID)) {
            // Every cell follows the alteration mode flag, except the edited one, which is forced
            // to 'false' below.
            result = modoAlteracaoAlocacao.toString();

            if (isTheCellInEditingMode) {
                return "false";
            }

        } else if ("evt_title".equalsIgnoreCase(calcFieldID)) {

            String title = genericBeanAttributes.getAttributeAsString("title");

            // Empty cells show the occupancy of that slot. A missing entry displays 0%, as when
            // prepareData ran outside alteration mode or f_alunos_com_aula filtered the cell out.
            if (!StringUtils.isNotBlank(title)) {
                Integer percentagemOcupacaoNaCelula = ocupacaoPorCelula.get(genericBeanAttributes
                        .getAttributeAsString("campoReferencia"));
                return "<span class=\"percent_text_color\">"
                        + (percentagemOcupacaoNaCelula == null ? "0%" : percentagemOcupacaoNaCelula + "%")
                        + "</span>";
            }

            result = genericBeanAttributes.getAttributeAsString("title");

            // The reschedule link is only offered when teachers may change allocations and the
            // grid isn't already in alteration mode.
            if (CSHHorariosConfiguration.getInstance().getDocentePodeAlterarAlocacaoAula() && !modoAlteracaoAlocacao) {

                Boolean podeAlterarAula = true;

                try {
                    // A missing hour limit is stored back as 0, which means no deadline, so
                    // podeAlterarAula stays true.
                    if (CSHHorariosConfiguration.getInstance().getPermiteAlterarAulaAteNumeroHorasAtes() == null) {
                        CSHHorariosConfiguration.getInstance().setPermiteAlterarAulaAteNumeroHorasAtes(0L);
                    }

                    if (CSHHorariosConfiguration.getInstance().getPermiteAlterarAulaAteNumeroHorasAtes() != null
                            && CSHHorariosConfiguration.getInstance().getPermiteAlterarAulaAteNumeroHorasAtes().intValue() != 0) {

                        String startDateStr = genericBeanAttributes.getAttributeAsString("startdtstr");

                        // Appending seconds and swapping the space for T turns 'date hh:mm' text
                        // into a 'dateThh:mm:00' string before DateUtils.stringToDate parses it.
                        startDateStr = startDateStr + ":00";

                        startDateStr = startDateStr.replace(" ", "T");

                        Date date = DateUtils.stringToDate(startDateStr);

                        Calendar dataAPartirDaQualNaoPodeAlterarAula = new GregorianCalendar();
                        dataAPartirDaQualNaoPodeAlterarAula.setTimeInMillis(date.getTime());
                        dataAPartirDaQualNaoPodeAlterarAula.clear(Calendar.SECOND);

                        // Moves back by the configured hours: with a limit of 24 and a class at
                        // 10:00, the cutoff is 10:00 the previous day, and the class can be
                        // changed only while now is before it.
                        dataAPartirDaQualNaoPodeAlterarAula.add(Calendar.HOUR,
                                -CSHHorariosConfiguration.getInstance().getPermiteAlterarAulaAteNumeroHorasAtes().intValue());

                        Calendar sysDate = Calendar.getInstance();

                        podeAlterarAula = sysDate.before(dataAPartirDaQualNaoPodeAlterarAula);
                    }

                    // The link passes turma_id, identificador and the deadline result to
                    // abreModoAleracaoSala; any failure above is printed and leaves the title
                    // without the link.
                    result += "<div class=\"eventCellHiddenAction\"><a href=\"javascript:abreModoAleracaoSala('"
                            + genericBeanAttributes.getAttributeAsString("turma_id") + "','"
                            + genericBeanAttributes.getAttributeAsString("identificador") + "',"
                            + podeAlterarAula + ");\">" + this.messages.get("remarcar") + "</a></div>";
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } else if ("cell_color".equalsIgnoreCase(calcFieldID)) {

            String title = genericBeanAttributes.getAttributeAsString("title");
            // Only empty cells are coloured; filled cells return the empty result.
            if (StringUtils.isBlank(title)) {

                Integer percentagemOcupacaoNaCelula = ocupacaoPorCelula.get(genericBeanAttributes
                        .getAttributeAsString("campoReferencia"));
                if (percentagemOcupacaoNaCelula == null)
                    percentagemOcupacaoNaCelula = 0;

                // Shades darken by quarter: 40% falls in (25, 50] and gets #DDF2D1, while a
                // percentage above 100 matches no branch and the empty result is returned.
                if (percentagemOcupacaoNaCelula <= 25) {
                    return "#F2FAe9";
                } else if (percentagemOcupacaoNaCelula > 25 && percentagemOcupacaoNaCelula <= 50) {
                    return "#DDF2D1";
                } else if (percentagemOcupacaoNaCelula > 50 && percentagemOcupacaoNaCelula <= 75) {
                    return "#BEE3BA";
                } else if (percentagemOcupacaoNaCelula > 75 && percentagemOcupacaoNaCelula <= 100) {
                    return "#9FD4A3";
                }
            }

        } else if ("location".equalsIgnoreCase(calcFieldID)) {
        }
        return result;
    }


    @Override
    public void prepareData(List<IBeanAttributes> results) throws ConfigurationException {

        // Inicializar os alunos que terao aulas
        if (this.modoAlteracaoAlocacao) {

            // turmaId must hold at least four ':'-separated parts, in the order lectivo, duracao,
            // discip, turma; fewer parts throw ArrayIndexOutOfBoundsException.
            String[] turmaIdSplited = this.turmaId.split(":");

            String lectivoLiteral = toSqlLiteral(turmaIdSplited[0]);
            String duracaoLiteral = toSqlLiteral(turmaIdSplited[1]);
            String discipLiteral = toSqlLiteral(turmaIdSplited[2]);
            String turmaLiteral = toSqlLiteral(turmaIdSplited[3]);

            StringBuffer sql = new StringBuffer();

            // Selects distinct students, each as curso-aluno, enrolled with one of the listed
            // statuses, matching cd_lectivo, cd_discip and CD_DURACAO, and placed in this turma
            // under any of the nine turma columns.
            sql.append("select distinct cd_curso || '-' || cd_aluno AS aluno\n");
            sql.append("from   inscri ins  \n");
            sql.append("    WHERE  \n");
            sql.append("ins.cd_status in (1,2,3,4,6,7,8,10,11,12)  \n");
            sql.append("and    ins.cd_lectivo = " + lectivoLiteral + "  \n");
            sql.append("and    ins.cd_discip  = " + discipLiteral + "  \n");
            sql.append("AND	   ins.CD_DURACAO = " + duracaoLiteral + "  \n");
            sql.append("and    (	ins.cd_turma_t  = " + turmaLiteral + " or  \n");
            sql.append("       ins.cd_turma_tp = " + turmaLiteral + " or  \n");
            sql.append("      ins.cd_turma_p  = " + turmaLiteral + " or  \n");
            sql.append("      ins.cd_turma_tc = " + turmaLiteral + " or  \n");
            sql.append("       ins.cd_turma_s  = " + turmaLiteral + " or  \n");
            sql.append("       ins.cd_turma_e  = " + turmaLiteral + " or \n");
            sql.append("       ins.cd_turma_ot = " + turmaLiteral + " or \n");
            sql.append("      ins.cd_turma_ou = " + turmaLiteral + " or \n");
            sql.append("       ins.cd_turma_l  = " + turmaLiteral + " \n");
            sql.append("  ) \n");
            // Both queries run inside one transaction that is committed at the end; a
            // DataSetException is rethrown unchecked before the commit.
            this.alratro.getSession().beginTransaction();
            SQLDataSet ds = new SQLDataSet(alratro.getSession(), sql.toString(), SQLDialect.ORACLE);

            try {
                List<GenericBeanAttributes> genericBeanAttributesList = ds.query().asList();
                totalAlunosAula = genericBeanAttributesList.size();
                String inAlunoQueryPart = "";
                for (GenericBeanAttributes genericBeanAttributes : genericBeanAttributesList) {
                    // Builds a comma-separated list such as 'c1-a1,c2-a2'; the trailing comma is
                    // cut below.
                    inAlunoQueryPart += genericBeanAttributes.getAttributeAsString("aluno") + ",";
                }
                if (totalAlunosAula > 0) {
                    inAlunoQueryPart = inAlunoQueryPart.substring(0, inAlunoQueryPart.length() - 1);

                    sql = new StringBuffer();
                    // For each timetable cell of the year and institution, counts how many of the
                    // listed students already have a class there, skipping cells where
                    // f_alunos_com_aula answers 'S'.
                    sql.append("select c.campo_referencia,\n");
                    sql.append("csh.f_total_alunos_com_aula(c.cd_instituicao, c.cd_lectivo, c.dia_semana, c.hora_inicio, c.duracao_celula, \n");
                    // The date argument is passed as SQL text: trunc(sysdate, 'iw') is the Monday
                    // of the current ISO week, so dia_semana 2 yields that Monday and each step
                    // adds one day.
                    sql.append("  'TO_DATE (''' || to_char(trunc(sysdate, 'iw')+dia_semana-2,'DD-MM-YYYY ') || ''',''DD-MM-YYYY'')', 'N', \n");
                    sql.append(toSqlLiteral(inAlunoQueryPart) + ") total \n");
                    sql.append("from   vwconfiguracao_horario c \n");
                    sql.append("where  c.cd_lectivo       = " + lectivoLiteral + " \n");
                    sql.append("and    c.cd_instituicao   = " + toSqlLiteral(codeInstituicao) + " \n");
                    sql.append("and    csh.f_alunos_com_aula(c.cd_instituicao, c.cd_lectivo, c.dia_semana, c.hora_inicio, c.duracao_celula, \n");
                    sql.append("'TO_DATE (''' || to_char(trunc(sysdate, 'iw')+dia_semana-2,'DD-MM-YYYY ') || ''',''DD-MM-YYYY'')', 'N', \n");
                    sql.append(toSqlLiteral(inAlunoQueryPart) + ") <> 'S' \n");
                    ds = new SQLDataSet(alratro.getSession().connection(), sql.toString(), SQLDialect.ORACLE);

                    for (GenericBeanAttributes genericBeanAttributes : ds.query().asList()) {
                        try {

                            Integer alunosComAulasNaCelula = new Integer(genericBeanAttributes.getAttributeAsString("total"));

                            // Integer division truncates: 12 of 30 students gives 40, and 7 of 30
                            // gives 23.
                            Integer percentagemOcupacaoNaCelula = (alunosComAulasNaCelula * 100) / totalAlunosAula;

                            ocupacaoPorCelula.put(genericBeanAttributes.getAttributeAsString("campo_referencia"),
                                    percentagemOcupacaoNaCelula);
                        } catch (Exception e) {
                            // A total that isn't a valid integer marks the cell as fully occupied.
                            ocupacaoPorCelula.put(genericBeanAttributes.getAttributeAsString("campo_referencia"), 100);
                        }
                    }
                }

                alratro.getSession().getTransaction().commit();

            } catch (DataSetException e) {
                throw new RuntimeException(e);
            }

        }

        // The parent's preparation runs in both modes, after the occupancy map is filled.
        super.prepareData(results);
    }
}
