/*
 * Stand-in for the framework's person a profile stands for in an instance: id, name and e-mail.
 */
package pt.bratevex.dif.workflow.definition;

public class WorkflowProfileInstanceInfo<T> {

    private final ProfileDefinition profile;

    private String businessProfileInstanceID;

    private String businessProfileInstanceName;

    private String email;

    private boolean hasUser;

    public WorkflowProfileInstanceInfo(ProfileDefinition profile) {
        this.profile = profile;
    }

    public void setBusinessProfileInstanceID(String businessProfileInstanceID) {
        this.businessProfileInstanceID = businessProfileInstanceID;
    }

    public void setBusinessProfileInstanceName(String businessProfileInstanceName) {
        this.businessProfileInstanceName = businessProfileInstanceName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setHasUser(boolean hasUser) {
        this.hasUser = hasUser;
    }
}
