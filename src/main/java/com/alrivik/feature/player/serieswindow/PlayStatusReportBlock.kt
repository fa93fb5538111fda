/*
 * Reports each play status of an item store to the plugin as an integer code from
 * CloudPelneDorAdapter.mapPlayStatus, tagged with the store's current fid.
 */
package com.alrivik.feature.player.serieswindow

import com.bririlin.kmp.base.kmp_base.collectFlow
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import com.alrivik.feature.clouddrive.video.PelneDorPlugin
import java.util.Objects

/**
 * 监听 PlayStatus 变化，经 CloudPelneDorAdapter.mapPlayStatus 映射后上报给 PelneDorPlugin。
 */
suspend fun playStatusReportBlock(store: Store<CloudPlayerItemState>) {
    playStatusReportMapFlow(store.stateFlow).collectFlow { status: PlayStatus? ->
        Objects.toString(status)
        val mappedStatus: Int = CloudPelneDorAdapter.mapPlayStatus(status)
        // Any status mapped below zero is dropped and never reaches the plugin.
        if (mappedStatus >= 0) {
            PelneDorPlugin.getInstance().updatePlayStatus(store.stateFlow.value.fid, mappedStatus)
        }
    }
}
