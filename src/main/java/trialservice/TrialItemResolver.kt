package trialservice

import app.audio.trial.RightsTrialItem
import frequency.limit.RightsTrial

/**
 * Finds the trial configuration of a right for the player's toasts: the configured item of the
 * right ([RightsTrial.findRight]) and, for a trial the user started by hand, the same item with
 * its manual-open texts ([RightsTrial.applyOverride]).
 */
object TrialItemResolver {

    fun resolve(rightName: String, rightKey: String): RightsTrialItem? = RightsTrial.findRight(rightName, rightKey)

    fun withManualStart(item: RightsTrialItem): RightsTrialItem = RightsTrial.applyOverride(item)
}
