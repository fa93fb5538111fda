/*
 * Holds an audio track's title and index read-only, with a readable toString.
 */
package video.cast

/**
 * 音轨信息
 */
class CastAudio(
    private val title: String, // 音轨标题
    private val index: Int // 音轨索引
) {
    fun getTitle(): String {
        return title
    }

    fun getIndex(): Int {
        return index
    }

    override fun toString(): String {
        return "[VideoCastAudio title:$title index:$index]"
    }
}
