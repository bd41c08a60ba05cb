/*
 * Stand-in for the framework's report document answer: a report filled by the caller, exported
 * in the format when the host reads it; the file is the name plus the format's extension.
 */
package pt.bratevex.dif.presentation.documents;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import net.sf.jasperreports.engine.JRException;
import pt.bratevex.utils.reporting.ReportExportFormat;
import pt.bratevex.utils.reporting.ReportTemplate;

public class DocumentResponseReportImpl implements IDocumentResponse {

    private final String name;

    private final ReportExportFormat format;

    private final ReportTemplate report = new ReportTemplate();

    public DocumentResponseReportImpl(String name, ReportExportFormat format) {
        this.name = name;
        this.format = format;
    }

    public ReportTemplate getReport() {
        return report;
    }

    public String getName() {
        return name + "." + format.getExtension();
    }

    public InputStream getData() throws IOException {
        try {
            return new ByteArrayInputStream(report.export(format));
        } catch (JRException e) {
            throw new IOException(e);
        }
    }
}
