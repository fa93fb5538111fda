package earlyprepare

import app.video.player.QueuedPlayerListener
import app.video.player.VideoPrefetchCache
import com.alrivik.feature.video.VideoPlayerCore
import com.bririlin.kmp.kmp_clouddrive.video.model.SmartStream
import com.uc.apollo.widget.VideoView

/**
 * The player that is created and prepared before a cloud video page opens (early prepare). The
 * prepared player is kept in [VideoPrefetchCache], where the page takes it over by fid; at most one
 * is held, and storing a new one releases the old.
 */
object EarlyPrepareManager {

    /** A player prepared ahead of time, with what the page needs to take it over. */
    data class PreparedEntry(
        val fid: String,
        /** where the prepare was triggered (for stats) */
        val scene: String,
        val resolution: String?,
        val url: String,
        val player: VideoPlayerCore,
        val videoView: VideoView,
        /** queues the player's events until the page binds its own listener */
        val playerListener: QueuedPlayerListener,
        val playerType: Int,
        /** the cookie headers the source config was built with */
        val sourceConfigLog: Map<String, String>,
        val isSmartQuality: Boolean,
        val smartStreams: List<SmartStream>,
        val isClickTriggered: Boolean,
    )

    @JvmStatic
    fun hasPending(): Boolean = VideoPrefetchCache.hasEntry

    /** Releases the prepared player that was not taken over. */
    @JvmStatic
    fun clearPending() {
        VideoPrefetchCache.clear()
    }

    /** Keeps the entry for the page, releasing any earlier one. */
    @JvmStatic
    fun store(entry: PreparedEntry) {
        VideoPrefetchCache.replaceEntry(
            VideoPrefetchCache.Entry(
                fid = entry.fid,
                resolutionName = entry.resolution,
                playUrl = entry.url,
                adapter = entry.player,
                videoView = entry.videoView,
                forwardingListener = entry.playerListener,
                playerId = entry.playerType,
                headerCookie = entry.sourceConfigLog,
                smartQualityActive = entry.isSmartQuality,
                smartStreams = entry.smartStreams,
            )
        )
    }

    /** Destroys a player that was created but could not be prepared; errors are ignored. */
    @JvmStatic
    fun releasePlayer(player: VideoPlayerCore) {
        try {
            player.destroy()
        } catch (t: Throwable) {
        }
    }
}
