/*
 * Converts play speeds to and from integer slider indices counted in tenths, offset so that
 * SPEED_050 is index 0, and tells preset speeds apart from custom ones. currentSpeedIndex reads
 * the configured maximum and caps it at SPEED_500 before converting it.
 */
package com.alrivik.feature.player.ui.playspeed

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import deviceconfig.ColorResources
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeed
import cms.CmsConfig

object PlaySpeedUtils {

    /**
     * Tenths value of the lowest preset; subtracting it makes that preset index 0.
     */
    private val speedOffset = (PlaySpeed.SPEED_050.value * 10).toInt()

    fun formatSpeed(speed: PlaySpeed): String {
        return speed.valueStr + "X"
    }

    /**
     * For an offset of 5, index 3 gives (3 + 5) / 10 = 0.8.
     */
    fun toPlaySpeed(index: Int): PlaySpeed {
        return (index.plus(speedOffset) / 10f).let { PlaySpeed(it) }
    }

    /**
     * Inverse of toPlaySpeed; toInt truncates toward zero, so a speed between two tenths maps to
     * the lower index.
     */
    fun toIndex(speed: Float): Int {
        return (speed * 10 - speedOffset).toInt()
    }

    fun currentSpeedIndex(): Int {
        val speedValue = ColorResources.getMaxPlaySpeed()
        val speed = PlaySpeed(speedValue)
        // Any configured value at or above SPEED_500 is clamped to SPEED_500's index.
        return toIndex(
            (if (speedValue >= PlaySpeed.SPEED_500.value) PlaySpeed.SPEED_500 else speed).value
        )
    }

    /**
     * True only when the value equals none of the seven presets; speeds are compared by value, not
     * by instance.
     */
    fun isCustomSpeed(speed: PlaySpeed): Boolean {
        return !arrayOf(
            PlaySpeed.SPEED_050,
            PlaySpeed.SPEED_080,
            PlaySpeed.SPEED_100,
            PlaySpeed.SPEED_120,
            PlaySpeed.SPEED_150,
            PlaySpeed.SPEED_200,
            PlaySpeed.SPEED_250
        ).any {
            it.value == speed.value
        }
    }

    fun isPaymentEnabled() = CmsConfig.getBoolean("play_speed_payment_enable", false)

    /**
     * 包装另一个 Drawable，绘制与状态设置都转交给它
     */
    class WrappedDrawable(private val wrapped: Drawable?) : Drawable() {
        // Save and restore keep any canvas changes made by the wrapped drawable from leaking out;
        // with no wrapped drawable nothing is drawn.
        override fun draw(canvas: Canvas) {
            if (wrapped != null) {
                canvas.save()
                wrapped.draw(canvas)
                canvas.restore()
            }
        }

        override fun setAlpha(alpha: Int) {
            wrapped?.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            wrapped?.colorFilter = colorFilter
        }

        override fun getOpacity(): Int {
            return wrapped?.opacity ?: PixelFormat.UNKNOWN
        }
    }

    /**
     * Mutable slot whose speed stays null until it is assigned.
     */
    class SpeedHolder {
        var speed: PlaySpeed? = null
    }

}
