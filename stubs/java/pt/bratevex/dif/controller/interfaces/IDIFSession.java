/*
 * Stand-in for the framework's user session: its attributes and language.
 */
package pt.bratevex.dif.controller.interfaces;

public interface IDIFSession {

    Object getAttribute(String name);

    void addAttribute(String name, Object value);

    String getLanguage();
}
