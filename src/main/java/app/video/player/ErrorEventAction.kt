/*
 * Wraps one error event's three values so they can be delivered to a VideoEventListener later by
 * invoking it.
 */
package app.video.player

import app.function.Function1
import com.alrivik.feature.video.VideoEventListener

class ErrorEventAction(
    val what: Int,
    val extra: Int,
    val message: String,
) : Function1<VideoEventListener, Unit> {
    /**
     * Passes the stored values to onError unchanged and in declaration order.
     */
    override fun invoke(listener: VideoEventListener) {
        listener.onError(what, extra, message)
    }
}
