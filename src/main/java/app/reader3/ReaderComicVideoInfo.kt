/*
 * Holds the optional list of comic video items.
 */
package app.reader3

public data class ReaderComicVideoInfo(
    public var readerComicVideoList: List<ReaderComicVideoItem>? = null
)
