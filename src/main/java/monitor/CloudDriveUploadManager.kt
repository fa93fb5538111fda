package monitor

import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import framestat.CacheEntry

/**
 * Holds the chat's frame collector: the chat list starts it by tag when the user begins to scroll
 * and stops it when the scroll ends, to learn how smooth that scroll was.
 */
object CloudDriveUploadManager {

    val frameCollector = FrameCollector()

    /**
     * Counts the frames the main thread draws between start(tag) and stop(tag). Several tags can
     * run at once; starting a running tag keeps its first start.
     */
    class FrameCollector {
        private val main = Handler(Looper.getMainLooper())
        private val sessions = HashMap<String, Session>()

        fun start(tag: String) {
            val session = synchronized(sessions) {
                if (sessions.containsKey(tag)) return
                Session().also { sessions[tag] = it }
            }
            if (Looper.myLooper() == Looper.getMainLooper()) session.begin() else main.post { session.begin() }
        }

        /** Ends the tag and returns its statistics, or null when the tag was not running. */
        fun stop(tag: String): CacheEntry? {
            val session = synchronized(sessions) { sessions.remove(tag) } ?: return null
            return session.end()
        }

        private class Session : Choreographer.FrameCallback {
            private val intervalNanos = 1_000_000_000L / 60
            @Volatile private var running = false
            private var startNanos = 0L
            private var lastFrameNanos = 0L
            private var frames = 0
            private var severeFrames = 0
            private var maxCostNanos = 0L

            fun begin() {
                startNanos = System.nanoTime()
                running = true
                Choreographer.getInstance().postFrameCallback(this)
            }

            override fun doFrame(frameTimeNanos: Long) {
                if (!running) return
                synchronized(this) {
                    if (lastFrameNanos != 0L) {
                        val cost = frameTimeNanos - lastFrameNanos
                        // A frame that took more than three intervals counts as severely janky.
                        if (cost > intervalNanos * 3) severeFrames++
                        if (cost > maxCostNanos) maxCostNanos = cost
                    }
                    lastFrameNanos = frameTimeNanos
                    frames++
                }
                Choreographer.getInstance().postFrameCallback(this)
            }

            fun end(): CacheEntry {
                running = false
                synchronized(this) {
                    val elapsed = (System.nanoTime() - startNanos).coerceAtLeast(1L)
                    val expected = (elapsed / intervalNanos).toInt()
                    val fps = (frames * 1_000_000_000L / elapsed).toInt().coerceAtMost(60)
                    return CacheEntry(
                        fps = fps,
                        severeFrameTimes = severeFrames,
                        maxFrameCost = maxCostNanos / 1_000_000L,
                        lost = (expected - frames).coerceAtLeast(0),
                    )
                }
            }
        }
    }
}
