/*
 * Stand-in for the mail server's sending pool: each message becomes one file in the outbox folder
 * named by the setting mail.outbox (created when missing).
 */
package pt.bratevex.alratro.entities.mail;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

import pt.bratevex.dif.utils.mail.MailAction;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.config.ConfigurationManager;

public final class BulkMailPersistentPool {

    private static final BulkMailPersistentPool POOL = new BulkMailPersistentPool();

    private final AtomicLong sequence = new AtomicLong();

    private BulkMailPersistentPool() {
    }

    public static BulkMailPersistentPool getPool() {
        return POOL;
    }

    /**
     * Writes the message to the outbox as mail-&lt;time&gt;-&lt;n&gt;.txt: the headers To, From
     * (when set), Subject and Type, a blank line, then the body.
     */
    public void addAction(MailAction mail) throws ConfigurationException {
        String outbox = ConfigurationManager.getString("mail.outbox");
        if (StringUtils.isBlank(outbox)) {
            throw new ConfigurationException("The setting mail.outbox is missing");
        }
        StringBuilder text = new StringBuilder();
        text.append("To: ").append(mail.getAddressTo()).append('\n');
        if (mail.getFrom() != null) {
            text.append("From: ").append(mail.getFrom()).append('\n');
        }
        text.append("Subject: ").append(mail.getSubject()).append('\n');
        text.append("Type: ").append(mail.getType()).append('\n');
        text.append('\n').append(mail.getBody() == null ? "" : mail.getBody()).append('\n');
        try {
            Path folder = Files.createDirectories(Paths.get(outbox));
            String name = "mail-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date()) + "-"
                    + sequence.incrementAndGet() + ".txt";
            Files.write(folder.resolve(name), text.toString().getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE_NEW);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not write the message to the outbox " + outbox, e);
        }
    }
}
