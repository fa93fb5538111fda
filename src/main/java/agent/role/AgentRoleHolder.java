/*
 * Pairs an AgentRole with a VideoCardContainer so both travel together; both fields are
 * package-visible and stay null until their setters are called.
 */
package agent.role;

import videolist.VideoCardContainer;

public class AgentRoleHolder {

    AgentRole role;
    VideoCardContainer model;

    public AgentRole getRole() {
        return this.role;
    }

    public VideoCardContainer getModel() {
        return this.model;
    }

    public void setRole(AgentRole role) {
        this.role = role;
    }

    public void setModel(VideoCardContainer model) {
        this.model = model;
    }
}
