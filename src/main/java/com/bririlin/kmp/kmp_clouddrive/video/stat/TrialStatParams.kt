package com.bririlin.kmp.kmp_clouddrive.video.stat

import app.audio.trial.ResolutionTrialState
import app.audio.trial.TrialStatus

/** The stat parameters that describe a resolution trial, for the trial toast's events. */
object TrialStatParams {

    /** The trial's right, resolution, count and stage; no trial gives no parameters. */
    fun build(trialInfo: ResolutionTrialState?): Map<String, String> {
        val trial = trialInfo ?: return emptyMap()
        return linkedMapOf(
            "trial_right" to trial.rightKey,
            "trial_type" to trial.type,
            "trial_resolution" to trial.targetName,
            "trial_count" to trial.trialCount.toString(),
            "trial_status" to statusName(trial.status),
        )
    }

    private fun statusName(status: TrialStatus): String = when (status) {
        is TrialStatus.Idle -> "idle"
        is TrialStatus.Available -> "available"
        is TrialStatus.Pending -> "pending"
        is TrialStatus.Started -> "started"
        is TrialStatus.Trialing -> "trialing"
        is TrialStatus.Prompted -> "prompted"
        is TrialStatus.Failed -> "failed"
        is TrialStatus.Exhausted -> "exhausted"
        else -> status::class.simpleName.orEmpty().lowercase()
    }
}
