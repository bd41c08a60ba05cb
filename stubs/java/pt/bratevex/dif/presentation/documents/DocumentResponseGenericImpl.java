/*
 * Stand-in for the framework's document answer with given content: a file name, a type
 * ("jpeg", "pdf"... or a MIME type) and the content's stream.
 */
package pt.bratevex.dif.presentation.documents;

import java.io.InputStream;

public class DocumentResponseGenericImpl implements IDocumentResponse {

    private final String name;

    private final String type;

    private InputStream data;

    public DocumentResponseGenericImpl(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setData(InputStream data) {
        this.data = data;
    }

    public InputStream getData() {
        return data;
    }
}
