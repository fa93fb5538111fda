package ui

import app.camera.contract.StatEvent
import app.camera.contract.StrUtil
import com.alrivik.business.stat.StatAgent

/**
 * Sends the player's and chat's stat events to [StatAgent]. An event given by name (the
 * [com.alrivik.feature.video.stat.UtEventIds] names) goes out on the page its params name under
 * "page", else on the video play page; click events as clicks, show events as exposures and the
 * rest as custom events (19999 unless an event id is given). Null values are left out of the
 * params.
 */
object StatDispatcher {

    private const val DEFAULT_PAGE = "page_clouddrive_video_play"
    private const val EVENT_CUSTOM = 19999

    /** The dispatcher itself, for callers that reach it through an instance. */
    @JvmStatic
    val instance: StatDispatcher
        get() = this

    val dispatcher: StatDispatcher
        get() = this

    val sender: StatDispatcher
        get() = this

    @JvmStatic
    fun instance(): StatDispatcher = this

    // ------------------------------------------------------------------ events given as StatEvent

    @JvmStatic
    fun dispatchClick(event: StatEvent, args: Map<String, String?>?) {
        StatAgent.onClick(event, clean(args))
    }

    @JvmStatic
    fun dispatchShow(event: StatEvent, args: Map<String, String?>?) {
        StatAgent.onExposure(event, clean(args))
    }

    /** A click event of a page (the chat's title bar and the like). */
    fun report(event: StatEvent, args: Map<String, String?>?) {
        StatAgent.onClick(event, clean(args))
    }

    // ------------------------------------------------------------------ events given by name

    /** Sends by the name's kind: "..._click" as a click, "..._show"/"..._expose" as an exposure, else custom. */
    fun dispatch(eventName: String, args: Map<String, String?>?) = send(eventName, args)

    fun send(eventName: String, args: Map<String, String?>?) {
        when {
            eventName.endsWith("_click") -> click(eventName, args)
            eventName.endsWith("_show") || eventName.endsWith("_expose") || eventName.endsWith("_exposure") ->
                exposure(eventName, args)
            else -> custom(EVENT_CUSTOM, eventName, args)
        }
    }

    fun report(eventName: String, args: Map<String, String?>?) = send(eventName, args)

    fun sendEvent(eventName: String, args: Map<String, String?>?) = send(eventName, args)

    /** Sent at once rather than batched: the same event, committed now. */
    fun sendImmediate(eventName: String, args: Map<String, String?>?) = send(eventName, args)

    /** A detail (diagnostic) event of the player. */
    fun sendDetail(eventName: String, args: Map<String, String?>?) = custom(EVENT_CUSTOM, eventName, args)

    fun sendWithCategory(eventId: Int, eventName: String, args: Map<String, String?>?) = custom(eventId, eventName, args)

    fun statEvent(eventId: Int, eventName: String, args: Map<String, String?>?) = custom(eventId, eventName, args)

    fun customEvent(eventId: Int, eventName: String, args: Map<String, String?>?) = custom(eventId, eventName, args)

    fun custom(eventId: Int, eventName: String, args: Map<String, String?>?) {
        StatAgent.onCustom(eventId, event(eventName, args), clean(args))
    }

    fun commitCustom(eventName: String, args: Map<String, String?>?) = custom(EVENT_CUSTOM, eventName, args)

    @JvmStatic
    fun statClick(eventName: String, args: Map<String, String?>?) = click(eventName, args)

    fun trackClick(eventName: String, args: Map<String, String?>?) = click(eventName, args)

    fun clickEvent(eventName: String, args: Map<String, String?>?) = click(eventName, args)

    fun click(eventName: String, args: Map<String, String?>?) {
        StatAgent.onClick(event(eventName, args), clean(args))
    }

    @JvmStatic
    fun statExpose(eventName: String, args: Map<String, String?>?) = exposure(eventName, args)

    fun trackExpose(eventName: String, args: Map<String, String?>?) = exposure(eventName, args)

    fun exposureEvent(eventName: String, args: Map<String, String?>?) = exposure(eventName, args)

    fun commitExposure(eventName: String, args: Map<String, String?>?) = exposure(eventName, args)

    fun exposure(eventName: String, args: Map<String, String?>?) {
        StatAgent.onExposure(event(eventName, args), clean(args))
    }

    // ------------------------------------------------------------------ fully described custom events

    /** A custom event with its page, event id, three args and spm, as the stat log records it. */
    fun dispatch(page: String?, eventId: Int, arg1: String?, arg2: String?, arg3: String?, spm: String?, args: Map<String, String?>?) {
        StatAgent.onCustomEvent(page ?: "", eventId, arg1 ?: "", arg2 ?: "", arg3 ?: "", spm ?: "", clean(args))
    }

    fun sendCustom(page: String?, eventId: Int, arg1: String?, arg2: String?, arg3: String?, spm: String?, args: Map<String, String?>?) =
        dispatch(page, eventId, arg1, arg2, arg3, spm, args)

    // ------------------------------------------------------------------ helpers

    private fun event(eventName: String, args: Map<String, String?>?): StatEvent {
        val page = args?.get("page")?.takeIf { it.isNotEmpty() } ?: DEFAULT_PAGE
        return StatEvent.ofBasic(page, eventName, StrUtil.concat4("clouddrive", "video", "play", eventName))
    }

    private fun clean(args: Map<String, String?>?): HashMap<String, String> {
        val result = HashMap<String, String>()
        args?.forEach { (key, value) -> if (value != null) result[key] = value }
        return result
    }
}
