/*
 * Stacks a full-size background image under a 24dp foreground icon centred in a frame. setIconData
 * fills the foreground, and showDefaultBackground sets the background drawable. resetIconLayout
 * hides the background and stretches the icon across the whole frame.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtils

class BackupDeviceSmallIconView(context: Context) : FrameLayout(context) {
    private val iconBgView: ImageView
    private val iconView: ImageView

    init {
        iconBgView = ImageView(context).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }
        addView(iconBgView)
        val iconSize = DimenUtils.dpToPx(24)
        iconView = ImageView(context).apply {
            layoutParams = LayoutParams(iconSize, iconSize).apply {
                gravity = Gravity.CENTER
            }
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        addView(iconView)
        showDefaultBackground()
    }

    fun resetIconLayout() {
        iconBgView.visibility = View.GONE
        // Reassigning layoutParams makes the view request a new layout. The cast relies on init
        // having set FrameLayout params.
        iconView.layoutParams = (iconView.layoutParams as LayoutParams).apply {
            width = LayoutParams.MATCH_PARENT
            height = LayoutParams.MATCH_PARENT
            gravity = Gravity.CENTER
        }
    }

    fun showDefaultBackground() {
        iconBgView.setImageDrawable(ResourceUtil.getDrawable("cd_mp_device_bg_s_ic.png"))
    }

    /**
     * With the default empty URL, the resource is shown at once. Given a URL, Glide loads it and
     * shows res only if the load fails.
     */
    fun setIconData(res: Int, iconUrl: String = "") {
        if (iconUrl.isNotEmpty()) {
            Glide.with(context)
                .load(iconUrl)
                .error(res)
                .into(iconView)
        } else {
            iconView.setImageResource(res)
        }
    }
}
