package slidestat

import com.alrivik.business.stat.StatAgent

/** Clicks on the entries (novel, cloud drive, mine) at the top of the chat session side panel. */
object AiFullscreenDetectedResult {

    @JvmStatic
    fun statEntryClick(entry: String) {
        StatAgent.onEvent("chat_slide_entry_click", hashMapOf("entry" to entry))
    }
}
