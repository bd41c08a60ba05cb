/*
 * Stand-in for the data model's instance: the Hibernate session and the data sets of each module
 * (ALRATRO, CSE, CSH, WEB_CSH).
 */
package pt.bratevex.alratro.model;

import org.hibernate.Session;

public interface ISIGESInstance {

    Session getSession();

    IALRATROService getALRATRO();

    ICSEService getCSE();

    ICSHService getCSH();

    IWEB_CSHService getWEB_CSH();
}
