/*
 * Names its preference file by the MD5 hash of a fixed prefix joined to the agent id.
 */
package app.settings2

import hashutil.Md5Utils

class AgentSettings(private val agentId: String) : SettingsStore(agentId) {

    override fun createPrefsName(): String {
        return Md5Utils.md5("live_chat_settings_agent_$agentId");
    }
}
