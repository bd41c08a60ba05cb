/*
 * Stand-in for the rules engine's plug-in registration: each one adds its rules classes.
 */
package pt.bratevex.dif.rules.registration;

public interface IRulesRegistrator {

    void registerRules(ClassesRegistry classesRegistry);
}
