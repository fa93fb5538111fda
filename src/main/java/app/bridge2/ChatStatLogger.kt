/*
 * Writes statistics events to ULog under one debug tag, only when the config reports a debug
 * build, debug logging or test mode. Control, exposure and custom events go through logEvent with
 * event ids 2101, 2201 or the caller's own id. Custom control and page-property calls build their
 * own lines.
 */
package app.bridge2

import app.camera.contract.PageInfo
import app.camera.contract.StatEvent
import com.uc.sdk.ulog.ULog

object ChatStatLogger {
    private const val DEBUG_LOG_TAG = "ChatStatDebug"

    fun logUtControl(event: StatEvent?, params: Map<String, String>?) {
        logEvent("utStatControl", 2101, event, params)
    }

    fun logExposure(event: StatEvent?, params: Map<String, String>?) {
        logEvent("utStatExposure", 2201, event, params)
    }

    fun logCustomEvent(eventId: Int, event: StatEvent?, params: Map<String, String>?) {
        logEvent("utStatCustom(event)", eventId, event, params)
    }

    /**
     * Null page and spm print as empty, and ev_ct is shown on its own as well as inside the full
     * params.
     */
    fun logCustomControl(page: String?, eventId: Int, controlName: String, spm: String?, params: Map<String, String>?) {
        if (!isDebugEnabled()) {
            return
        }
        val evCt = params?.get("ev_ct")
        ULog.i(
            DEBUG_LOG_TAG,
            " event_id=$eventId arg1=$controlName page=${page ?: ""} spm=${spm ?: ""} ev_ct=${evCt ?: ""} params=${formatParams(params)}"
        )
    }

    fun logPageProperties(pageInfo: PageInfo?, params: Map<String, String>?) {
        if (!isDebugEnabled()) {
            return
        }
        ULog.i(
            DEBUG_LOG_TAG,
            "api=utUpdatePageProperties event_id_hint=2001 arg1=page_properties " +
                "page=${pageInfo?.pageName ?: ""} spm=${pageInfo?.spm ?: ""} ev_ct=${params?.get("ev_ct") ?: ""} params=${formatParams(params)}"
        )
    }

    /**
     * arg1 is the event's id, or empty when the event or its id is null.
     */
    private fun logEvent(tag: String, eventId: Int, event: StatEvent?, params: Map<String, String>?) {
        if (!isDebugEnabled()) {
            return
        }
        ULog.i(
            DEBUG_LOG_TAG,
            "api=$tag event_id=$eventId arg1=${event?.getEventId().orEmpty()} params=${formatParams(params)}"
        )
    }

    private fun formatParams(params: Map<String, String>?): String {
        // A null or empty map prints as {}; otherwise entries are sorted by key, so {b=2, a=1}
        // prints as {a=1, b=2}.
        if (params.isNullOrEmpty()) {
            return "{}"
        }
        return params.toSortedMap().entries.joinToString(prefix = "{", postfix = "}") { entry ->
            "${entry.key}=${entry.value ?: "null"}"
        }
    }

    private fun isDebugEnabled(): Boolean {
        // Any exception thrown while reading the config counts as disabled.
        return runCatching {
            AccountSwitchAction.config.isDebugBuild() ||
                AccountSwitchAction.config.isDebugLogEnabled() ||
                AccountSwitchAction.config.isTestMode()
        }.getOrDefault(false)
    }
}
