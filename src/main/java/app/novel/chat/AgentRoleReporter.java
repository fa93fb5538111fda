/*
 * Requests VIP auth for agent roles, skipping any agent id it has already recorded in a static set
 * shared by the whole process. Roles that are null or have an empty agent id are ignored.
 */
package app.novel.chat;

import android.text.TextUtils;

import com.uc.application.novel.adapter.NovelSDKEngine;

import agent.role.AgentRole;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class AgentRoleReporter {

    /**
     * Copy-on-write set, so lookups need no lock. It only grows, and each id is added once.
     */
    private static final Set<String> reportedKeySet = new CopyOnWriteArraySet<>();

    private static AgentRoleReporter INSTANCE = new AgentRoleReporter();

    public static AgentRoleReporter getInstance() {
        return INSTANCE;
    }

    public void reportAgentRole(AgentRole role) {
        if (role == null || TextUtils.isEmpty(role.getAgentId())) {
            return;
        }

        String agentId = role.getAgentId();

        if (reportedKeySet.contains(agentId)) {
            return;
        }

        // The id is recorded before requestAuth, so it is not requested again even if that call
        // throws.
        reportedKeySet.add(agentId);

        NovelSDKEngine.getInstance().getVipService().requestAuth("ai_novel", role);
    }
}
