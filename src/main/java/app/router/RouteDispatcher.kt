package app.router

import com.alrivik.business.stat.StatAgent
import novel.stats.TrackingParams

/**
 * Sends an SPM event: the event goes out as a custom event on the page of its [TrackingParams],
 * under the event's name, with the params' spm code and business URI and the event's own params.
 * An immediate event writes out the waiting records at once.
 */
internal object RouteDispatcher {

    @JvmStatic
    fun dispatch(
        eventName: String,
        params: TrackingParams,
        immediate: Boolean,
        onceParams: Map<String, String>?,
    ) {
        val args = HashMap<String, String>()
        onceParams?.let { args.putAll(it) }
        args["biz_uri"] = params.bizUri ?: ""
        StatAgent.onCustomEvent(
            params.page,
            StatAgent.EVENT_CUSTOM,
            eventName,
            "",
            "",
            params.spm.spm,
            args,
        )
        if (immediate) {
            StatAgent.flush()
        }
    }
}
