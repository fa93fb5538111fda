package app.chat.util

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Whether reading answers aloud is on for the current chat; the answer views collect it to start
 * their speech once it turns on.
 */
object EnabledFlagHolder {

    private val enabled = MutableStateFlow(false)

    /** The switch as a flow; it emits the current value first. */
    fun getEnabledFlow(): StateFlow<Boolean> = enabled.asStateFlow()

    fun setEnabled(value: Boolean) {
        enabled.value = value
    }

    /**
     * Whether the agent allows reading aloud: its [flag] is on (true, a non-zero number, "1" or
     * "true") and the agent manager has a [config].
     */
    fun isEnabled(flag: Any?, config: Any?): Boolean {
        if (config == null) return false
        return when (flag) {
            is Boolean -> flag
            is Number -> flag.toLong() != 0L
            is String -> flag == "1" || flag.equals("true", ignoreCase = true)
            else -> false
        }
    }
}
