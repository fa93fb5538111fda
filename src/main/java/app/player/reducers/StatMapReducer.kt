/*
 * Adds statistics entries to the item's statExtra map.
 */
package app.player.reducers

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

/**
 * 将统计字典原地合并进当前状态的 statExtra 后写回。
 */
class StatMapReducer(private val statMap: Map<String, String>) : Reducer<CloudPlayerItemState> {
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState {
        val itemState = state as CloudPlayerItemState
        // The plus operator returns a new map, and statMap wins on duplicate keys: {a=1} plus
        // {a=2} gives {a=2}.
        val mergedMap = itemState.statExtra + statMap
        return itemState.copy(statExtra = mergedMap)
    }
}
