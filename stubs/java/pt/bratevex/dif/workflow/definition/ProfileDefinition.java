/*
 * Stand-in for the framework's profile of a workflow: the profile class that finds its users
 * and whether it may create instances.
 */
package pt.bratevex.dif.workflow.definition;

public class ProfileDefinition {

    private final AbstractProfileDefinition profileClass;

    private boolean allowedToCreateInstances;

    public ProfileDefinition(AbstractProfileDefinition profileClass) {
        this.profileClass = profileClass;
    }

    public ProfileDefinition canCreateNewInstance() {
        allowedToCreateInstances = true;
        return this;
    }

    public boolean isAllowedToCreateInstances() {
        return allowedToCreateInstances;
    }

    public AbstractProfileDefinition getProfileClass() {
        return profileClass;
    }

    public String getKeyword() {
        return profileClass.getKeyword();
    }
}
