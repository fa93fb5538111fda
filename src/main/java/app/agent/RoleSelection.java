/*
 * Pairs a chosen AgentRole with its RoleDetail; both start null and are read and replaced through
 * plain accessors with no checks.
 */
package app.agent;

import role.RoleDetail;

public class RoleSelection {
    RoleDetail roleDetail;
    AgentRole role;

    public AgentRole getRole() {
        return role;
    }

    public RoleDetail getRoleDetail() {
        return roleDetail;
    }

    public void setRole(AgentRole role) {
        this.role = role;
    }

    public void setRoleDetail(RoleDetail roleDetail) {
        this.roleDetail = roleDetail;
    }
}
