package app.chat.report

import app.bridge2.ControlEventHub
import app.camera.contract.StatEvent
import app.camera.contract.StrUtil
import com.alrivik.chat_native.ChatContext

/**
 * Base of the chat page reporters: builds the events of the chat page (spm
 * "a2s0k.ai_chat.<page>.<item>", named by the chat window) and sends clicks, displays and other
 * events with their parameters through [ControlEventHub]. Parameters without a value are left out.
 */
abstract class BaseChatReporter(protected val chatContext: ChatContext) {

    /** The page part of the spm of this reporter's events. */
    abstract val pageName: String

    /** An event of [page] about [item], named [eventId]. */
    protected fun pageEvent(page: String, item: String, eventId: String): StatEvent =
        StatEvent.ofWithArg(chatContext.getWindowKey(), eventId, StrUtil.concat4(SPM_A, SPM_B, page, item), EVENT_ARG)

    /** An event about [item] of this reporter's page. */
    protected fun itemEvent(item: String, eventId: String): StatEvent = pageEvent(pageName, item, eventId)

    protected fun sendClick(event: StatEvent, params: Map<String, String?>) {
        ControlEventHub.listener.onClick(CLICK_TYPE, event, clean(params))
    }

    protected fun sendDisplay(event: StatEvent, params: Map<String, String?>) {
        ControlEventHub.listener.onPageExpose(event, clean(params))
    }

    protected fun sendEvent(event: StatEvent, params: Map<String, String?>) {
        ControlEventHub.listener.onEvent(event.eventId, CUSTOM_EVENT, event.pageName ?: pageName, event.spm, clean(params))
    }

    /** The scene of this reporter's events: its page. */
    open fun getSceneName(): String = pageName

    /** An event about [item] of this reporter's scene, named [eventId]. */
    protected fun createEvent(item: String, eventId: String): StatEvent = pageEvent(getSceneName(), item, eventId)

    /** An event about [item] of this reporter's scene, named [eventId], that carries [arg]. */
    protected fun createEventWithArg(item: String, arg: String, eventId: String): StatEvent =
        StatEvent.ofWithArg(chatContext.getWindowKey(), eventId, StrUtil.concat4(SPM_A, SPM_B, getSceneName(), item), arg)

    /** True the first time [key] is asked about by this reporter, false every later time. */
    protected fun shouldReport(key: String): Boolean = synchronized(reportedKeys) { reportedKeys.add(key) }

    private val reportedKeys = HashSet<String>()

    protected fun reportClick(event: StatEvent, params: Map<String, String?>) = sendClick(event, params)

    protected fun reportExposure(event: StatEvent, params: Map<String, String?>) = sendDisplay(event, params)

    protected fun reportEvent(event: StatEvent, params: Map<String, String?>) = sendEvent(event, params)

    private fun clean(params: Map<String, String?>): Map<String, String> {
        val result = HashMap<String, String>()
        for ((key, value) in params) {
            if (value != null) result[key] = value
        }
        return result
    }

    private companion object {
        const val SPM_A = "a2s0k"
        const val SPM_B = "ai_chat"
        const val EVENT_ARG = "ai_chat"
        const val CLICK_TYPE = 2101
        const val CUSTOM_EVENT = 19999
    }
}
