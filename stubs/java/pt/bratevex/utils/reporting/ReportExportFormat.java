/*
 * Stand-in for the utilities library's report export formats.
 */
package pt.bratevex.utils.reporting;

public enum ReportExportFormat {

    PDF("pdf", "application/pdf");

    private final String extension;

    private final String mimeType;

    ReportExportFormat(String extension, String mimeType) {
        this.extension = extension;
        this.mimeType = mimeType;
    }

    public String getExtension() {
        return extension;
    }
}
