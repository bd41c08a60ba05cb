/*
 * Stand-in for the rules engine's manager: the rule groups registered by the IRulesRegistrators
 * and the execution of a rule named "Group.method".
 */
package pt.bratevex.dif.rules;

import java.util.List;

import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;
import pt.bratevex.dif.rules.objects.rules.RuleGroupDescriptor;

public interface IRulesManager {

    /** The group of that name (the rules class's simple name), or null. */
    RuleGroupDescriptor getRuleGroup(String name);

    List<RuleGroupDescriptor> getRuleGroups();

    /**
     * Runs the rule "Group.method" on a new instance of the group's class; each parameter of the
     * method gets the first argument of its type (null when none). Answers what the rule returns.
     * A missing rule, or an exception of the rule (the cause, with its message), is a
     * RuleGroupException.
     */
    Object executeRule(String rule, Object... arguments) throws RuleGroupException;
}
