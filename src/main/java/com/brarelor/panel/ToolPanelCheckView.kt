/*
 * Builds a 54dp header bar pinned to the bottom of this frame, with a left icon button, a right
 * check-icon button and a center area for views the caller adds. Both buttons report through one
 * Callback2: the right one always confirms, and the left one cancels or, when newBackStyle is set,
 * confirms. The left button reads newBackStyle when it is clicked, while updateStyle reads it to
 * choose the left drawable and whether the right icon shows. All child views are created lazily
 * and attached in init.
 */
package com.brarelor.panel

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.alrivik.feature.quamera.tools.func.ColorResolver
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtil

class ToolPanelCheckView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    /**
     * Set through setCallback; while it is null, clicks on either button do nothing.
     */
    private var callback: Callback2? = null

    /**
     * Icons change only when updateStyle runs, so call it again after changing this flag; the left
     * click handler reads the current value each time.
     */
    var newBackStyle = false

    // 是二级编辑吗
    var isSubEditStyle = false

    /**
     * Each lazy child is first touched in init, so every one exists once construction ends.
     */
    private val rootLayout by lazy { createRootLayout(context) }

    private val leftContainer: FrameLayout by lazy { createLeftContainer(context) }
    private val leftIcon: ImageView by lazy { createLeftIcon(context) }

    private val rightContainer: FrameLayout by lazy { createRightContainer(context) }
    private val rightIcon: ImageView by lazy { createRightIcon(context) }

    private val centerContainer: FrameLayout by lazy { createCenterContainer(context) }

    /**
     * By default the child fills the center area, which lies between the two 40dp buttons.
     */
    fun addViewToCenterContainer(child: View, params: LayoutParams = LayoutParams(
        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) {
        centerContainer.addView(child, params)
    }

    init {
        val headHeight = DimenUtil.dpToPx(54)
        val buttonWidth = DimenUtil.dpToPx(40)
        val iconSize = DimenUtil.dpToPx(24)
        val iconMargin = DimenUtil.dpToPx(16)

        val rootParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            headHeight
        ).apply {
            // Keeps the bar at the bottom when this view is taller than 54dp.
            gravity = Gravity.BOTTOM
        }
        addView(rootLayout, rootParams)

        // 左侧容器
        leftContainer.apply { setOnClickListener {
            // In the new back style, the left button confirms instead of cancelling.
            if (newBackStyle) {
                callback?.onConfirm()
            } else {
                callback?.onCancel()
            }
        } }
        val leftParams = LayoutParams(
            buttonWidth,
            headHeight
        ).apply {
            gravity = Gravity.LEFT
        }
        rootLayout.addView(leftContainer, leftParams)
        // 左侧图标
        leftContainer.addView(leftIcon, LayoutParams(iconSize, iconSize).apply {
            gravity = Gravity.CENTER_VERTICAL
            // With a 24dp icon in a 40dp container, the 16dp left margin leaves no gap on the
            // right (16 + 24 = 40).
            leftMargin = iconMargin
        })

        // 右侧容器
        rightContainer.apply { setOnClickListener {
            callback?.onConfirm()
        } }
        val rightParams = LayoutParams(
            buttonWidth,
            headHeight
        ).apply {
            gravity = Gravity.RIGHT
        }
        rootLayout.addView(rightContainer, rightParams)
        // 右侧图标
        rightContainer.addView(rightIcon, LayoutParams(iconSize, iconSize).apply {
            // This mirrors the left side: 24dp icon plus 16dp right margin fills the 40dp
            // container.
            gravity = Gravity.END or Gravity.CENTER_VERTICAL
            rightMargin = iconMargin
        })

        centerContainer.also {
            val centerParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                headHeight
            ).apply {
                // Margins equal to the button width keep the center area from covering the buttons
                // and taking their clicks.
                leftMargin = buttonWidth
                rightMargin = buttonWidth
            }
            rootLayout.addView(centerContainer, centerParams)
        }
        if (isSubEditStyle) {
            rightContainer.visibility = View.INVISIBLE
        }
        // Applies the background, icons and tint for the current newBackStyle.
        updateStyle()
    }

    private companion object {
        private fun createCenterContainer(context: Context): FrameLayout {
            return FrameLayout(context)
        }
        private fun createRightIcon(context: Context): ImageView {
            return ImageView(context)
        }
        private fun createRightContainer(context: Context): FrameLayout {
            return FrameLayout(context)
        }
        private fun createLeftIcon(context: Context): ImageView {
            return ImageView(context)
        }
        private fun createLeftContainer(context: Context): FrameLayout {
            return FrameLayout(context)
        }
        private fun createRootLayout(context: Context): FrameLayout {
            return FrameLayout(context)
        }
    }

    fun updateStyle() {
        setBackgroundColor(ColorResolver.getColor("ai_editor_white"))
        val defaultIconColor = ColorResolver.getColor("ai_editor_black")
        if (newBackStyle) {
            leftIcon.setImageDrawable(ResourceUtil.getDrawable("brarelor_head_back.png"))
            // Only the icon is hidden here; the visibility of the right container is left
            // unchanged.
            rightIcon.visibility = View.INVISIBLE
        } else {
            rightIcon.visibility = View.VISIBLE
            leftIcon.setImageDrawable(ResourceUtil.getDrawable("brarelor_tool_panel_close_icon.png"))
        }
        // SRC_IN paints the color over the drawable's opaque pixels and keeps its alpha, so both
        // icons show in one solid color.
        leftIcon.setColorFilter(defaultIconColor, PorterDuff.Mode.SRC_IN)
        rightIcon.setImageDrawable(ResourceUtil.getDrawable("brarelor_tool_panel_check_icon.png"))
        rightIcon.setColorFilter(defaultIconColor, PorterDuff.Mode.SRC_IN)
    }

    fun setRightContainerVisible(show: Boolean) {
        if (show) {
            rightContainer.visibility = VISIBLE
        } else {
            // INVISIBLE keeps the container's space, so the center area keeps its fixed right
            // margin.
            rightContainer.visibility = INVISIBLE
        }
    }

    interface Callback2 {
        fun onCancel()
        fun onConfirm()
    }

    fun setCallback(callback: Callback2) {
        this.callback = callback
    }
}
