/*
 * Process-wide registry that lazily creates one GlobalSettings2 and caches one AgentSettings per
 * id, so all callers passing the same id share one store object.
 */
package app.settings2

import java.util.concurrent.ConcurrentHashMap

/**
 * must create only once
 */
class SettingsManager private constructor() {
    private val agentSettings: ConcurrentHashMap<String, AgentSettings> =
        ConcurrentHashMap<String, AgentSettings>()

    
    private val global: Lazy<GlobalSettings2> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        GlobalSettings2()
    }
    
    companion object {
        val instance: SettingsManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SettingsManager()
        }
    }

    
    fun getAgentSettings(agentId: String): AgentSettings {
        var settings = agentSettings.get(agentId)
        if (settings == null) {
            val newS = AgentSettings(agentId)
            // If another thread inserted first, putIfAbsent returns that instance and newS is
            // dropped; this is cheap because a store does no file work until prefsName is first
            // needed.
            settings = agentSettings.putIfAbsent(agentId, newS)
            if (settings == null) {
                settings = newS
            }
        }
        return settings!!
    }

    fun getGlobalSettings(): GlobalSettings2 = global.value

}
