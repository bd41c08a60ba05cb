/*
 * Stand-in for the framework's REST actions of grid and calendar requests.
 */
package pt.bratevex.dif.controller.objects;

public enum RESTAction {
    GET, POST, PUT, DELETE;

    public boolean isInsert() {
        return this == POST;
    }

    public boolean isUpdate() {
        return this == PUT;
    }
}
