/*
 * Builds a PDF report with the timetable of one or more docentes, each rendered as HTML and handed
 * to a report template as a map from docente code to markup. The document handler picks the
 * docente, and the static builder validates the filters and loops over the map. The private helper
 * fetches each docente's classes, draws them onto a timetable grid over an XML document and
 * renders it. A null HTML result marks a docente without classes, which the builder drops unless
 * docentes without a schedule are to be shown. The report is filled inside a transaction on the
 * instance's session connection.
 */
package pt.bratevex.alratro.entities.cshnet.horarios.docentes;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import model.csh.dao.AbstractDetalheAulaData;
import model.csh.dao.CSHFactory;
import model.csh.dao.CSHFactoryHome;
import model.csh.dao.ConfiguracaoHorarioData;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.presentation.OnDocument;
import pt.bratevex.dif.dem.annotations.alratro.ISIGESInstanceInitializer;
import pt.bratevex.dif.dem.annotations.alratro.InjectALRATRO;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.presentation.documents.DocumentResponseReportImpl;
import pt.bratevex.dif.presentation.documents.IDocumentResponse;
import pt.bratevex.alratro.model.ISIGESInstance;
import pt.bratevex.alratro.model.data.csh.ConfigCsh;
import pt.bratevex.alratro.model.rules.CSHRules;
import pt.bratevex.alratro.model.rules.csh.config.CSHHorariosConfiguration;
import pt.bratevex.alratro.model.storedprocs.ALRATROStoredProcedures;
import pt.bratevex.alratro.users.preferences.NetpaUserPreferences;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.DateUtils;
import pt.bratevex.utils.reporting.ReportExportFormat;

import tasks.cshnet.baselogic.EstruturaHorarioInstituicao;
import tasks.cshnet.baselogic.HorarioCacheManager;
import tasks.taglibs.transferobjects.timetable.TimeTableBuilder;
import tasks.taglibs.transferobjects.timetable.TimeTableCellInterface;

import viewhelper.timetable.CSHTimeTableConfig;
import viewhelper.util.timetable.TimetableRenderer;

@StageDefinition(
	name = "Horario Docente",
	service = "HorarioDocenteService"
)
public class HorarioDocente {
	@Parameter
	protected String anoLetivo;
	
	@Parameter
	protected Long codeInstituicaoHorario;
	
	@Parameter
	protected String codePeriodoHorario;
	
	@Parameter
	protected Date dtFinal;
	
	@Parameter
	protected Date dtInicial;
	
	/**
	 * Defaults to false; the builder unboxes it only for docentes without classes, so it must not
	 * be null there.
	 */
	@Parameter(defaultValue = "false")
	protected Boolean mostrarDocentesSemHorario;

	@InjectALRATRO
	protected ISIGESInstance alratro;
	
	/**
	 * R selects the reference schedule for codePeriodoHorario; S selects the weekly schedule
	 * between dtInicial and dtFinal.
	 */
	@Parameter
	protected String tipoHorario;

	/**
	 * Optional docente to report on; when absent the document is built for the logged-in user.
	 */
	@Parameter
	protected Long codeDocente;
	
	/**
	 * Cria o documento XML com o horário
	 * 
	 * @return
	 */
	private static Document createTaskXMLDocument() {
		// Parses a fixed skeleton whose only element is the Output root, giving TimeTableBuilder
		// an empty document to write into.
		InputSource is = new InputSource(new StringReader("<?xml version = '1.0' encoding = 'ISO-8859-1'?><Output></Output>"));
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		Document taskDoc = null;
		
		// Parsing errors are printed and null is returned, so callers get a null document instead
		// of an exception.
		try {
			DocumentBuilder docBuilder = factory.newDocumentBuilder();
			taskDoc = docBuilder.parse(is);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return taskDoc;
	}
	
	/**
	 * 
	 * @param context
	 * @param anoLetivo
	 * @param codeInstituicaoHorario
	 * @param codePeriodoHorario
	 * @param mostrarDocentesSemHorario
	 * @param tipoHorario
	 * @param dtInicial
	 * @param dtFinal
	 * @param horariosPorDocente
	 * @return documentResponse
	 * @throws Exception
	 */
    public static IDocumentResponse getHorarioDocente(IDIFContext context, String anoLetivo, Long codeInstituicaoHorario, String codePeriodoHorario, Boolean mostrarDocentesSemHorario, String tipoHorario, Date dtInicial, Date dtFinal, Map<Long, String> horariosPorDocente) throws Exception {
		// The period is required only for the reference type R; the weekly type S works from the
		// date range instead.
		if (anoLetivo == null) throw new Exception("O ano letivo do horário tem de ser definido.");
		if (codeInstituicaoHorario == null) throw new Exception("A instituição do horário tem de ser definido.");
		if ("R".equals(tipoHorario) && codePeriodoHorario == null) throw new Exception("O período do horário tem de ser definido.");
		
	    ISIGESInstance alratro = DIFIoCRegistry.getRegistry().getImplementation(ISIGESInstanceInitializer.class).getALRATROInstance(null);
		DocumentResponseReportImpl response = new DocumentResponseReportImpl("HorarioDocente", ReportExportFormat.PDF);
	    Map<String, Object> props = new HashMap<>();
		
	    response.getReport().setTemplatePath(CSHHorariosConfiguration.getInstance().getTemplateHorarioDocente());
	    ConfigCsh configCSH = CSHRules.getInstance(alratro).getConfigCSH();
	    
	    // Docentes without classes are collected here and deleted after the loop, because removing
	    // keys while iterating keySet would throw ConcurrentModificationException; replacing
	    // values of existing keys inside the loop is allowed.
	    List<Long> docentesRemover = new ArrayList<Long>();
	    
	    String instituicoes = null;
        // The comma-separated institution list is computed only when the configuration flag equals
        // S; otherwise null is passed on to the class queries.
        if ("S".equals(configCSH.getVldSobHorInst())) {
        	instituicoes = CSHRules.getInstance(alratro).getInstituicoesConfigBaseSeparatedByComma(null, codeInstituicaoHorario.intValue(), anoLetivo);
        }	
	    
	    // horariosPorDocente is both input and output: its keys choose the docentes, and their
	    // values are replaced with the HTML, with <br /> rewritten as <br>.
	    for (Long codeDocente : horariosPorDocente.keySet()) {
	    	String html = getHTMLHorarioDocente(context, anoLetivo, codeDocente, codeInstituicaoHorario.intValue(), codePeriodoHorario, tipoHorario, dtInicial, dtFinal, instituicoes, configCSH);
	    	if (html != null) {
	    		horariosPorDocente.put(codeDocente, html.replace("<br />", "<br>"));
	    	} else {
	    		if (!mostrarDocentesSemHorario) {
	    			docentesRemover.add(codeDocente);
	    		}
	    	}
	    }
	    
	    for (Long codeDocente : docentesRemover) {
	    	horariosPorDocente.remove(codeDocente);
	    }
	    
	    // A placeholder entry with key -1 and empty markup keeps the map non-empty when every
	    // docente was dropped, so the template still receives one entry.
	    if (horariosPorDocente.isEmpty()) {
	    	horariosPorDocente.put(-1L, "");
	    }
	    
	    props.put("anoLectivo", anoLetivo);
	    props.put("descAnoLectivo", ALRATROStoredProcedures.getAnoLectivoDescription(anoLetivo));
		props.put("codePeriodoHorário", codePeriodoHorario);
        props.put("horariosPorDocente", horariosPorDocente);
        props.put("tipoHorario", tipoHorario);
        props.put("dtInicial", dtInicial);
        props.put("dtFinal", dtFinal);
        // The ids are taken after the removals, so they match the docentes left in the map.
        props.put("docentesIDs", CollectionUtils.setToCommaSeparatedString(horariosPorDocente.keySet()));
        
        response.getReport().setParameters(props);
	    
	    // The template is filled from the session's JDBC connection inside a transaction that is
	    // committed once filling ends; an exception in compile or fill skips the commit.
	    alratro.getSession().beginTransaction();
	    response.getReport().compileReport();
	    response.getReport().fillReportFromConnection(alratro.getSession().connection());
	    alratro.getSession().getTransaction().commit();
	    return response;
	}
	
    /**
     * 
     * @param context
     * @param anoLectivo
     * @param codeDocente
     * @param codeInstituicaoHorario
     * @param codePeriodoHorario
     * @param tipoHorario
     * @param dtInicial
     * @param dtFinal
     * @return homtmlHorario
     * @throws Exception
     */
	@SuppressWarnings("unchecked")
	private static String getHTMLHorarioDocente(IDIFContext context, String anoLectivo, Long codeDocente, Integer codeInstituicaoHorario, String codePeriodoHorario, String tipoHorario, Date dtInicial, Date dtFinal, String instituicoes, ConfigCsh configCSH) throws Exception {
	    CSHFactory CSHfact = CSHFactoryHome.getFactory();
	    Document dom = createTaskXMLDocument();
	    // The institution's timetable structure comes from the cache, using the same S flag that
	    // controls the institution list.
	    EstruturaHorarioInstituicao estruturaHorarioInstituicao = 
	    		HorarioCacheManager.getEstruturaHorario(codeInstituicaoHorario, anoLectivo, "S".equals(configCSH.getVldSobHorInst()), "");
        CSHTimeTableConfig timeTableConfig = new CSHTimeTableConfig(estruturaHorarioInstituicao.listConfiguracoes, 
        		estruturaHorarioInstituicao.listHorasInicio, estruturaHorarioInstituicao.listDiasSemana,
        		estruturaHorarioInstituicao.listConfInstituicao);
        // For the weekly type S the grid configuration is given dtInicial as its start date.
        if ("S".equals(tipoHorario)) {
        	timeTableConfig.setDateInit(dtInicial);
        }
        
        TimeTableBuilder<ConfiguracaoHorarioData> timeTable = new TimeTableBuilder<ConfiguracaoHorarioData>(dom, timeTableConfig, "HorarioDocente");
        ArrayList<? extends AbstractDetalheAulaData> detalhesAula;
        // Two overloads of getAulasByDocente are used. The weekly one takes the dates formatted as
        // strings plus the configuration; the other takes the reference period. Any type other
        // than S, not only R, takes the period branch.
        if ("S".equals(tipoHorario)) {
        	detalhesAula = CSHfact.getAulasByDocente(codeInstituicaoHorario, anoLectivo, codeDocente.intValue(), DateUtils.simpleDateToString(dtInicial), DateUtils.simpleDateToString(dtFinal), Boolean.FALSE, context.getLanguage(), "S".equals(configCSH.getVldSobHorInst()), instituicoes, configCSH);
        } else {
        	detalhesAula = CSHfact.getAulasByDocente(codeInstituicaoHorario, anoLectivo, codeDocente.intValue(), codePeriodoHorario, context.getLanguage(), "S".equals(configCSH.getVldSobHorInst()), instituicoes);	
        }
        
        // All classes are drawn through one listCelulas map shared across the loop, then the
        // builder's XML is rendered to HTML with fixed cell spacing and padding.
        if (detalhesAula.size() > 0) {
        	HashMap<String, TimeTableCellInterface> listCelulas = new HashMap<String, TimeTableCellInterface>();
	        for (AbstractDetalheAulaData aula : detalhesAula)
	            HorarioCacheManager.desenhaCelula(aula, listCelulas, timeTable, true);
	
	        TimetableRenderer timetableRenderer = new TimetableRenderer(null, null, null, timeTable.generateXML(), false, null);
	        timetableRenderer.setTableWidth("");
	        timetableRenderer.setTableCellSpace("2px");
	        timetableRenderer.setTableCellPadding("6px");	        
	        
	        return timetableRenderer.getTimetableHTML();
        }
        
        // null means no classes were found and tells the caller whether to drop or keep the
        // docente.
        return null;
	}
	
	/**
	 * 
	 * @param context
	 * @return documentResponse
	 * @throws Exception
	 */
	@OnDocument("horarioDocente")
	public IDocumentResponse getHorarioDocente(IDIFContext context) throws Exception {
		Map<Long, String> horariosPorDocente = new HashMap<Long, String>();
		// Defaults to the logged-in user's code from the user preferences; the codeDocente
		// parameter, when given, takes its place.
		Long codeDocenteHorario = new Long(NetpaUserPreferences.getUserPreferences(context).getCodeFuncionario());
	    
		if (codeDocente != null) {
			codeDocenteHorario = codeDocente;
		}
		
		// A single key with a null value is enough, since the builder fills in the HTML for that
		// docente.
		horariosPorDocente.put(codeDocenteHorario, null);
	    return getHorarioDocente(context, anoLetivo, codeInstituicaoHorario, codePeriodoHorario, mostrarDocentesSemHorario, tipoHorario, dtInicial, dtFinal, horariosPorDocente);
	}
}
