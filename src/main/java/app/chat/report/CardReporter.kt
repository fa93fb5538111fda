package app.chat.report

import app.bridge2.ControlEventHub

/**
 * Reports of the chat cards that happen outside one chat page: downloads from file cards, image
 * shows, cards the client can't show, shrinking answers and the chat SDK upgrade. Each goes out as
 * a custom event of the chat page through [ControlEventHub].
 */
object CardReporter {

    private const val PAGE_SPM = "page_chat"
    private const val CUSTOM_EVENT = 19999

    /** Reports of answers the client could not show, sent as feedback. */
    val feedBackHolder: FeedbackReporter = FeedbackReporter()

    /** A file card's file is downloaded. */
    fun reportDownload(formatType: String?, url: String?) {
        send("card_file_download", "file_card", mapOf("format_type" to formatType, "url" to url))
    }

    /** An answer got shorter on screen than it was. */
    fun onHeightShrink(chatId: String?, contentLength: Int?) {
        send("answer_height_shrink", "answer", mapOf("chat_id" to chatId, "content_length" to contentLength?.toString()))
    }

    /** A card type the client can't show arrived. */
    fun reportCardNotSupported(cardType: String?, traceCode: String?) {
        send("card_not_supported", "card", mapOf("card_type" to cardType, "trace_code" to traceCode))
    }

    /** An image of an answer is shown, with its size. */
    fun reportImageShow(url: String?, width: Int?, height: Int?) {
        send("card_image_show", "image_card", mapOf("url" to url, "width" to width?.toString(), "height" to height?.toString()))
    }

    /** The chat SDK upgrade check did not answer in time. */
    fun reportUpgradeTimeout() {
        send("chat_upgrade_timeout", "upgrade", emptyMap())
    }

    /** The chat SDK upgrade check finished. */
    fun reportUpgradeResult(success: Boolean, errorMessage: String?) {
        send("chat_upgrade_result", "upgrade", mapOf("success" to if (success) "1" else "0", "error_msg" to errorMessage))
    }

    /** Sends the answers that could not be shown as feedback. */
    class FeedbackReporter internal constructor() {
        fun reportUnsupported(sessionTitle: String?, content: String?) {
            send("answer_unsupported_feedback", "feedback", mapOf("session_title" to sessionTitle, "content" to content))
        }
    }

    private fun send(eventId: String, control: String, values: Map<String, String?>) {
        val params = HashMap<String, String>()
        for ((key, value) in values) {
            if (value != null) params[key] = value
        }
        ControlEventHub.listener.onEvent(eventId, CUSTOM_EVENT, PAGE_SPM, "$PAGE_SPM.$control", params)
    }
}
