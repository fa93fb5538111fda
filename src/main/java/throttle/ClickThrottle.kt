package throttle

import com.bririlin.kmp.kmp_clouddrive.video.model.VideoImportSubtitleData
import subtitleimport.ImportListener

/**
 * Links the player's subtitle panel with the subtitle import page it opens: the panel leaves its
 * listener here before opening the page, and the page's results are handed to it. Only the panel
 * that opened the page last is told; the listener is dropped once the page exits.
 */
object ClickThrottle {

    @Volatile
    private var importListener: ImportListener? = null

    fun setImportListener(listener: ImportListener?) {
        importListener = listener
    }

    /** The import page delivered the subtitles the user picked. */
    fun dispatchImportResult(subtitleDataList: List<VideoImportSubtitleData>) {
        importListener?.onImportResult(subtitleDataList)
    }

    /** The import page was left; its listener is told and then forgotten. */
    fun dispatchExit() {
        val listener = importListener
        importListener = null
        listener?.onExit()
    }
}
