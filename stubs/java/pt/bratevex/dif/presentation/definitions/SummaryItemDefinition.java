/*
 * Stand-in for the framework's label and value shown in a workflow instance's summary.
 */
package pt.bratevex.dif.presentation.definitions;

public class SummaryItemDefinition {

    private final String label;

    private final String value;

    private boolean newLine;

    public SummaryItemDefinition(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public SummaryItemDefinition setNewLine(boolean newLine) {
        this.newLine = newLine;
        return this;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public boolean isNewLine() {
        return newLine;
    }
}
