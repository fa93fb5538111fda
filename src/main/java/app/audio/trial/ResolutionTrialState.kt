package app.audio.trial

import trial.TrialPayInfo

/**
 * The resolution trial of the playing item: its [status], the right tried ([rightKey], used
 * [trialCount] times; the VIP right expires at [vipExpiredAt]), the resolution tried
 * ([targetName]) and the one to go back to afterwards ([originResolutionName], empty when none;
 * [originSmartQuality] the smart-quality switch before the trial), the pay entry shown with it
 * and whether its start/end toasts were shown. The default value means no trial.
 */
data class ResolutionTrialState(
    val status: TrialStatus = TrialStatus.Idle,
    val fid: String = "",
    val type: String = "",
    val rightKey: String = "",
    val trialCount: Int = 0,
    val vipExpiredAt: Long = 0L,
    val targetName: String = "",
    val originResolutionName: String = "",
    val originSmartQuality: Boolean = false,
    val payInfo: TrialPayInfo? = null,
    val startToastShown: Boolean = false,
    val endToastShown: Boolean = false,
) {
    /** The same [status], under the names other readers use. */
    val trialStatus: TrialStatus get() = status
    val trialStage: TrialStatus get() = status

    fun trialStatus(): TrialStatus = status

    /** The right tried (= [rightKey]). */
    val trialRight: String get() = rightKey

    /** The resolution tried (= [targetName]). */
    val resolutionName: String get() = targetName
    val trialResolution: String get() = targetName

    /** The video the trial belongs to (= [fid]). */
    val trialVideoId: String get() = fid

    /** The toast of a running trial was shown once already and is not shown again. */
    val isActiveToastSuppressed: Boolean get() = startToastShown

    /** The toast of a started trial was shown once already and is not shown again. */
    val isStartedToastSuppressed: Boolean get() = startToastShown

    /**
     * The state after a switch to the resolution [resolutionName]: the trial timing starts over
     * under that name, running only when [trialActive], with neither toast shown yet; the video's
     * right and its use count stay.
     */
    fun resetForSeries(resolutionName: String?, trialActive: Boolean): ResolutionTrialState = copy(
        status = if (trialActive) status else TrialStatus.Idle,
        targetName = resolutionName ?: "",
        startToastShown = false,
        endToastShown = false,
    )
}
