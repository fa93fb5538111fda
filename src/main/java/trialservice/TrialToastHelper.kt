package trialservice

import app.audio.trial.RightsTrialItem
import com.alrivik.feature.clouddrive.CloudDriveHelper
import frequency.limit.FrequencyLimiter

/**
 * The trial toasts' bookkeeping: whether the guide of a right may show now (its open loop in
 * [FrequencyLimiter]), counting a shown guide, and opening a toast's link.
 */
object TrialToastHelper {

    fun canShowGuide(item: RightsTrialItem): Boolean = FrequencyLimiter.canShowItem(item)

    /** [trialId] is the right the guide belongs to. */
    fun markGuideShown(trialId: String) = FrequencyLimiter.recordPreRoundShown(trialId)

    /** Opens [url] in a page; [trialType] names the trial it came from. */
    fun openTrialLink(trialType: String, url: String) {
        if (url.isNotEmpty()) CloudDriveHelper.openUrlPage(url, true, false)
    }
}
