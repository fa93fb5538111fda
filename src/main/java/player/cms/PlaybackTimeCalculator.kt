package player.cms

import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.util.CloudGuestChecker
import device.PreviewDurationPolicy

/**
 * The total length the player's time labels show, in ms. A guest page plays only a preview of a
 * shared video, so its player reports the preview's length; the labels show the whole video's
 * length (the file's duration) instead, when that is known and longer.
 */
object PlaybackTimeCalculator {

    /** The total for the player's reported [durationMs] (the item's own duration when that is 0). */
    @JvmStatic
    fun calculateTime(
        pageStore: Store<CloudPlayerPageState>,
        itemStore: Store<CloudPlayerItemState>,
        durationMs: Int,
    ): Long {
        val item = itemStore.state.value
        val playerMs = if (durationMs > 0) durationMs.toLong() else item.curDuration.toLong()
        if (!CloudGuestChecker.isGuestPage(pageStore.state.value)) {
            return playerMs
        }
        val fileMs = (item.fileModel?.duration ?: 0L) * 1000L
        return if (fileMs > playerMs) fileMs else playerMs
    }

    /** Same as [calculateTime]. */
    @JvmStatic
    fun calculate(
        pageStore: Store<CloudPlayerPageState>,
        itemStore: Store<CloudPlayerItemState>,
        durationMs: Int,
    ): Long = calculateTime(pageStore, itemStore, durationMs)

    /** Same as [calculateTime]. */
    @JvmStatic
    fun resolveDurationMs(
        pageStore: Store<CloudPlayerPageState>,
        itemStore: Store<CloudPlayerItemState>,
        durationMs: Int,
    ): Long = calculateTime(pageStore, itemStore, durationMs)

    /** How long a shared video may be previewed, in ms (0 when previews are not limited). */
    @JvmStatic
    fun previewDurationMs(): Long {
        val seconds = PreviewDurationPolicy.getPreviewDuration(false)
        return if (seconds > 0) seconds * 1000L else 0L
    }
}
