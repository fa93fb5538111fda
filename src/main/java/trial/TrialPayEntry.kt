package trial

import app.audio.trial.ResolutionTrialState

/**
 * The pay entry of a resolution-trial pay dialog opened from [entry] (e.g. "toast"): where it was
 * opened and the right and resolution the trial was about.
 */
fun buildTrialPayEntry(state: ResolutionTrialState, entry: String): Map<String, String> = mapOf(
    "entry" to entry,
    "trial_right" to state.rightKey,
    "trial_resolution" to state.targetName,
)
