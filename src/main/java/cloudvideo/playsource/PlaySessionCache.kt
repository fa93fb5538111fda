/*
 * Holds a concurrent map of values keyed by string; clear() empties it, and is its only public
 * member.
 */
package cloudvideo.playsource

import java.util.concurrent.ConcurrentHashMap

/**
 * 播放会话缓存：播放页存活期间按视频保存的播放会话数据，播放页销毁时整体清空。
 */
object PlaySessionCache {

    private val sessions = ConcurrentHashMap<String, Any>()

    @JvmStatic
    fun clear() {
        sessions.clear()
    }
}
