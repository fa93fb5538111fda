/*
 * Shows a backup device's state as either a static status icon or a looping Lottie animation,
 * stacked full-size in one frame. bind shows the animation while backup is on and running or
 * waiting, and otherwise shows the icon chosen by resolveIconRes. getGlowColorRes maps the same
 * state to a glow color, deriving it from that icon so color and icon stay in step. The playing
 * flag records whether the animation was started, so repeated binds neither restart nor needlessly
 * stop it.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.ColorRes
import com.bririlin.browser.R
import com.alrivik.feature.clouddrive.backup.model.Task
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx

class HardwareBackupDeviceStatusView(context: Context) : FrameLayout(context) {

    private val statusImage: ImageView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.FIT_CENTER
    }
    private val animationView: LottieAnimationViewEx = LottieAnimationViewEx(context).apply {
        setAnimation("lottie/cd_home_hardware_backup_doing/data.json")
        setImageAssetsFolder("lottie/cd_home_hardware_backup_doing/images")
        repeatCount = ValueAnimator.INFINITE
        scaleType = ImageView.ScaleType.FIT_CENTER
        visibility = View.GONE
    }
    /**
     * True between startPlaying and stopPlaying; keeps each running bind from restarting playback
     * and skips stopping when nothing was started.
     */
    private var playing = false

    init {
        clipChildren = true
        clipToPadding = true
        addView(statusImage, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Added after statusImage, so the animation draws on top; bind keeps only one of the two
        // visible.
        addView(animationView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Checks run in order and the first match wins: off or logged-out view type, then
     * enabled-but-paused, then the backup state.
     */
    private fun resolveIconRes(uiModel: BackupCardModel): Int {
        if (uiModel.viewType == ViewType.OFF || uiModel.viewType == ViewType.LOGOUT) {
            return R.drawable.ic_cd_mp_hardware_mobile_off
        }
        // An enabled task that is paused shows the failed icon, so the position 6 night branch
        // below is reached only when isEnabled is false.
        if (uiModel.isEnabled && uiModel.backupState == Task.State.Paused) {
            return R.drawable.ic_cd_mp_hardware_mobile_failed
        }
        return when (uiModel.backupState) {
            Task.State.Paused -> if (uiModel.position == 6) R.drawable.ic_cd_mp_hardware_mobile_night else R.drawable.ic_cd_mp_hardware_mobile_paused
            Task.State.PartFinish -> R.drawable.ic_cd_mp_hardware_mobile_unfinished
            Task.State.Fail -> R.drawable.ic_cd_mp_hardware_mobile_failed
            // Finish shows the night icon only when progress is 1 and buttonStat is "done_night";
            // progress 1 with any other buttonStat gives the finish icon.
            Task.State.Finish -> if (uiModel.progress == 1 && uiModel.buttonStat == "done_night") R.drawable.ic_cd_mp_hardware_mobile_night else R.drawable.ic_cd_mp_hardware_mobile_finish
            else -> R.drawable.ic_cd_mp_hardware_mobile_off
        }
    }

    @ColorRes
    fun getGlowColorRes(uiModel: BackupCardModel): Int {
        // The running-or-waiting case returns blue at once, matching what the fallback would give,
        // since resolveIconRes maps those states to the off icon.
        if (uiModel.viewType == ViewType.ON && (uiModel.backupState == Task.State.Running || uiModel.backupState == Task.State.Waiting)) {
            return R.color.cd_hardware_backup_action_glow_blue
        }
        // The color follows the chosen icon; e.g. PartFinish gives the unfinished icon and so
        // orange, while the off, paused and finish icons fall to blue.
        return when (resolveIconRes(uiModel)) {
            R.drawable.ic_cd_mp_hardware_mobile_night -> R.color.cd_hardware_backup_action_glow_purple
            R.drawable.ic_cd_mp_hardware_mobile_unfinished -> R.color.cd_hardware_backup_action_glow_orange
            R.drawable.ic_cd_mp_hardware_mobile_failed -> R.color.cd_hardware_backup_action_glow_red
            else -> R.color.cd_hardware_backup_action_glow_blue
        }
    }

    fun bind(uiModel: BackupCardModel) {
        // Uses the same running test as getGlowColorRes.
        val isRunning = uiModel.viewType == ViewType.ON && (uiModel.backupState == Task.State.Running || uiModel.backupState == Task.State.Waiting)
        if (isRunning) {
            statusImage.visibility = View.GONE
            animationView.visibility = View.VISIBLE
            // Only the first bind in a running stretch starts playback; later binds just keep the
            // animation visible.
            if (!playing) {
                playing = true
                animationView.startPlaying()
            }
            return
        }

        val iconRes = resolveIconRes(uiModel)
        // Stops playback only if it was started here, before hiding the animation so the icon
        // shows.
        if (playing) {
            playing = false
            animationView.stopPlaying()
        }
        animationView.visibility = View.GONE
        statusImage.visibility = View.VISIBLE
        statusImage.setImageResource(iconRes)
    }
}
