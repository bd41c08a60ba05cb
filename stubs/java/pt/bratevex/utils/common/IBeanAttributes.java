/*
 * Stand-in for the utilities library's bean contract: read and write a bean's attributes by name
 * or by dotted path (e.g. "tableSala.descSala").
 */
package pt.bratevex.utils.common;

public interface IBeanAttributes {

    Object getAttribute(String attributeName);

    String getAttributeAsString(String attributeName);

    void setAttribute(String attributeName, Object attributeValue);

    void setAttributeFromString(String attributeName, String attributeValue);
}
