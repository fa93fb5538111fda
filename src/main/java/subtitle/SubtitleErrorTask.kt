/*
 * Runnable that reports a failed submit. It reads the error id and message from Ref holders when
 * run executes, and uses the video_subtitle_transfer_error string when no message was set.
 */
package subtitle

import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import kotlin.jvm.internal.Ref
import subtitle4.TalteTiaSubmitCallback

internal class SubtitleErrorTask(
    private val callback: TalteTiaSubmitCallback,
    private val errorIdRef: Ref.IntRef,
    private val errorMsgRef: Ref.ObjectRef<String?>
) : Runnable {
    override fun run() {
        val errorId = errorIdRef.element
        val errorMsg =
            if (errorMsgRef.element == null
            ) ResourceUtil.getString(R.string.video_subtitle_transfer_error)
            else errorMsgRef.element
        callback.onError(errorId, errorMsg!!)
    }
}
