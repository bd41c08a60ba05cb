/*
 * Stand-in for the framework's e-mail message to send: sender, recipients, subject, body and
 * body type.
 */
package pt.bratevex.dif.utils.mail;

public class MailAction {

    private String from;

    private String addressTo;

    private String subject;

    private String body;

    private MailType type = MailType.TEXT;

    public String getFrom() {
        return from;
    }

    /** The recipients, comma-separated. */
    public String getAddressTo() {
        return addressTo;
    }

    public void setAddressTo(String addressTo) {
        this.addressTo = addressTo;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public MailType getType() {
        return type;
    }

    public void setType(MailType type) {
        this.type = type;
    }
}
