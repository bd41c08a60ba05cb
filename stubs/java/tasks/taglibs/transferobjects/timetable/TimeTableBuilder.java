/*
 * Stand-in for the legacy timetable taglib's builder: collects the cells of a timetable and
 * writes it, with its weekdays and start hours, as XML under the document's root.
 */
package tasks.taglibs.transferobjects.timetable;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import viewhelper.timetable.CSHTimeTableConfig;

/** T is the type of the timetable's slot records. */
public class TimeTableBuilder<T> {

    private final Document dom;

    private final CSHTimeTableConfig config;

    private final String name;

    private final List<TimeTableCellInterface> cells = new ArrayList<TimeTableCellInterface>();

    public TimeTableBuilder(Document dom, CSHTimeTableConfig config, String name) {
        this.dom = dom;
        this.config = config;
        this.name = name;
    }

    public CSHTimeTableConfig getConfig() {
        return config;
    }

    public TimeTableCellInterface addCell(int diaSemana, int horaInicio) {
        Cell cell = new Cell(diaSemana, horaInicio);
        cells.add(cell);
        return cell;
    }

    /**
     * Appends to the document's root and returns as text:
     * {@code <TimeTable name><Dia codigo descricao [data]/>... <Hora inicio [fim]/>...
     * <Celula dia hora duracao><Aula><Linha>text</Linha>...</Aula>...</Celula>...</TimeTable>}.
     */
    public String generateXML() throws TransformerException {
        Element root = dom.createElement("TimeTable");
        root.setAttribute("name", name);
        for (Integer dia : config.getDiasSemana()) {
            Element element = child(root, "Dia");
            element.setAttribute("codigo", dia.toString());
            element.setAttribute("descricao", config.getDescricaoDia(dia));
            if (config.getDataDia(dia) != null) {
                element.setAttribute("data", config.getDataDia(dia));
            }
        }
        for (Integer hora : config.getHorasInicio()) {
            Element element = child(root, "Hora");
            element.setAttribute("inicio", hora.toString());
            if (config.getHoraFim(hora) != null) {
                element.setAttribute("fim", config.getHoraFim(hora).toString());
            }
        }
        for (TimeTableCellInterface cell : cells) {
            Element element = child(root, "Celula");
            element.setAttribute("dia", String.valueOf(cell.getDiaSemana()));
            element.setAttribute("hora", String.valueOf(cell.getHoraInicio()));
            element.setAttribute("duracao", String.valueOf(cell.getDuracao()));
            for (List<String> aula : cell.getAulas()) {
                Element aulaElement = child(element, "Aula");
                for (String linha : aula) {
                    child(aulaElement, "Linha").setTextContent(linha);
                }
            }
        }
        dom.getDocumentElement().appendChild(root);

        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter writer = new StringWriter();
        transformer.transform(new DOMSource(dom), new StreamResult(writer));
        return writer.toString();
    }

    private Element child(Element parent, String tag) {
        Element element = dom.createElement(tag);
        parent.appendChild(element);
        return element;
    }

    private static final class Cell implements TimeTableCellInterface {

        private final int diaSemana;

        private final int horaInicio;

        private int duracao;

        private final List<List<String>> aulas = new ArrayList<List<String>>();

        Cell(int diaSemana, int horaInicio) {
            this.diaSemana = diaSemana;
            this.horaInicio = horaInicio;
        }

        public int getDiaSemana() {
            return diaSemana;
        }

        public int getHoraInicio() {
            return horaInicio;
        }

        public int getDuracao() {
            return duracao;
        }

        public List<List<String>> getAulas() {
            return aulas;
        }

        public void addAula(int duracao, List<String> linhas) {
            this.duracao = Math.max(this.duracao, duracao);
            if (!aulas.contains(linhas)) {
                aulas.add(linhas);
            }
        }
    }
}
