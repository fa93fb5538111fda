package app.chat.tracking

import app.camera.contract.StatEvent
import app.chat.report.BaseChatReporter
import com.alrivik.chat_native.ChatContext

/**
 * The base of this package's reporters: [BaseChatReporter] under the names they call. A detail
 * event is an event that carries its own arg, a show event is a display, and [trackParams] gives
 * each event the chat's base parameters to add its own keys to.
 */
abstract class BaseReporter(context: ChatContext) : BaseChatReporter(context) {

    /** The parameters every event of this reporter starts from. */
    protected val trackParams = TrackParams()

    inner class TrackParams {
        /** A fresh copy of the chat's base parameters on every read, so one event's keys stay its own. */
        val extras: HashMap<String, String?> get() = chatContext.buildBaseParams()
    }

    protected fun createDetailEvent(item: String, arg: String, eventId: String): StatEvent =
        createEventWithArg(item, arg, eventId)

    protected fun sendShowEvent(event: StatEvent, params: Map<String, String?>) = sendDisplay(event, params)

    protected fun sendClickEvent(event: StatEvent, params: Map<String, String?>) = sendClick(event, params)
}
