/*
 * Starts a novel settings prefetch for one agent. It reports the start, then asks the settings
 * loader for that agent's settings on the channel, passing an AssetStatTask that reports the
 * finish.
 */
package app.novel.bridge;

import agent.role.AgentRole;
import app.reader.report.ReaderEventReporter;
import chat.bridge.AgentQuery;
import chat.bridge.AgentSettingsLoader;

import java.util.HashMap;

public final class NovelLoadTask implements Runnable {
    public final AgentRole source;
    public final String channel;

    public NovelLoadTask(AgentRole agentRole, String channel) {
        this.source = agentRole;
        this.channel = channel;
    }

    @Override
    public final void run() {
        AgentRole agentRole = this.source;
        ReaderEventReporter.statPrefetchStart(agentRole);
        // source must be non-null, because its id is read right after the start is reported.
        String agentId = agentRole.getAgentId();
        HashMap<String, Object> map = new HashMap<>();
        AgentSettingsLoader.INSTANCE.loadAgentSettings(this.channel, agentId, new AgentQuery(true, true, "novel", map), new AssetStatTask(this.channel, agentId, agentRole));
    }
}
