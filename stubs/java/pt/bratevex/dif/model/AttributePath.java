/*
 * Stand-in for the framework's foreign key path builders (Entity.FK()): each entity's FK class
 * extends this one; its relation methods return the target's builder one segment further, and
 * its UPPERCASE methods return "path.attribute".
 */
package pt.bratevex.dif.model;

public class AttributePath {

    private final String path;

    public AttributePath(String path) {
        this.path = path;
    }

    /** The dotted path of this node, "" at the root. */
    public String path() {
        return path == null ? "" : path;
    }

    /** The dotted path of an attribute of this node. */
    public String attribute(String name) {
        return path == null || path.isEmpty() ? name : path + "." + name;
    }

    @Override
    public String toString() {
        return path();
    }
}
