/*
 * Base for panels shown in ContentDialog: a FrameLayout that paints a background chosen by the
 * show side and adds a full-size container for subclass views. For bottom panels only, it also
 * adds a grey rounded drag handle. Subclasses provide the content view, width and height that the
 * dialog reads to size its window.
 */
package com.alrivik.feature.player.ui.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.alrivik.feature.player.panel.tab.PanelContent
import com.alrivik.feature.player.ui.layers.PanelDrawableFactory
import com.alrivik.feature.player.ui.layers.ShowFrom
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtils

abstract class VideoDialogContent(context: Context, showFrom: ShowFrom): FrameLayout(context), PanelContent {
    protected val contentContainer: FrameLayout
    val showFrom: ShowFrom
    init {
        this.showFrom = showFrom
        setBackground(PanelDrawableFactory.createBackground(1, showFrom))
        if (showFrom == ShowFrom.Bottom) {
            // drag handle shown on top of a bottom panel
            val indicator = View(context)
            val radius = DimenUtils.dpToPx(2.0f)
            indicator.setBackgroundDrawable(ResourceUtil.createRoundRectDrawable(radius, radius, radius, radius, 0xFF3D3D3D.toInt()))
            val indicatorLayoutParams = LayoutParams(DimenUtils.dpToPx(36.0f), DimenUtils.dpToPx(5.0f))
            // The handle spans 9dp to 14dp from the top, so it stays clear of the container, which
            // starts at 24dp.
            indicatorLayoutParams.topMargin = DimenUtils.dpToPx(9.0f)
            // The 36dp handle sits centred at the top.
            indicatorLayoutParams.gravity = Gravity.CENTER_HORIZONTAL
            addView(indicator, indicatorLayoutParams)
        }

        contentContainer = FrameLayout(context)
        // -1 is MATCH_PARENT for both sides, and the 24dp top offset applies whether or not a
        // handle was added.
        val contentParam = LayoutParams(-1, -1)
        contentParam.topMargin = DimenUtils.dpToPx(24.0f)
        addView(contentContainer, contentParam)
    }

    abstract override fun getContentView(): View

    abstract override fun getPanelHeight(): Int

    abstract override fun getPanelWidth(): Int
}
