/*
 * Records in the item's subtitle state whether external subtitles are being imported.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState


/** 更新是否正在导入外挂字幕 */
class SetExternalImporting(private val importing: Boolean) : Reducer<CloudPlayerItemState> {
    /**
     * Only `isExternalImporting` changes. Every other subtitle field is copied over unchanged.
     */
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState =
        state.copy(subtitleState = state.subtitleState.copy(isExternalImporting = importing))
}
