/*
 * Describes one comic video entry with nullable fields and lazily fixes one of its content tags.
 */
package app.reader3

public data class ReaderComicVideoItem(
    public var novelVideoId: String? = null,
    public var videoTitle: String? = null,
    public var playCount: Long? = null,
    public var horizontalCover: String? = null,
    public var verticalCover: String? = null,
    public var scheme: String? = null,
    public var contentTags: List<String>? = null
) {
    /**
     * Cache for pickRandomContentTag, excluded from the data class equality and copy.
     */
    private var randomContentTag: String? = null

    // Picks a tag once and keeps returning the same one.
    public fun pickRandomContentTag(): String? {
        val tags = contentTags ?: return null
        // Only a non-null pick is cached, so an empty tag list returns null on each call without
        // caching.
        return randomContentTag ?: tags.randomOrNull().also { randomContentTag = it }
    }

}
