/*
 * Writes the cache segment list and the isCacheSegConnected flag derived from it in one copy, so
 * both always change together.
 */
package app.player.reducers

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.CacheSegInfo
import kotlin.math.abs

/**
 * 缓存分段列表及连通状态更新 reducer。
 */
internal class  CacheSegReducer(private val cacheSegInfoList: List<CacheSegInfo>) : Reducer<CloudPlayerItemState> {
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState? {
        val itemState = state as CloudPlayerItemState
        // 仅有一段且该段长度与总长相差不足 500 时视为已连通
        val isContinuous = cacheSegInfoList.size == 1 && with(cacheSegInfoList[0]) {
            // For example, start 0, end 10_300 and total 10_000 give 300, which is under 500, so
            // the segment counts as connected; an empty list stops at the size check, so index 0
            // is never read.
            abs((end - start - total).toDouble()) < 500.0
        }
        return itemState.copy(
            cacheSegInfoList = this.cacheSegInfoList,
            isCacheSegConnected = isContinuous
        )
    }
}
