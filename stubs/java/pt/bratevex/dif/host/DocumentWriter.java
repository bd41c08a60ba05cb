/*
 * Host stand-in: writes a document answer to a file in the documents folder (setting
 * host.documents) and answers its path, or null when the handler gave no document.
 */
package pt.bratevex.dif.host;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import pt.bratevex.dif.presentation.documents.IDocumentResponse;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.config.ConfigurationManager;

public final class DocumentWriter {

    private DocumentWriter() {
    }

    public static String write(Object result) throws IOException, ConfigurationException {
        if (result == null) {
            return null;
        }
        IDocumentResponse document = (IDocumentResponse) result;
        File folder = new File(ConfigurationManager.getString("host.documents"));
        folder.mkdirs();
        File file = new File(folder, document.getName());
        try (InputStream data = document.getData()) {
            Files.copy(data, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file.getPath();
    }
}
