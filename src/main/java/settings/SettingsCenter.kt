package settings

import java.util.concurrent.ConcurrentHashMap

/**
 * Hands out the one instance of each setting class (a setting reads and writes its own stored
 * value); the instance is made on first request by its no-argument constructor and kept.
 */
object SettingsCenter {

    private val settings = ConcurrentHashMap<Class<*>, Any>()

    @JvmStatic
    fun <T : Any> get(type: Class<T>): T {
        val setting = settings.getOrPut(type) { type.getDeclaredConstructor().newInstance() }
        return type.cast(setting)!!
    }
}
