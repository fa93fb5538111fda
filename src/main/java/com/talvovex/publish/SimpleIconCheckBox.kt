/*
 * Icon-based on/off switch: a frame centring a 28x16dp image that shows the on or off drawable for
 * the current state. Taps on the image flip the state only while enabled, and state changes reach
 * onCheckedChangeListener. updateIcon is where the drawable is picked and the view is faded when
 * disabled.
 */
package com.talvovex.publish

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

class SimpleIconCheckBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    private val imageView: ImageView
    private val checkedIcon: Drawable?
    private val uncheckedIcon: Drawable?
    private var checked = false
    /**
     * Gates only taps; toggle and setChecked still change the state from code while this is false.
     */
    private var enabled = true

    var onCheckedChangeListener: ((Boolean) -> Unit)? = null

    init {
        imageView = ImageView(context)
        checkedIcon = ResourceUtil.getDrawable(R.drawable.ai_studio_publish_switch_on)
        uncheckedIcon = ResourceUtil.getDrawable(R.drawable.ai_studio_publish_switch_off)
        imageView.layoutParams = LayoutParams(DimenUtil.dpToPx(28f), DimenUtil.dpToPx(16f))
            .apply {
                gravity = Gravity.CENTER
            }
        addView(imageView)
        // The state is already false here, so this only draws the off icon and fires no callback.
        setChecked(false)
        // The listener sits on the image, so only taps on the 28x16dp icon toggle, not taps on the
        // rest of the frame.
        imageView.setOnClickListener {
            if (enabled) {
                toggle()
            }
        }
    }

    fun isChecked(): Boolean {
        return checked
    }

    fun toggle() {
        checked = !checked
        updateIcon()
        onCheckedChangeListener?.invoke(checked)
    }

    fun getSelectStatus(): Boolean {
        return checked
    }

    fun setChecked(value: Boolean) {
        // Unlike toggle, which always notifies, the listener fires only when the value differs;
        // the icon is redrawn either way.
        val notifiedChange = checked != value
        checked = value
        updateIcon()
        if (notifiedChange) {
            onCheckedChangeListener?.invoke(checked)
        }
    }

    private fun updateIcon() {
        val icon = if (checked) {
            checkedIcon
        } else {
            uncheckedIcon
        }
        // Disabled boxes are drawn faded
        if (!enabled) {
            alpha = 0.45f
        } else {
            alpha = 1f
        }
        imageView.setImageDrawable(icon)
    }

    fun getEnableStatus(): Boolean {
        return enabled
    }

    fun setEnabledStatus(value: Boolean) {
        enabled = value
        // Also updates the view's own enabled state; updateIcon then applies or removes the fade
        // on the whole frame.
        setEnabled(value)
        updateIcon()
    }
}
