/*
 * Shows a vertical volume indicator inside an overlay. The indicator is a bar whose filled height
 * follows a percentage, with an icon beneath it that switches between mute, low and high
 * drawables. The overlay builds one VolumeLightView, adds it to its container and forwards both
 * icon and percent calls to it. VolumeLightView stacks a SimpleProgress above an ImageView, and
 * SimpleProgress draws the fill as a ClipDrawable whose level it sets from the percent. Supply
 * icons before percents, since the icon is only chosen when a percent arrives.
 */
package com.bririlin.scank.player.abilities.gestureinteraction.gesturecomponent

import android.content.Context
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.alrivik.ui.resource.ResourceUtil
import player.overlay.BaseOverlay
import util.DimenUtil

open class VolumeLightComponent(context: Context) : BaseOverlay(context) {
    private val volumeLightView: VolumeLightView = VolumeLightView(context)

    init {
        getContainer().addView(volumeLightView)
    }

    open fun setIconDrawables(highIcon: Drawable?, lowIcon: Drawable?, muteIcon: Drawable?) {
        volumeLightView.setIconDrawables(highIcon, lowIcon, muteIcon)
    }

    open fun setVolumePercent(percent: Int) {
        volumeLightView.setPercent(percent)
    }

    class VolumeLightView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : LinearLayout(context, attrs, defStyleAttr) {

        /**
         * Both views are created in init and never replaced, so after construction the null-safe
         * calls below always reach them.
         */
        private var progressBar: SimpleProgress? = null
        private var iconView: ImageView? = null
        /**
         * The icons are only stored here and setPercent reads them, so changing them doesn't
         * change the shown icon until the next percent arrives.
         */
        private var highIcon: Drawable? = null
        private var lowIcon: Drawable? = null
        private var muteIcon: Drawable? = null

        init {
            orientation = VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            val color4 = ResourceUtil.defaultColor
            setPadding(0, DimenUtil.dpToPx(15.0f), 0, DimenUtil.dpToPx(10.0f))
            progressBar = SimpleProgress(context)
            progressBar?.setProgressBackgroundDrawable(
                createRoundRectDrawable(
                    0x1AFFFFFF,
                    DimenUtil.dpToPx(6.0f)
                )
            )
            // Gradient fill clipped from the bottom according to the level
            progressBar?.setProgressDrawable(
                ClipDrawable(
                    GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        intArrayOf(0xFF0000A3.toInt(), 0xFF3334FF.toInt())
                    ).apply { cornerRadius = DimenUtil.dpToPx(4.0f).toFloat() },
                    Gravity.BOTTOM,
                    ClipDrawable.VERTICAL
                )
            )
            // A height of 0 with weight 1 lets the bar take all the vertical space left after the
            // padding, its bottom margin and the 24dp icon.
            addView(progressBar, LayoutParams(DimenUtil.dpToPx(14.0f), 0, 1f).apply { bottomMargin = DimenUtil.dpToPx(8.0f) })
            iconView = ImageView(context)
            addView(iconView, LayoutParams(DimenUtil.dpToPx(24.0f), DimenUtil.dpToPx(24.0f)))
            background = createRoundRectDrawable(0xFA222222.toInt(), DimenUtil.dpToPx(12.0f))
        }

        private fun createRoundRectDrawable(color: Int, radius: Int): Drawable {
            return GradientDrawable().apply {
                setColor(color)
                cornerRadius = radius.toFloat()
            }
        }

        fun setIconDrawables(highIcon: Drawable?, lowIcon: Drawable?, muteIcon: Drawable?) {
            this.highIcon = highIcon
            this.lowIcon = lowIcon
            this.muteIcon = muteIcon
        }

        /**
         * For example, 0 picks the mute icon, 37 the low icon, and 50 or more the high icon. A
         * negative value also picks the low icon.
         */
        fun setPercent(percent: Int) {
            progressBar?.setPercent(percent)
            when {
                percent == 0 -> iconView?.setImageDrawable(muteIcon)
                percent < 50 -> iconView?.setImageDrawable(lowIcon)
                else -> iconView?.setImageDrawable(highIcon)
            }
        }
    }

    class SimpleProgress(context: Context) : AppCompatImageView(context) {
        private var progressDrawable: ClipDrawable? = null

        /**
         * ClipDrawable levels run from 0 to 10000, so 37 becomes 3700 and shows the lower 37% of
         * the gradient. Nothing happens until setProgressDrawable has supplied a drawable.
         */
        fun setPercent(percent: Int) {
            if (progressDrawable != null) {
                progressDrawable!!.level = percent * 100
            }
        }

        fun setProgressBackgroundDrawable(progressDrawableBg: Drawable?) {
            background = progressDrawableBg
        }

        /**
         * The same ClipDrawable is kept and shown as the image, so later level changes redraw the
         * fill in place.
         */
        fun setProgressDrawable(progressDrawable: ClipDrawable?) {
            this.progressDrawable = progressDrawable
            setImageDrawable(progressDrawable)
        }
    }
}
