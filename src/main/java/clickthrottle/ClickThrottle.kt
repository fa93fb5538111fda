package clickthrottle

import java.util.UUID

/** Makes the unique ids that flutter page URLs carry, so each opened page can be told apart. */
object ClickThrottle {

    /**
     * A new id for a page of the given module, e.g. "/clouddrive/main": the module's last path
     * part, the current time and a random part ("main_1700000000000_3f2a9c1b").
     */
    @JvmStatic
    fun generateUniqueId(module: String): String {
        val name = module.trimEnd('/').substringAfterLast('/').ifEmpty { "page" }
        val random = UUID.randomUUID().toString().replace("-", "").take(8)
        return "${name}_${System.currentTimeMillis()}_$random"
    }
}
