/*
 * Draws a compare button as a 32dp rounded, outlined panel square plus a 16dp icon centered in the
 * view, tinted dark when enabled and lighter when disabled. The enabled state can be set from an
 * edit history, from a boolean posted to the main thread, or through setEnabled. Every one of
 * these routes ends in updateAppearance, which rebuilds the background and the tint.
 */
package com.brarelor

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistory
import com.alrivik.feature.quamera.tools.func.ColorResolver
import util.DimenUtil
import com.alrivik.ui.resource.ResourceUtil
import density.DensityUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CompareView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val container: FrameLayout by lazy {
        FrameLayout(context)
    }

    private val iconView: ImageView by lazy {
        ImageView(context)
    }

    /**
     * Both children are added straight to this view, so the centered icon sits relative to the
     * whole view, not inside the container.
     */
    init {
        val size = DimenUtil.dpToPx(32)
        val containerParams = LayoutParams(size, size)
        addView(container, containerParams)

        val iconSize = DimenUtil.dpToPx(16)
        val iconParams = FrameLayout.LayoutParams(iconSize, iconSize)
        iconParams.gravity = Gravity.CENTER
        addView(iconView, iconParams)

        updateAppearance()
    }

    /**
     * A null history leaves the current state and look unchanged.
     */
    fun updateState(history: EditHistory?) {
        history ?: return
        // Assigning isEnabled goes through the setEnabled override, which already refreshes the
        // look, so the next line redraws a second time.
        isEnabled = history.findRedoCommit() != null
        updateAppearance()
    }

    fun updateState(enable: Boolean) {
        // Posting to the main dispatcher lets callers on any thread use this, but the change lands
        // asynchronously, after the call returns.
        CoroutineScope(Dispatchers.Main).launch {
            isEnabled = enable
            updateAppearance()
        }
    }

    fun hide(){
        visibility = View.GONE
    }

    /**
     * Each call makes a new background drawable with a 16dp corner radius and a 0.5dp stroke.
     */
    fun updateAppearance() {
        // 设置 container 背景
        val bgDrawable = GradientDrawable()
        bgDrawable.shape = GradientDrawable.RECTANGLE
        bgDrawable.cornerRadius = DimenUtil.dp(16).toFloat()
        bgDrawable.setColor(ColorResolver.resolve("ai_editor_panel"))
        bgDrawable.setStroke(DensityUtil.dpToPx(0.5f), ColorResolver.resolve("ai_editor_black10"))
        container.background = bgDrawable

        // 设置 icon
        iconView.setImageDrawable(ResourceUtil.drawable("brarelor_compare.png"))

        // SRC_IN keeps the icon's alpha and replaces its colors with the tint.
        if (isEnabled) {
            iconView.setColorFilter(
                ResourceUtil.color("ai_editor_black"),
                android.graphics.PorterDuff.Mode.SRC_IN
            )
        } else {
            iconView.setColorFilter(
                ResourceUtil.color("ai_editor_black50"),
                android.graphics.PorterDuff.Mode.SRC_IN
            )
        }
    }

    fun show() {
        visibility = View.VISIBLE
    }

    /**
     * Routing every enable change through here keeps the tint in step with the state.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        updateAppearance()
    }
}
