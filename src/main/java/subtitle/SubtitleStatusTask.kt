/*
 * Runnable that turns a submit status into a callback, reading both Ref holders when run executes.
 * Status 1 or 2 reports success; status 1 adds a message built from the predicted completion time.
 * Any other status reports an error with errorIdRef's id and the transfer-error string.
 */
package subtitle

import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.model.TalteTiaSubmitData
import com.alrivik.feature.player.subtitle.VideoAISubtitleManager
import com.alrivik.ui.resource.ResourceUtil
import kotlin.jvm.internal.Ref
import subtitle4.TalteTiaSubmitCallback

internal class SubtitleStatusTask(
    private val submitDataRef: Ref.ObjectRef<TalteTiaSubmitData>,
    private val manager: VideoAISubtitleManager,
    private val callback: TalteTiaSubmitCallback,
    private val errorIdRef: Ref.IntRef
) : Runnable {
    override fun run() {
        val submitData = submitDataRef.element
        var msg = ""
        // Status 2 reaches onSubmitted with an empty message.
        if (submitData.getStatus() == 2 || submitDataRef.element.getStatus() == 1) {
            if (submitDataRef.element.getStatus() == 1) {
                val predictCompleteTime = submitDataRef.element.getPredictCompleteTime()
                // 根据预计完成时间（毫秒）给出提示文案
                val timeText = when {
                    predictCompleteTime <= 0L -> "5分钟以内"
                    predictCompleteTime <= 30000L -> "30秒"
                    predictCompleteTime <= 60000L -> "1分钟"
                    predictCompleteTime <= 180000L -> "1~3分钟"
                    predictCompleteTime <= 300000L -> "3~5分钟"
                    predictCompleteTime <= 600000L -> "5~10分钟"
                    predictCompleteTime <= 1800000L -> "10~30分钟"
                    predictCompleteTime <= 3600000L -> "30分钟~1小时"
                    predictCompleteTime <= 7200000L -> "1~2小时"
                    else -> "2小时以上"
                }
                msg = "字幕生成中，" + timeText + "完成"
            }
            callback.onSubmitted(msg, submitDataRef.element)
        } else {
            msg = ResourceUtil.getString(R.string.video_subtitle_transfer_error)
            callback.onError(errorIdRef.element, msg)
        }
    }
}
