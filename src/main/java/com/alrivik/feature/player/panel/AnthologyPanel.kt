/*
 * Side panel that fills itself with an AnthologyPanelContent, leaves 20 dp of top padding and
 * picks its background from the theme type and show position. Its height always matches the
 * parent, and its width depends on where and on what screen it is shown.
 */
package com.alrivik.feature.player.panel

import android.content.Context
import android.view.ViewGroup
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller.SlideVideoPageView
import com.alrivik.base.system.ScreenHelper
import com.alrivik.feature.player.ui.layers.AbstractVideoPanel
import com.alrivik.feature.player.ui.layers.PanelDrawableFactory
import com.alrivik.feature.player.ui.layers.ShowFrom
import app.folding.LargeScreenHelper
import dimen.DimenUtils

class AnthologyPanel(
    context: Context,
    store: Store<CloudPlayerPageState>,
    viewModel: SlideVideoPageView
) : AbstractVideoPanel(context) {
    /**
     * The content receives this panel as well as the store and page view.
     */
    val content: AnthologyPanelContent = AnthologyPanelContent(context, store, this, viewModel)

    init {
        addView(content, ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        setPadding(
            0,
            DimenUtils.dpToPx(20f),
            0,
            0
        )
        // The show position is read once here, so the background is fixed at construction.
        background = PanelDrawableFactory.createBackground(themeType, getShowFrom())
    }

    override fun onPanelShow() {}

    override fun getPanelHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getPanelWidth(): Int {
        if (mShowFrom === ShowFrom.Bottom) // 底部展示，宽度
            return ViewGroup.LayoutParams.MATCH_PARENT
        if (LargeScreenHelper.isLargeScreen(context)) {
            return Math.min(
                ScreenHelper.deviceInfo.deviceWidth,
                (ScreenHelper.deviceInfo.deviceHeight * 0.5).toInt()
            )
        }
        // Width is capped by a share of device height, 0.5 on large screens and 0.6 otherwise.
        // With a 2400×1080 landscape device this gives min(2400, 648) = 648, or 540 on a large
        // screen; in portrait 1080×2400 the device width 1080 wins.
        return Math.min(
            ScreenHelper.deviceInfo.deviceWidth,
            (ScreenHelper.deviceInfo.deviceHeight * 0.6).toInt()
        )
    }
}
