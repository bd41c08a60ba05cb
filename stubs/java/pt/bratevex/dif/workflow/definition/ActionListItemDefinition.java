/*
 * Stand-in for the framework's item of a workflow action: execute a rule, send an e-mail to
 * profiles, or move to a new state.
 */
package pt.bratevex.dif.workflow.definition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActionListItemDefinition {

    public static final String EXECUTE_RULE = "executeRule";

    public static final String SEND_EMAIL = "sendEmail";

    public static final String NEW_STATE = "newState";

    private final String type;

    private String rule;

    private StateDefinition newState;

    private String subject;

    private String body;

    private final List<ProfileDefinition> targetProfiles = new ArrayList<ProfileDefinition>();

    ActionListItemDefinition(String type) {
        this.type = type;
    }

    ActionListItemDefinition setRule(String rule) {
        this.rule = rule;
        return this;
    }

    ActionListItemDefinition setNewState(StateDefinition newState) {
        this.newState = newState;
        return this;
    }

    ActionListItemDefinition setEmail(String subject, String body) {
        this.subject = subject;
        this.body = body;
        return this;
    }

    /** The profiles whose instances (getInstancesInfo) receive the e-mail. */
    public ActionListItemDefinition addTargetProfiles(ProfileDefinition... profiles) {
        targetProfiles.addAll(Arrays.asList(profiles));
        return this;
    }

    public String getType() {
        return type;
    }

    public String getRule() {
        return rule;
    }

    public StateDefinition getNewState() {
        return newState;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }

    public List<ProfileDefinition> getTargetProfiles() {
        return targetProfiles;
    }
}
