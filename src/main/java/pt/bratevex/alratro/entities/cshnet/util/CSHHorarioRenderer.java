/*
 * Renders the timetable of one curricular unit as an HTML string. It starts from an empty XML
 * document with an Output root and loads the institution's cached schedule structure for the
 * academic year. That structure is wrapped in a CSHTimeTableConfig, which drives a
 * TimeTableBuilder writing into the document. The unit's classes are then fetched and each one is
 * drawn as a cell. Finally the builder's XML is turned into HTML by TimetableRenderer. The same
 * "S" flag from configCSH is passed to both the structure lookup and the class query, so the two
 * stay consistent.
 */
package pt.bratevex.alratro.entities.cshnet.util;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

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

import pt.bratevex.alratro.model.data.csh.ConfigCsh;
import pt.bratevex.alratro.reporting.engine.processors.IHorarioRenderer;

import tasks.cshnet.baselogic.EstruturaHorarioInstituicao;
import tasks.cshnet.baselogic.HorarioCacheManager;
import tasks.taglibs.transferobjects.timetable.TimeTableBuilder;
import tasks.taglibs.transferobjects.timetable.TimeTableCellInterface;

import viewhelper.timetable.CSHTimeTableConfig;
import viewhelper.util.timetable.TimetableRenderer;

public class CSHHorarioRenderer implements IHorarioRenderer {

	public CSHHorarioRenderer() {

	}

	/**
	 * Parses a fixed one-element XML string to get a DOM whose root is Output. On any parser error
	 * the stack trace is printed and null is returned, and that null is passed on unchanged to the
	 * TimeTableBuilder constructor.
	 */
	private static Document createTaskXMLDocument() {
		String xml = "<?xml version = '1.0' encoding = 'ISO-8859-1'?><Output></Output>";
		InputSource is = new InputSource(new StringReader(xml));
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder;
		Document taskDoc = null;
		try {
			docBuilder = factory.newDocumentBuilder();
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
	 * Returns the HTML table, or null when the query finds no classes. A null
	 * codeInstituicaoHorario or configCSH throws NullPointerException at the first use.
	 */
	@Override
	public String getHTMLHorarioUnidadeCurricular(String anoLectivo, Long codeDiscip, Integer codCurso, Long codeInstituicaoHorario,
			String codePeriodoHorario, String instituicoes, ConfigCsh configCSH, String language)
			throws Exception {

		CSHFactory CSHfact = CSHFactoryHome.getFactory();

		Document dom = createTaskXMLDocument();

		// "S".equals is false for null, so any VldSobHorInst value other than exactly "S" turns
		// the flag off. The last argument is always an empty string.
		EstruturaHorarioInstituicao estruturaHorarioInstituicao = HorarioCacheManager.getEstruturaHorario(codeInstituicaoHorario.intValue(),
				anoLectivo, "S".equals(configCSH.getVldSobHorInst()), "");

		CSHTimeTableConfig timeTableConfig = new CSHTimeTableConfig(estruturaHorarioInstituicao.listConfiguracoes,
				estruturaHorarioInstituicao.listHorasInicio, estruturaHorarioInstituicao.listDiasSemana,
				estruturaHorarioInstituicao.listConfInstituicao);

		// The builder writes into dom under the element name "HorarioUnidadeCurricular", laid out
		// by the institution's configurations, start hours and weekdays.
		TimeTableBuilder<ConfiguracaoHorarioData> timeTable = new TimeTableBuilder<ConfiguracaoHorarioData>(dom, timeTableConfig,
				"HorarioUnidadeCurricular");

		ArrayList<? extends AbstractDetalheAulaData> detalhesAula = CSHfact.getAulasByDisciplina(codeInstituicaoHorario.intValue(), anoLectivo,
				codeDiscip, codCurso, codePeriodoHorario, language, "S".equals(configCSH.getVldSobHorInst()), instituicoes);

		// An empty list returns null rather than an empty table, and a null list would throw here.
		if (detalhesAula.size() > 0) {

			// One map is shared by every desenhaCelula call in the loop, so cells built for
			// earlier classes are visible when later ones are drawn. It is created fresh for each
			// request.
			HashMap<String, TimeTableCellInterface> listCelulas = new HashMap<String, TimeTableCellInterface>();
			for (AbstractDetalheAulaData aula : detalhesAula) {
				HorarioCacheManager.desenhaCelula(aula, listCelulas, timeTable, true);
			}

			// generateXML is called only after all cells are drawn, so the XML holds every class.
			TimetableRenderer timetableRenderer = new TimetableRenderer(null, null, null, timeTable.generateXML(), false, null);

			// An empty width is passed as is, with 2px cell spacing and 6px cell padding.
			timetableRenderer.setTableWidth("");
			timetableRenderer.setTableCellSpace("2px");
			timetableRenderer.setTableCellPadding("6px");

			return timetableRenderer.getTimetableHTML();
		} else
			return null;

	}

}
