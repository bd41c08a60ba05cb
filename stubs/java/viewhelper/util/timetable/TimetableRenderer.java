/*
 * Stand-in for the legacy view helper's timetable renderer: turns a TimeTableBuilder's XML into
 * an HTML table, one row per start hour, one column per weekday, each lesson in its cell
 * (spanning the rows its duration covers, up to the next filled cell of that day).
 */
package viewhelper.util.timetable;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import util.dateutils.TimeConverter;

public class TimetableRenderer {

    private final String caption;

    private final String cssClass;

    private final String tableId;

    private final String xml;

    private final boolean showEndHour;

    private final String emptyCellText;

    private String tableWidth;

    private String tableCellSpace;

    private String tableCellPadding;

    /**
     * caption, cssClass and tableId are left out when null; showEndHour adds the slot's end to the
     * hour column; emptyCellText fills the cells without lessons (a blank when null).
     */
    public TimetableRenderer(String caption, String cssClass, String tableId, String xml, boolean showEndHour,
            String emptyCellText) {
        this.caption = caption;
        this.cssClass = cssClass;
        this.tableId = tableId;
        this.xml = xml;
        this.showEndHour = showEndHour;
        this.emptyCellText = emptyCellText;
    }

    public void setTableWidth(String tableWidth) {
        this.tableWidth = tableWidth;
    }

    /** A length such as "2px" (the table's cellspacing). */
    public void setTableCellSpace(String tableCellSpace) {
        this.tableCellSpace = tableCellSpace;
    }

    /** A length such as "6px" (the table's cellpadding). */
    public void setTableCellPadding(String tableCellPadding) {
        this.tableCellPadding = tableCellPadding;
    }

    public String getTimetableHTML() throws Exception {
        Element root = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml))).getElementsByTagName("TimeTable").item(0);

        // Columns and rows: the configured weekdays and hours, plus any a cell uses.
        Map<Integer, String> dias = new TreeMap<Integer, String>();
        for (Element dia : elements(root, "Dia")) {
            String header = escape(dia.getAttribute("descricao"));
            dias.put(Integer.valueOf(dia.getAttribute("codigo")),
                    dia.hasAttribute("data") ? header + "<br />" + escape(dia.getAttribute("data")) : header);
        }
        Map<Integer, Integer> horas = new TreeMap<Integer, Integer>();
        for (Element hora : elements(root, "Hora")) {
            horas.put(Integer.valueOf(hora.getAttribute("inicio")),
                    hora.hasAttribute("fim") ? Integer.valueOf(hora.getAttribute("fim")) : null);
        }
        Map<String, Element> celulas = new HashMap<String, Element>();
        for (Element celula : elements(root, "Celula")) {
            int dia = Integer.parseInt(celula.getAttribute("dia"));
            int hora = Integer.parseInt(celula.getAttribute("hora"));
            celulas.put(dia + ":" + hora, celula);
            if (!dias.containsKey(dia)) {
                dias.put(dia, String.valueOf(dia));
            }
            if (!horas.containsKey(hora)) {
                horas.put(hora, null);
            }
        }
        List<Integer> linhas = new ArrayList<Integer>(horas.keySet());

        // Row spans per weekday: 0 marks a row covered by a lesson above.
        Map<Integer, int[]> spans = new LinkedHashMap<Integer, int[]>();
        for (Integer dia : dias.keySet()) {
            int[] span = new int[linhas.size()];
            for (int r = 0; r < linhas.size(); r++) {
                Element celula = celulas.get(dia + ":" + linhas.get(r));
                span[r] = 1;
                if (celula != null) {
                    int fim = linhas.get(r) + Integer.parseInt(celula.getAttribute("duracao"));
                    while (r + span[r] < linhas.size() && linhas.get(r + span[r]) < fim
                            && !celulas.containsKey(dia + ":" + linhas.get(r + span[r]))) {
                        span[r]++;
                    }
                    r += span[r] - 1;
                }
            }
            spans.put(dia, span);
        }

        StringBuilder html = new StringBuilder("<table border=\"1\"");
        attribute(html, "width", tableWidth);
        attribute(html, "cellspacing", tableCellSpace == null ? null : tableCellSpace.replace("px", ""));
        attribute(html, "cellpadding", tableCellPadding == null ? null : tableCellPadding.replace("px", ""));
        attribute(html, "class", cssClass);
        attribute(html, "id", tableId);
        html.append(">\n");
        if (caption != null) {
            html.append("<caption>").append(escape(caption)).append("</caption>\n");
        }
        html.append("<tr><th>&#160;</th>");
        for (String header : dias.values()) {
            html.append("<th>").append(header).append("</th>");
        }
        html.append("</tr>\n");
        for (int r = 0; r < linhas.size(); r++) {
            int hora = linhas.get(r);
            html.append("<tr><th>").append(TimeConverter.minutesToHoursString(hora));
            if (showEndHour && horas.get(hora) != null) {
                html.append(" - ").append(TimeConverter.minutesToHoursString(horas.get(hora)));
            }
            html.append("</th>");
            for (Map.Entry<Integer, int[]> dia : spans.entrySet()) {
                int span = dia.getValue()[r];
                if (span == 0) {
                    continue;
                }
                Element celula = celulas.get(dia.getKey() + ":" + hora);
                html.append(span > 1 ? "<td rowspan=\"" + span + "\">" : "<td>");
                if (celula == null) {
                    html.append(emptyCellText == null ? "&#160;" : escape(emptyCellText));
                } else {
                    List<Element> aulas = elements(celula, "Aula");
                    for (int a = 0; a < aulas.size(); a++) {
                        if (a > 0) {
                            html.append("<hr />");
                        }
                        List<Element> textos = elements(aulas.get(a), "Linha");
                        for (int l = 0; l < textos.size(); l++) {
                            html.append(l > 0 ? "<br />" : "").append(escape(textos.get(l).getTextContent()));
                        }
                    }
                }
                html.append("</td>");
            }
            html.append("</tr>\n");
        }
        return html.append("</table>").toString();
    }

    private static List<Element> elements(Element parent, String tag) {
        List<Element> result = new ArrayList<Element>();
        NodeList nodes = parent.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            result.add((Element) nodes.item(i));
        }
        return result;
    }

    private static void attribute(StringBuilder html, String name, String value) {
        if (value != null && !value.isEmpty()) {
            html.append(' ').append(name).append("=\"").append(escape(value)).append('"');
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
