/*
 * Reducer for a partial update of one player item's state. Each constructor argument maps to one
 * field, and a single copy writes them all at once.
 */
package actions

import com.bririlin.kmp.base.kmp_base.mvi.ReducerAction
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

/**
 * 播放条目状态的局部更新：非空参数替换状态中对应的字段，null 表示保留原值。
 * showAutoNextTips / autoNextTipsText / autoNextTipsWithoutDurationGate 写入状态中的
 * showAutoNextVideoTips / autoNextVideoTipsText / isCrossTabAutoNextTips。
 */
class UpdateItemStateAction(
    private val bFrom: Int? = null,
    private val fileModel: FileModel? = null,
    private val autoNextTriggered: Boolean? = null,
    private val showAutoNextTips: Boolean? = null,
    private val autoNextTipsWithoutDurationGate: Boolean? = null,
    private val autoNextTipsText: String? = null,
    private val isSelected: Boolean? = null,
    private val isPlayEnded: Boolean? = null,
) : ReducerAction<CloudPlayerItemState> {

    /**
     * Each field goes through the elvis operator, so passing null and leaving an argument out are
     * the same. No field can be set to null through this action, while false or 0 still overwrite
     * because they are not null.
     */
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState {
        // For example, UpdateItemStateAction(isSelected = false, bFrom = 0) on a state with
        // isSelected true and bFrom 3 gives isSelected false and bFrom 0, with every other field
        // unchanged.
        return state.copy(
            bFrom = bFrom ?: state.bFrom,
            fileModel = fileModel ?: state.fileModel,
            autoNextTriggered = autoNextTriggered ?: state.autoNextTriggered,
            showAutoNextVideoTips = showAutoNextTips ?: state.showAutoNextVideoTips,
            isCrossTabAutoNextTips = autoNextTipsWithoutDurationGate ?: state.isCrossTabAutoNextTips,
            autoNextVideoTipsText = autoNextTipsText ?: state.autoNextVideoTipsText,
            isSelected = isSelected ?: state.isSelected,
            isPlayEnded = isPlayEnded ?: state.isPlayEnded,
        )
    }
}
