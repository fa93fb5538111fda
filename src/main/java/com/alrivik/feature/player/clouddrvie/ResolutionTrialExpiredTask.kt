/*
 * Callback for when a resolution trial right expires. It logs the expiry time, sets the item's
 * trial reason to Expired in the item store, then hands a SignInTrialRunnable for that store to
 * the thread manager.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.trial.redux.ResolutionTrialAction
import com.ucweb.common.util.thread.ThreadManager
import logging.LogLevel
import logging.Logger
import app.clouddrive.trial.SignInTrialRunnable
import app.audio.trial.TrialPayload

class ResolutionTrialExpiredTask(
    private val expireTimeMillis: Long,
    val layout: CDMediaPlayer.MediaPlayerItemLayout) : Function0<Unit> {

    override fun invoke() {
        Logger.log(LogLevel.INFO, "TrialDiag", "resolution right expired at $expireTimeMillis")
        layout.itemStore.dispatch(ResolutionTrialAction.SetTrialReason(TrialPayload.Expired))
        ThreadManager.execute(SignInTrialRunnable(layout.itemStore))
    }

}
