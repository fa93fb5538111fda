package com.bririlin.kmp.kmp_clouddrive.video.stat

import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

/**
 * The quality values of an item reported with the play statistics: the statistics name of the
 * current resolution, whether smart quality is on and whether the video offers Dolby Vision.
 * Empty when there is no item store.
 */
object AccountExitAction {
    fun statParams(store: Any?): Map<String, String?> {
        val state = (store as? Store<*>)?.currentState() as? CloudPlayerItemState ?: return emptyMap()
        return mapOf(
            "quality_stat_name" to state.currentResolution?.getStatName(),
            "quality_smart_enabled" to if (state.smartQualityState.isEnabled) "1" else "0",
            "quality_has_dolby" to if (state.hasDolbyVisionResolution) "1" else "0",
        )
    }
}
