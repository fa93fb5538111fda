package podcast

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A podcast album (an audio book's play list) as the album browse API pages it: the album and the
 * book it belongs to, its author (the host), cover, description and play count, the listen tag
 * its stats go under, and one page of its tracks with the total track count.
 */
@Serializable
@SerialName("com.bririlin.novelsdk.kmp.podcast.model.AlbumData")
data class AlbumData(
    val albumId: String? = null,
    val bookId: String? = null,
    val bookName: String? = null,
    val title: String? = null,
    val author: String? = null,
    val coverUrl: String? = null,
    val content: String? = null,
    /** How often the album was played, as the server writes the number. */
    val playCount: String? = null,
    val listenTag: String? = null,
    /** The album's track count; null when the server gave none. */
    val total: Long? = null,
    /** This page's tracks. */
    val items: List<PlayListItem> = emptyList(),
) {
    /** This page's tracks (the same as [items]). */
    val trackList: List<PlayListItem>
        get() = items

    /** This page's tracks (the same as [items]). */
    fun playList(): List<PlayListItem> = items

    /** The book's name; the album title when the book has none. */
    fun bookName(): String? = bookName ?: title

    fun author(): String? = author

    fun coverUrl(): String? = coverUrl

    fun listenTag(): String? = listenTag
}
