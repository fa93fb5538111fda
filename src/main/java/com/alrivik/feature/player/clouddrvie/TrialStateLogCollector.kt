/*
 * Logs a diagnostic line for each trial status it receives, combining the status with the current
 * item's fid, trial and previous resolution, current resolution name, quota and last play time
 * read from the layout's store; when the status is Ended, it then passes the end reason to the
 * layout's onTrialEnded.
 */
package com.alrivik.feature.player.clouddrvie

import com.alrivik.feature.player.clouddrvie.CDMediaPlayer.MediaPlayerItemLayout
import kotlinx.coroutines.flow.FlowCollector
import logging.CloudDriveLogger
import app.audio.trial.TrialStatus

/**
 * 试看诊断日志：记录试看阶段，结束时通知 layout
 */
class TrialStateLogCollector(
    private val layout: MediaPlayerItemLayout
) : FlowCollector<TrialStatus> {

    override suspend fun emit(value: TrialStatus) {
        val trialState = layout.itemStore.stateFlow().value.resolutionTrialState
        val fid = layout.itemStore.stateFlow().value.fid
        val trialRes = trialState.trialResolution
        val previousRes = trialState.previousResolution
        val curRes = layout.itemStore.stateFlow().value.currentResolution?.name
        val quota = trialState.quota
        val lastPlayTime = layout.itemStore.stateFlow().value.playInfo?.lastPlayInfo?.time
        CloudDriveLogger.log("TrialDiag",
            "stage=$value fid=$fid trialRes=$trialRes previousRes=$previousRes curRes=$curRes quota=$quota lastPlayTime=$lastPlayTime")
        if (value is TrialStatus.Ended) {
            layout.onTrialEnded(value.reason)
        }
    }
}
