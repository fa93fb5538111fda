/*
 * Dims the view with a full-size black shade and shows a WifiTipView centred on top of it.
 * showWifiTip builds the tip lazily and attaches it only when it has no parent, so repeated calls
 * keep one instance. hideWifiTip detaches and destroys the tip and clears the shade.
 */
package com.alrivik.feature.player.serieswindow

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import cloudplayer.state.CloudPlayerItemStore
import cloudplayer.state.PageStore
import com.uc.framework.resources.DeviceNameInfo
import com.alrivik.feature.player.ui.center.WifiTipView

class CloudPelneDorCenterView(context: Context) : RelativeLayout(context) {
    private var shadeView: View
    private var wifiTipView: WifiTipView? = null

    init {
        shadeView = View(context)
        shadeView.setBackgroundColor(Color.BLACK)
        shadeView.alpha = 0f

        addView(shadeView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    fun isWifiTipShowing() = wifiTipView != null

    fun hideWifiTip() {
        wifiTipView?.let {
            removeView(it)
            // Destroying the tip before dropping the reference means a later showWifiTip builds a
            // fresh tip instead of reusing a destroyed one.
            it.destroyLifecycle()
            wifiTipView = null
            shadeView.alpha = 0f
        }
    }

    fun showWifiTip(itemStore: CloudPlayerItemStore, pageStore: PageStore) {
        if (wifiTipView == null) {
            wifiTipView = WifiTipView(context, itemStore, pageStore, DeviceNameInfo.getInstance().getCurrent().getType())
        }
        val params = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            addRule(CENTER_IN_PARENT)
        }
        shadeView.alpha = 0.5f
        // The parent check stops a second call from adding the same view again, which ViewGroup
        // rejects for a child that already has a parent.
        if (wifiTipView?.parent == null) addView(wifiTipView, params)
    }
}
