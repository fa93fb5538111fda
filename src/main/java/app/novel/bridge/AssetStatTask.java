/*
 * Callback for the end of an agent settings load. A true result starts an agent status load for
 * the same channel and id, and every result is reported as the finish of the prefetch.
 */
package app.novel.bridge;

import agent.role.AgentRole;
import app.reader.report.ReaderEventReporter;
import chat.bridge.AgentSettingsLoader;

import kotlin.Unit;

public final class AssetStatTask implements kotlin.jvm.functions.Function1<Boolean, Unit> {
    public final String channel;
    public final String content;
    public final AgentRole task;

    public AssetStatTask(String channel, String content, AgentRole agentRole) {
        this.channel = channel;
        this.content = content;
        this.task = agentRole;
    }

    @Override
    public final Unit invoke(Boolean obj) {
        boolean booleanValue = ((Boolean) obj).booleanValue();
        // Status is loaded only on success. Its listener ignores the outcome, so nothing here
        // depends on it.
        if (booleanValue) {
            AgentSettingsLoader.INSTANCE.loadAgentStatus(this.channel, this.content, new DeleteButtonVisibilityListener());
        }
        ReaderEventReporter.statPrefetchFinish(this.task, booleanValue);
        return Unit.INSTANCE;
    }
}
