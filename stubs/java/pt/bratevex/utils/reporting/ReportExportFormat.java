/*
 * Stand-in for the utilities library's report export formats.
 */
package pt.bratevex.utils.reporting;

public enum ReportExportFormat {

    PDF("pdf");

    private final String extension;

    ReportExportFormat(String extension) {
        this.extension = extension;
    }

    public String getExtension() {
        return extension;
    }
}
