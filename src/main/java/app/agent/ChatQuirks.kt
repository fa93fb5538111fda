/*
 * Registry that holds one ChatQuirk per runtime class. The four built-in objects are registered on
 * first access. Registering another instance of the same class replaces the earlier one.
 */
package app.agent

object ChatQuirks {

    private val quirksByType = mutableMapOf<Class<out ChatQuirk>, ChatQuirk>()

    init {
        register(TtsSettingQuirk)
        register(AgentRoleQuirk)
        register(NonNovelBizQuirk)
        register(FullScreenModeQuirk)
    }

    fun register(quirk: ChatQuirk) {
        quirksByType[quirk::class.java] = quirk
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : ChatQuirk> getQuirk(type: Class<T>): T {
        return quirksByType[type] as T
    }
}
