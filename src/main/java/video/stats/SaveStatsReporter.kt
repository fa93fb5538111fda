/*
 * Each public method names one event and hands its values as key/value pairs to send, which fills
 * a string map and logs it as a click on the player page. Callers pass raw numbers and nullable
 * text; converting to strings and blanking nulls happen in this object.
 */
package video.stats

import app.camera.contract.StatEvent
import app.camera.contract.StrUtil
import com.alrivik.business.stat.StatAgent

/**
 * Save and playback outcomes of the AI video preview: download and gallery-save results with
 * their durations in milliseconds, and the play start, error and duration. Sent on the player
 * page of [VideoPlayerStats].
 */
object SaveStatsReporter {

    fun reportDownloadFailure(code: Int, msg: String?) {
        send("video_download_failure", "code" to code.toString(), "msg" to msg)
    }

    fun reportVideoSaved(saveCost: Long, totalCost: Long) {
        send("video_save_success", "save_cost" to saveCost.toString(), "total_cost" to totalCost.toString())
    }

    fun reportVideoSaveError(code: Int, msg: String?) {
        send("video_save_failure", "code" to code.toString(), "msg" to msg)
    }

    /**
     * The outcome only picks the event name; code and msg are sent on success as well, so callers
     * pass placeholder values then.
     */
    fun reportLivePhotoSave(success: Boolean, saveCost: Long, totalCost: Long, code: Int, msg: String?) {
        send(
            if (success) "livephoto_save_success" else "livephoto_save_failure",
            "save_cost" to saveCost.toString(), "total_cost" to totalCost.toString(),
            "code" to code.toString(), "msg" to msg
        )
    }

    fun reportPlayStart(from: String?, tag: String?, url: String?) {
        send("video_play_start", "enter_from" to from, "tag" to tag, "url" to url)
    }

    /**
     * A null code becomes "" in send rather than "null".
     */
    fun reportPlayError(code: Int?, msg: String?) {
        send("video_play_error", "code" to code?.toString(), "msg" to msg)
    }

    fun reportPlayDuration(duration: Long) {
        send("video_play_duration", "duration" to duration.toString())
    }

    private fun send(event: String, vararg params: Pair<String, String?>) {
        // A HashMap does not keep the order of params, and a repeated key keeps its last value.
        val args = HashMap<String, String>()
        for ((key, value) in params) {
            // A null value becomes "", so the logged map never holds null.
            args[key] = value ?: ""
        }
        // The event's third argument is built by StrUtil.concat3 from the player tag, the event
        // name and "0".
        StatAgent.logClick(
            StatEvent.ofWithArg(
                "page_ai_video_player",
                event,
                StrUtil.concat3("ai_video_player", event, "0"),
                "ai_mobile_video"
            ),
            args
        )
    }
}
