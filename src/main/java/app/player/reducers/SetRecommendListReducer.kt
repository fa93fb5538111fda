/*
 * Replaces the page's recommendation list wholesale with the list given at construction. An empty
 * list empties it, and nothing is merged with the previous list.
 */
package app.player.reducers

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.response.RecommendItemModel

/**
 * @description 设置推荐列表
 */
class SetRecommendListReducer(private val recommendList: List<RecommendItemModel>) : Reducer<CloudPlayerPageState> {
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        val s = state as CloudPlayerPageState
        return s.copy(recommendList = recommendList)
    }
}
