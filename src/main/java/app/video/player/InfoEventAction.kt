/*
 * Wraps one info event's values, including its timestamp and header map, so they can be delivered
 * to a VideoEventListener later by invoking it.
 */
package app.video.player

import app.function.Function1
import com.alrivik.feature.video.VideoEventListener

class InfoEventAction(
    val what: Int,
    val extra: Int,
    val timeUs: Long,
    val message: String,
    val headers: HashMap<String, String>,
) : Function1<VideoEventListener, Unit> {
    /**
     * The headers map is passed as the same instance, not a copy.
     */
    override fun invoke(listener: VideoEventListener) {
        listener.onInfo(what, extra, timeUs, message, headers)
    }
}
