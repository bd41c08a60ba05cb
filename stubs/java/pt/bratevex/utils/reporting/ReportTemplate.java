/*
 * Stand-in for the utilities library's report: a JasperReports template (a file, or a classpath
 * resource when no such file exists) compiled, filled from a JDBC connection and exported.
 */
package pt.bratevex.utils.reporting;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;

public class ReportTemplate {

    private String templatePath;

    private Map<String, Object> parameters = new HashMap<String, Object>();

    private JasperReport jasperReport;

    private JasperPrint jasperPrint;

    public void setTemplatePath(String templatePath) {
        this.templatePath = templatePath;
    }

    public void setParameters(Map<String, Object> parameters) {
        this.parameters = parameters;
    }

    public void compileReport() throws IOException, JRException {
        InputStream in = new File(templatePath).isFile() ? new FileInputStream(templatePath)
                : ReportTemplate.class.getClassLoader().getResourceAsStream(templatePath);
        if (in == null) {
            throw new FileNotFoundException("Report template not found: " + templatePath);
        }
        try {
            jasperReport = JasperCompileManager.compileReport(in);
        } finally {
            in.close();
        }
    }

    /** Fills the compiled template with the parameters; its query runs on the connection. */
    public void fillReportFromConnection(Connection connection) throws JRException {
        jasperPrint = JasperFillManager.fillReport(jasperReport, new HashMap<String, Object>(parameters), connection);
    }

    /** The filled report in the format. */
    public byte[] export(ReportExportFormat format) throws JRException {
        return JasperExportManager.exportReportToPdf(jasperPrint);
    }
}
