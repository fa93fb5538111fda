/*
 * Stores the resolution polling job, target name and type on the item state as one unit.
 */
package app.player.reducers

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.stat.VideoPollingType
import kotlinx.coroutines.Job

/**
 * @description 设置轮询任务、标签和类型
 */
class SetPollingReducer(
    private val job: Job?,
    private val target: String?,
    private val type: VideoPollingType?
) : Reducer<CloudPlayerItemState> {
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState {
        val s = (state as CloudPlayerItemState)
        // All three fields are overwritten together, nulls included, so passing nulls clears them.
        // The previously stored job reference is only replaced here and is not otherwise touched.
        return s.copy(
            resolutionPollingJob = job,
            resolutionPollingTargetName = target,
            resolutionPollingType = type
        )
    }
}
