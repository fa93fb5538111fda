/*
 * Sends error statistics events tagged with a fixed category and the given type.
 */
package chat.bridge

import ui.StatDispatcher

fun reportEvent(type: String, args: Map<String, String>) {
    // Any exception is swallowed, and caller entries named ev_ct or type are overwritten.
    runCatching {
        val map = mutableMapOf<String, String>()
        map.putAll(args)
        map["ev_ct"] = "quark_chat"
        map["type"] = type
        StatDispatcher.instance.dispatch("", 19999, "qc_service_final_error", null, null, null, map)
    }
}
