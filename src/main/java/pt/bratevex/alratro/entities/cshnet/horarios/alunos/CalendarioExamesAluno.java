/*
 * Serves one student's exam calendar as JSON, both as calendar events and as a sortable grid list.
 * Each AJAX handler calls getExamesDataSet, which builds an Oracle query for the injected
 * student's course and student codes and opens a data set on the shared session's connection.
 * getCalendarData maps the result's columns to calendar event fields. getGridData adds HTML cells
 * from DataInicioCalc, ExameDesc and AvaliacaoCalc and forces newest-first order. The injected
 * fields must be filled by the framework before either handler runs.
 */
package pt.bratevex.alratro.entities.cshnet.horarios.alunos;

import java.util.Map;

import org.hibernate.HibernateException;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.alratro.InjectAluno;
import pt.bratevex.dif.dem.annotations.alratro.InjectALRATRO;
import pt.bratevex.dif.dem.annotations.stage.Callback;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.dem.annotations.stage.InjectMessages;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Sort;
import pt.bratevex.dif.model.dataset.SortMode;
import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.dif.model.sql.SQLDataSet;
import pt.bratevex.dif.model.sql.SQLDialect;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetCalendar;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;
import pt.bratevex.alratro.ALRATROException;
import pt.bratevex.alratro.model.ISIGESInstance;
import pt.bratevex.alratro.users.AlunoUser;
import pt.bratevex.alratro.users.preferences.NetpaUserPreferencesException;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * The service named here must match the class declared as CalendarioExamesAlunoService, which
 * carries the access control for this stage.
 */
@StageDefinition(name = "Calendário de Exames do Aluno", service = "CalendarioExamesAlunoService")
@View(target = "cshnet/alunos/CalendarioExamesAluno.jsp")
@Callback
public class CalendarioExamesAluno {

    /**
     * Source of the course and student codes that restrict the query to a single student.
     */
    @InjectAluno
    protected AlunoUser     aluno;
    
    /**
     * Only its language is read, to localize the weekday shown in the grid.
     */
    @Context
    protected IDIFContext   context;

    /**
     * Labels handed to ExameDesc for the notes column.
     */
    @InjectMessages
    protected Map<String, String> messages;

    /**
     * Supplies the Hibernate session whose JDBC connection runs the query.
     */
    @InjectALRATRO
    protected ISIGESInstance  alratro;

    
    /**
     * Answers AJAX requests named "exams" with the calendar form of the data set.
     */
    @OnAJAX("exams")
    public IJSONResponse getCalendarData() throws HibernateException, IdentityManagerException,
            NetpaUserPreferencesException, InternalFrameworkException, ALRATROException,
            ConfigurationException, DataSetException {

        // The calendar reads each event from the columns named in the mappings below, so these
        // names must stay in step with the SQL aliases.
        JSONResponseDataSetCalendar<GenericBeanAttributes> response = new JSONResponseDataSetCalendar<GenericBeanAttributes>(
                getExamesDataSet());

        // Notes do not come from SQL; ExameDesc computes them per row from the discipline, turma,
        // assessment and room columns.
        response.addCalculatedField("notes", new ExameDesc(messages));
        response.setColumnMappingForEventId("id");
        response.setColumnMappingForTitle("title");
        response.setColumnMappingForStartDate("startDtStr");
        response.setColumnMappingForEndDate("endDtStr");
        response.setColumnMappingForIsAllDay("allDay");
        response.setColumnMappingForLocation("location");
        response.setColumnMappingForNotes("notes");

        return response;
    }

    /**
     * Both handlers call this, so each AJAX request runs a fresh query.
     */
    public SQLDataSet getExamesDataSet() throws HibernateException, IdentityManagerException,
            NetpaUserPreferencesException, InternalFrameworkException, ALRATROException,
            ConfigurationException, DataSetException {

        // Both codes are pasted as bare literals into the WHERE clause below, so they are expected
        // to be numeric.
        String cdCurso = StringUtils.toStringOrNull(aluno.getAluno().getId().getCodeCurso());
        String cdAluno = StringUtils.toStringOrNull(aluno.getAluno().getId().getCodeAluno());

        // Exams without a time of day are all-day events; timed exams end one hour after they start
        StringBuffer buf = new StringBuffer();
                 buf.append("select DT_EXAME startDt,\n");
                 buf.append("       to_char(DT_EXAME,'YYYY-MM-DD HH24:MI:SS') startDtStr,\n");
                 // "allDay" is quoted because the inner select gives it a quoted lowercase alias,
                 // and Oracle keeps the case of quoted names; DT_EXAME + 1/24 adds one hour in
                 // Oracle date arithmetic.
                 buf.append("       decode(\"allDay\",'true',DT_EXAME,DT_EXAME + 1/24) endDt,\n");
                 buf.append("       to_char(decode(\"allDay\",'true',DT_EXAME,DT_EXAME + 1/24),'YYYY-MM-DD HH24:MI:SS') endDtStr,\n");
                 buf.append("       SALA \"location\",\n");
                 // The hidden YYYYMM span comes before the visible month name, so comparing the
                 // strings orders months by year and month rather than alphabetically.
                 buf.append("       '<span style=''display:none;''>'||to_char(DT_EXAME,'YYYYMM')||'</span>'||\n");
                 buf.append("              to_char(DT_EXAME,'fmMonth YYYY') as anomes,\n"); // para apresentação das tabs (mês)
                 buf.append("       v.* from (\n");
                 buf.append("\n");
                 // The AVALUNO row id as text becomes the record id (set below) and the calendar
                 // event id.
                 buf.append("select ROWIDTOCHAR(AV.rowid) id,\n");
                 buf.append("       AV.CD_LECTIVO,\n");
                 buf.append("       AV.CD_DISCIP,\n");
                 buf.append("       AVT.CD_TURMA,\n");
                 buf.append("       AV.CD_GRU_AVA,\n");
                 buf.append("       AV.CD_AVALIA,\n");
                 buf.append("       D.DS_DISCIP,\n");
                 buf.append("       EA.DS_AVALIA,\n");
                 buf.append("       AV.NR_AVALIA,\n");
                 buf.append("       AV.CD_QUAL_AVA,\n");
                 buf.append("       AV.CD_STA_EPO,\n");
                 buf.append("       NVL(D.DS_ABREVIATURA,D.DS_DISCIP)||' ('||AVT.CD_TURMA||') - '||\n");
                 buf.append("           EA.DS_AVALIA as \"title\",\n");
                 // The per-student assessment date takes priority; the turma's exam date is used
                 // only when it is null.
                 buf.append("       NVL(AV.DT_AVALIA,AVT.DT_EXAME) DT_EXAME,\n");
                 // Compares the date with its own midnight: an exam at 00:00 gives 'true', while
                 // one at 14:30 gives 'false' and then ends at 15:30.
                 buf.append("       DECODE(TRUNC(NVL(AV.DT_AVALIA,AVT.DT_EXAME)),\n");
                 buf.append("           NVL(AV.DT_AVALIA,AVT.DT_EXAME),'true','false') as \"allDay\",\n");
                 // Falls back to the turma's room text when the student record has no room code.
                 buf.append("       DECODE(AV.CD_SALA,NULL,AVT.SALA,MANU_CSH.DEVOLVE_DS_TBSALA(AV.CD_SALA)) SALA,\n");
                 // A qualitative grade code wins over the numeric grade; with neither present
                 // RESULTADO is null.
                 buf.append("       decode(AV.CD_QUAL_AVA,null,decode(nr_avalia,null,null,\n");
                 buf.append("           to_char(NR_AVALIA)),MANU_CSE.DEVOLVE_DS_QUALITA(AV.CD_QUAL_AVA)) RESULTADO,\n");
                 buf.append("       MANU_CSE.DEVOLVE_DS_STA_EPO(AV.CD_STA_EPO) DS_STA_EPO\n");
                 buf.append("  from AVALUNO AV\n");
                 buf.append(" INNER JOIN TBDISCIP D ON D.CD_DISCIP = AV.CD_DISCIP\n");
                 buf.append("INNER JOIN TBEPOAVA EA ON EA.CD_GRU_AVA = AV.CD_GRU_AVA\n");
                 buf.append("                      AND EA.CD_AVALIA  = AV.CD_AVALIA\n");
                 buf.append(" INNER JOIN INSCRI I\n");
                 buf.append("    ON I.CD_LECTIVO = AV.CD_LECTIVO\n");
                 buf.append("   AND I.CD_DURACAO = AV.CD_DURACAO\n");
                 buf.append("   AND I.CD_DISCIP = AV.CD_DISCIP\n");
                 buf.append("   AND I.CD_CURSO = AV.CD_CURSO\n");
                 buf.append("   AND I.CD_ALUNO = AV.CD_ALUNO\n");
                 buf.append(" INNER JOIN AVATURMA AVT\n");
                 buf.append("    ON AVT.CD_LECTIVO = AV.CD_LECTIVO\n");
                 buf.append("   AND AVT.CD_DURACAO = AV.CD_DURACAO\n");
                 buf.append("   AND AVT.CD_DISCIP = AV.CD_DISCIP\n");
                 buf.append("   AND AVT.CD_GRU_AVA = AV.CD_GRU_AVA\n");
                 buf.append("   AND AVT.CD_AVALIA = AV.CD_AVALIA\n");
                 // Keeps only the turma assessments for turmas the student is enrolled in through
                 // any of the eight turma columns of the enrolment row.
                 buf.append(
                 "   AND AVT.CD_TURMA IN (I.CD_TURMA_T, I.CD_TURMA_P, I.CD_TURMA_L, I.CD_TURMA_TP,\n");
                 buf.append("                        I.CD_TURMA_E, I.CD_TURMA_O, I.CD_TURMA_C, I.CD_TURMA_S)\n");
                 // Guarantees that at least one date exists, so the NVL above always yields a
                 // DT_EXAME.
                 buf.append(" WHERE (dt_exame IS NOT NULL or dt_avalia is not null)\n");
                 buf.append("   AND AV.cd_curso = " + cdCurso + "\n");
                 buf.append("   AND AV.cd_aluno = " + cdAluno + "\n");
                 buf.append("\n");
                 buf.append(") v\n");

        // The transaction is opened on the session before its connection is handed to the data set
        // that runs the query.
        alratro.getSession().beginTransaction();

        SQLDataSet ds = new SQLDataSet(alratro.getSession().connection(), buf.toString(),
                SQLDialect.ORACLE);
        // Marks the ROWIDTOCHAR column as the record key.
        ds.setIdAttribute("id");

        return ds;
    }

    /**
     * Answers "examsList" with the same rows formatted for a grid.
     */
    @OnAJAX("examsList")
    public IJSONResponse getGridData() throws HibernateException, IdentityManagerException,
            NetpaUserPreferencesException, InternalFrameworkException, ALRATROException,
            DataSetException, ConfigurationException {

        JSONResponseDataSetGrid<GenericBeanAttributes> response = new JSONResponseDataSetGrid<GenericBeanAttributes>(
                getExamesDataSet());

        // Adds a clickable date cell that moves the calendar to that day.
        response.addCalculatedField("startDtCalc", new DataInicioCalc(context.getLanguage()));
        response.addCalculatedField("notes", new ExameDesc(messages));
        // AvaliacaoCalc is built with true; its output fills "detalhe_avalia".
        response.addCalculatedField("detalhe_avalia", new AvaliacaoCalc(true));
        // A mandatory sort stays in force whatever sort the grid asks for, so the latest exams
        // come first.
        response.addMandatorySort(new Sort(SortMode.DESCENDING, "startDt"));

        return response;

    }
    
}
