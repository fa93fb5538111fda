/*
 * Hosts a CloudShareContentLayout that fills the panel, built once in the constructor from the
 * share data, the panel's theme and an optional config. Back presses first leave private-share
 * mode. onPanelDismiss reports a cancel trace only when asked to.
 */
package com.alrivik.feature.player.ui.layers

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bririlin.kmp.kmp_clouddrive.base.model.Shareable
import com.bririlin.kmp.kmp_clouddrive.share.CloudShareTaskManager
import com.bririlin.kmp.kmp_clouddrive.share.CloudShareTrace
import com.alrivik.base.system.ScreenHelper
import com.alrivik.feature.clouddrive.newshare.CloudShareContentLayout
import com.alrivik.feature.clouddrive.newshare.CloudShareResultCallback
import com.alrivik.feature.clouddrive.newshare.CloudShareTheme.ThemeType
import app.folding.LargeScreenHelper
import dh.ShareData

@SuppressLint("ViewConstructor")
class VideoSharePanel(
    context: Context,
    private val shareData: ShareData<out Shareable>,
    @JvmField internal val callback: ShareCallback,
    panelConfig: CloudShareResultCallback? = null
) : AbstractVideoPanel(context) {
    private lateinit var shareContentLayout: CloudShareContentLayout

    init {
        // themeType is read only here, so the share layout keeps the theme set at construction;
        // this class does not override onThemeChanged.
        val type = if (themeType == 1) ThemeType.NIGHT else ThemeType.DAY // 把全视频的主题模式映射为分享弹窗的主题模式
        shareContentLayout = CloudShareContentLayout(context, shareData, VideoSharePanelShareCallback(this), type, panelConfig)
        addView(shareContentLayout, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun onPanelAttached() {
    }

    override fun getPanelWidth(): Int {
        return if (mShowFrom == ShowFrom.Bottom) -1 else {
            val deviceInfo = ScreenHelper.deviceInfo
            deviceInfo.deviceWidth.coerceAtMost(
                (deviceInfo.deviceHeight * (if (LargeScreenHelper.isLargeScreen(context)) 0.5 else 0.6)).toInt()
            )
        }
    }

    /**
     * Fills the height in every position, unlike the width.
     */
    override fun getPanelHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    /**
     * When the layout is in private-share mode, leaves it and returns true to consume the back
     * press; otherwise returns false so the caller handles it.
     */
    override fun onBackPressed(): Boolean {
        if (shareContentLayout.isPrivateShare) {
            shareContentLayout.exitPrivateShare()
            return true
        }
        return false
    }

    /**
     * Nothing is reported unless consume is true. The trace map starts with dim_8 set to cancel
     * and then takes the share params, so a same-named key from buildTraceParams would replace it.
     */
    fun onPanelDismiss(consume: Boolean = false) {
        if (consume) {
            val trace = CloudShareTrace.get()
            val map = mutableMapOf("dim_8" to "cancel")
            map.putAll(CloudShareTaskManager.buildTraceParams(shareData = shareData))
            trace.report(map, true)
        }
    }

    interface ShareCallback {
        fun onCancel()
    }
}
