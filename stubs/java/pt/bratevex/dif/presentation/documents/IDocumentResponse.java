/*
 * Stand-in for the framework's document answer (an @OnDocument handler's result): the file
 * name, MIME type and content the host writes.
 */
package pt.bratevex.dif.presentation.documents;

import java.io.IOException;
import java.io.InputStream;

public interface IDocumentResponse {

    String getName();

    InputStream getData() throws IOException;
}
