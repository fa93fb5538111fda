package podcast

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One track of a podcast album's play list as the album API and the page bridge send it: the
 * track and its album, the book and chapter it plays (bookTag + chapterId are what the player
 * knows it by), its title, cover, length, update time and play count, and the pages it opens;
 * plus its state in the list (the player's current track, playing, expanded, picked for
 * deletion).
 *
 * The list code reads the state both as properties and as calls (isPlaying / isPlaying(),
 * isCurrent / setCurrent(...), chapterId / chapterId() ...), so both forms are here.
 */
@Serializable
@SerialName("com.bririlin.novelsdk.kmp.podcast.model.PlayListItem")
class PlayListItem {
    var trackId: String? = null
    var albumId: String? = null

    /** The track's place in its album. */
    var position: Int = 0
    var bookId: String? = null
    var bookTag: String? = null
    var chapterId: String? = null
    var chapterName: String? = null
    var title: String? = null
    var description: String? = null
    var coverUrl: String? = null
    var imageUrl: String? = null

    /** How often the track was played, as the server writes the number. */
    var playCount: String? = null

    /** The track's length (0: unknown). */
    var duration: Long = 0L

    /** When the track was last updated (0: unknown). */
    var updateTime: Long = 0L
    var listenTag: String? = null

    /** The page that plays the track; empty when it is opened through the audiobook link. */
    var playUrl: String? = null

    /** The page of the book the track belongs to. */
    var bookUrl: String? = null

    /** The track the player is on. */
    @get:JvmName("isCurrentTrack")
    @set:JvmName("setCurrentTrack")
    var isCurrent: Boolean = false

    /** The player is playing this track. */
    @get:JvmName("isPlayingNow")
    @set:JvmName("setPlayingNow")
    var isPlaying: Boolean = false

    /** Picked in the list's delete mode. */
    var markedForDelete: Boolean = false

    /** The row shows its mask. */
    var isShowMask: Boolean = false

    /** The row shows its details. */
    var expanded: Boolean = false

    /** Picked in the list's delete mode (the same as [markedForDelete]). */
    val isSelected: Boolean
        get() = markedForDelete

    fun isCurrent(): Boolean = isCurrent

    fun setCurrent(current: Boolean) {
        isCurrent = current
    }

    fun isPlaying(): Boolean = isPlaying

    fun setPlaying(playing: Boolean) {
        isPlaying = playing
    }

    fun isExpanded(): Boolean = expanded

    fun setSelectedForDelete(selected: Boolean) {
        markedForDelete = selected
    }

    fun bookId(): String? = bookId

    fun bookTag(): String? = bookTag

    fun chapterId(): String? = chapterId

    fun title(): String? = title

    fun coverUrl(): String? = coverUrl

    fun duration(): Long = duration

    fun updateTime(): Long = updateTime

    /** The same track: the same track id, or (without ids) the same book and chapter. */
    fun isSameAs(other: PlayListItem?): Boolean {
        if (other == null) return false
        if (!trackId.isNullOrEmpty() && !other.trackId.isNullOrEmpty()) {
            return trackId == other.trackId
        }
        return bookTag == other.bookTag && chapterId == other.chapterId
    }

    fun isSameItem(other: PlayListItem?): Boolean = isSameAs(other)

    /** The row's mask follows the player: only the current track shows it. */
    fun refreshState() {
        isShowMask = isCurrent
    }

    /** The row's title: the chapter name when the track came without a title. */
    fun refreshDisplay() {
        if (title.isNullOrEmpty()) title = chapterName
    }

    /** The row's cover: the track image when the track came without a cover. */
    fun refreshExtra() {
        if (coverUrl.isNullOrEmpty()) coverUrl = imageUrl
    }

    fun refreshTitle() = refreshDisplay()

    fun refreshCover() = refreshExtra()

    fun refreshProgress() = refreshState()
}
