/*
 * Shows a theme-colored background frame inside a full-size content frame, shifted down by a
 * collapsed offset and raised as the drag offset grows. The color comes from the chat theme and is
 * reapplied each time the theme listener fires. After each layout, the collapsed offset becomes
 * the content frame's measured height.
 */
package com.alrivik.chat_native.input

import android.content.Context
import android.widget.FrameLayout
import com.alrivik.chat.theme.ThemeType
import com.alrivik.chat_native.ChatContext
import com.alrivik.ui.resource.ResourceUtil
import dimens.LayoutDefaults
import java.lang.ref.WeakReference
import chattheme.ThemeChangeListener
import themecolor.ThemeColors

class BottomMoreViewLayer(
    context: Context, private val bizContext: ChatContext
) : FrameLayout(context), ThemeChangeListener {
    private val contentView: FrameLayout
    private val backgroundView: FrameLayout
    private var bottomMoreViews: MutableMap<BottomViewStyle, Any> = LinkedHashMap()
    /**
     * Default offset used only until the first layout replaces it.
     */
    private var collapsedOffset = LayoutDefaults.collapsedOffset

    init {
        contentView = FrameLayout(context)
        addView(contentView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        backgroundView = FrameLayout(context)
        contentView.addView(backgroundView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        backgroundView.translationY = collapsedOffset
        updateBackgroundColor()

        // The boolean argument is left at its default
        bizContext.theme().addListener(notifyNow = false, listener = WeakReference(this))
    }

    private fun updateBackgroundColor() {
        // A theme color gets an immersive adjustment under the IMMERSIVE theme type; without a
        // theme color, the default white resource is used.
        var color = bizContext.theme().backgroundColor()
        color = when {
            color != null && bizContext.theme().themeType == ThemeType.IMMERSIVE -> {
                ThemeColors.immersiveColor(color)
            }
            color != null -> {
                color
            }
            else -> {
                ResourceUtil.getColor("default_background_white")
            }
        }

        backgroundView.setBackgroundColor(color)
    }

    /**
     * 拖拽时调整位置
     * @param offset 偏移量，向上滑动时为正值，向下划动为负值。
     */
    fun applyDragOffset(offset: Float) {
        // Drags are ignored until the content frame has a height; otherwise, with collapsedOffset
        // 600 and offset 200, the background sits 400 px down.
        if (contentView.height == 0) {
            return
        }
        // 更新背景位置
        backgroundView.translationY = collapsedOffset - offset
    }

    fun getBizContext() = bizContext

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Only stores the offset, so the background moves to it on the next drag.
        collapsedOffset = contentView.measuredHeight.toFloat()
    }

    override fun onThemeChanged(themeType: ThemeType) {
        updateBackgroundColor()
    }
}
