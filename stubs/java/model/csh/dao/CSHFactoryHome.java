/*
 * Stand-in for the legacy timetable DAO's factory lookup.
 */
package model.csh.dao;

public final class CSHFactoryHome {

    private CSHFactoryHome() {
    }

    public static CSHFactory getFactory() {
        return new CSHFactory();
    }
}
