/*
 * Stand-in for the framework's e-mail body type.
 */
package pt.bratevex.dif.utils.mail;

public enum MailType {
    HTML, TEXT
}
