package app.settings2

import crypto.MD5Util

class GlobalSettings2 : SettingsStore("global") {
    override fun createPrefsName(): String {
        // This input never equals an agent input, since those all carry the "agent_" prefix.
        return MD5Util.getMD5("live_chat_settings_global");
    }
}
