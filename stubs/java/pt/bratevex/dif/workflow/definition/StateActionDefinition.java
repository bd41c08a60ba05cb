/*
 * Stand-in for the framework's workflow action definition: a human, automatic or triggered
 * action of a state, its profiles, its items run in order and the automatic actions run after.
 */
package pt.bratevex.dif.workflow.definition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StateActionDefinition {

    public enum Type {
        HUMAN, AUTO, TRIGGERED
    }

    private final StateDefinition state;

    private final String keyword;

    private final String name;

    private final String description;

    private final Type type;

    private String nameTranslated;

    private String conditionRule;

    private boolean commentRequired;

    private boolean confirmationRequired;

    private final List<ProfileDefinition> profiles = new ArrayList<ProfileDefinition>();

    private final List<ActionListItemDefinition> items = new ArrayList<ActionListItemDefinition>();

    private final List<StateActionDefinition> autoActions = new ArrayList<StateActionDefinition>();

    private String triggerContextVar;

    private Long triggerDays;

    private boolean triggerIgnoreTime;

    StateActionDefinition(StateDefinition state, String keyword, String name, String description, Type type) {
        this.state = state;
        this.keyword = keyword;
        this.name = name;
        this.description = description;
        this.type = type;
    }

    public StateActionDefinition translation(String nameTranslated) {
        this.nameTranslated = nameTranslated;
        return this;
    }

    public StateActionDefinition bindToProfiles(ProfileDefinition... profiles) {
        this.profiles.addAll(Arrays.asList(profiles));
        return this;
    }

    /** Runs the rule "Group.method" of the rules manager; the rule can refuse the action. */
    public ActionListItemDefinition addItemExecuteRule(String rule) {
        return addItem(new ActionListItemDefinition(ActionListItemDefinition.EXECUTE_RULE).setRule(rule));
    }

    public ActionListItemDefinition addItemNewState(StateDefinition newState) {
        return addItem(new ActionListItemDefinition(ActionListItemDefinition.NEW_STATE).setNewState(newState));
    }

    /** Sends an e-mail; subject and body may hold ${parameter} placeholders. */
    public ActionListItemDefinition addItemSendEmail(String subject, String body) {
        return addItem(new ActionListItemDefinition(ActionListItemDefinition.SEND_EMAIL).setEmail(subject, body));
    }

    private ActionListItemDefinition addItem(ActionListItemDefinition item) {
        items.add(item);
        return item;
    }

    /** An action run right after this one, with no profile check. */
    public StateActionDefinition addAutoAction(String keyword, String name, String description) {
        StateActionDefinition action = new StateActionDefinition(state, keyword, name, description, Type.AUTO);
        autoActions.add(action);
        return action;
    }

    /**
     * A triggered action is due the given days after the date in the context variable (the start
     * of that day when ignoreTime).
     */
    public StateActionDefinition onDaysAfterContextVar(String contextVar, Long days, boolean ignoreTime) {
        this.triggerContextVar = contextVar;
        this.triggerDays = days;
        this.triggerIgnoreTime = ignoreTime;
        return this;
    }

    public boolean hasActionItemForType(String itemType) {
        for (ActionListItemDefinition item : items) {
            if (item.getType().equals(itemType)) {
                return true;
            }
        }
        return false;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getName() {
        return name;
    }

    public String getNameTranslated() {
        return nameTranslated;
    }

    public Type getType() {
        return type;
    }

    public String getConditionRule() {
        return conditionRule;
    }

    void setConditionRule(String conditionRule) {
        this.conditionRule = conditionRule;
    }

    public boolean isCommentRequired() {
        return commentRequired;
    }

    void setCommentRequired(boolean commentRequired) {
        this.commentRequired = commentRequired;
    }

    public boolean isConfirmationRequired() {
        return confirmationRequired;
    }

    void setConfirmationRequired(boolean confirmationRequired) {
        this.confirmationRequired = confirmationRequired;
    }

    public List<ProfileDefinition> getProfiles() {
        return profiles;
    }

    public List<ActionListItemDefinition> getItems() {
        return items;
    }

    public List<StateActionDefinition> getAutoActions() {
        return autoActions;
    }

    public String getTriggerContextVar() {
        return triggerContextVar;
    }

    public Long getTriggerDays() {
        return triggerDays;
    }

    public boolean isTriggerIgnoreTime() {
        return triggerIgnoreTime;
    }
}
