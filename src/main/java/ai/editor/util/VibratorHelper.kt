/*
 * Gives one short haptic tap through the system Vibrator, choosing the vibration API by the
 * device's SDK level.
 */
package ai.editor.util

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import appcontext.AppContextHolder

/**
 * 震动
 */
object VibratorHelper {

    /**
     * Silences the lint warning about the vibrate permission for the calls below.
     */
    @SuppressLint("MissingPermission")
    fun vibrate() {
        // Any exception is swallowed, so a failing service lookup or vibrate call never reaches
        // the caller.
        try {
            val vibrator = AppContextHolder.getContext()
                .getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
            if (vibrator?.hasVibrator() == true) {
                // Branches are tested top-down, so an SDK at or above 29 takes only the first
                // branch even though it also meets the 26 check.
                when {
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                        // 29+ 预定义效果，单击标准震感
                        val effect = VibrationEffect.createPredefined(
                            VibrationEffect.EFFECT_CLICK
                        )
                        vibrator.vibrate(effect)
                    }
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                        // 26-28 单次脉冲，20ms / 强度50
                        vibrator.vibrate(
                            VibrationEffect.createOneShot(20, 50)
                        )
                    }
                    else -> {
                        // 26以下震动
                        vibrator.vibrate(20)
                    }
                }
            }
        } catch (e: Exception) {
        }
    }
}
