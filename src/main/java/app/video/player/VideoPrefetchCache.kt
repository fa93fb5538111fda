package app.video.player

import com.bririlin.kmp.kmp_clouddrive.video.model.SmartStream
import com.uc.apollo.widget.VideoView
import com.alrivik.feature.video.VideoPlayerCore

/**
 * 预建播放器缓存：保存一个预先创建的播放器，供后续按 fid 接手。
 *
 * 这里只做**缓存协议**——
 *  - [Entry] 持有预建的 adapter / videoView / listener 等；
 *  - [replaceEntry] 更换（释放旧的）；
 *  - [takeEntry] 消费（只当 fid 命中时返回，否则释放）；
 *  - [clear] 清空；
 *  - [hasEntry] 查询。
 */
object VideoPrefetchCache {

    @Volatile
    private var current: Entry? = null

    /** 是否已有一个预建播放器缓存（未消费）。 */
    val hasEntry: Boolean get() = current != null

    /**
     * 登记一个新预建的播放器。如果已有旧 entry 会先销毁（释放旧预建）。
     */
    @Synchronized
    fun replaceEntry(entry: Entry) {
        // The old entry is destroyed before it is overwritten, so at most one prebuilt player is
        // held at a time.
        current?.let { old -> releaseEntry(old) }
        current = entry
    }

    /** 清空并销毁当前缓存。 */
    @Synchronized
    fun clear() {
        val entry = current ?: return
        releaseEntry(entry)
        current = null
    }

    /**
     * 消费 entry。仅当 [fid] 匹配才返回 entry；
     * fid 不匹配则释放并返回 null。fid 为 null 视为不匹配。
     */
    @Synchronized
    fun takeEntry(fid: String?): Entry? {
        val entry = current ?: return null
        // A miss also empties the cache, so after any takeEntry call the slot is null whether it
        // hit or not.
        if (fid == null || entry.fid != fid) {
            releaseEntry(entry)
            current = null
            return null
        }
        current = null
        return entry
    }

    private fun releaseEntry(entry: Entry) {
        // 先解绑转发 listener，再销毁 adapter。
        entry.forwardingListener.unbindListener()
        // Destroy errors are swallowed so callers still clear the slot and never leave a
        // half-destroyed entry cached.
        try {
            entry.adapter.destroy()
        } catch (t: Throwable) {
            // 销毁失败时忽略
        }
    }

    data class Entry(
        val fid: String,
        val resolutionName: String?,
        val playUrl: String,
        val adapter: VideoPlayerCore,
        val videoView: VideoView,
        val forwardingListener: QueuedPlayerListener,
        val playerId: Int,
        val headerCookie: Map<String, String>,
        val smartQualityActive: Boolean,
        val smartStreams: List<SmartStream>,
    )
}
