/*
 * Plays a short haptic tick when VibratorBridge allows it, picking the vibration API by Android
 * version and swallowing any exception so a failed vibration never reaches the caller.
 */
package com.alrivik.chat_native.contentview.utils

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import app.bridge2.VibratorBridge
import com.uc.sdk.ulog.ULog

object ChatVibrateUtils {
  fun vibrate(context: Context, fromType: String? = "") {
    val canVibrate = VibratorBridge.getInstance().canVibrate()
    ULog.i("ChatVibrateUtils", "vibrator canVibrate $canVibrate")
    if (!canVibrate) {
      return
    }
    ULog.i("ChatVibrateUtils", "vibrator from $fromType")
    try {
      val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
      if (vibrator?.hasVibrator() == true) {
        // Android Q and later get the predefined tick; O through P get a 20 ms one-shot at
        // amplitude 50 on the 1 to 255 scale; older versions get a plain 20 ms vibration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          val vibrateEffect = VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK)
          vibrator.vibrate(vibrateEffect)
        } else {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val vibrateEffect = VibrationEffect.createOneShot(20, 50)
            vibrator.vibrate(vibrateEffect)
          } else {
            vibrator.vibrate(20)
          }
        }
      }
    } catch (e: Exception) {
      // vibration failures are ignored
    }
  }
}
