/*
 * Builds a horizontal row with two overlapping 28dp device icons and a fixed bold caption that
 * fills the remaining width. The constructor adds the children in order and then calls applyTheme.
 * applyTheme can be called again later to reapply the icon backgrounds and the caption colour.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtils

class BackupDeviceEmptyView(context: Context) : LinearLayout(context) {
    private val icon1: BackupDeviceSmallIconView
    private val icon2: BackupDeviceSmallIconView
    private val text: TextView

    init {
        this.orientation = HORIZONTAL
        this.gravity = Gravity.CENTER_VERTICAL
        val iconSize = DimenUtils.dpToPx(28)
        icon1 = BackupDeviceSmallIconView(context).apply {
            layoutParams = LayoutParams(iconSize, iconSize)
            setIconData(R.drawable.ic_cd_mp_backup_dj_s)
        }
        addView(icon1)
        icon2 = BackupDeviceSmallIconView(context).apply {
            layoutParams = LayoutParams(iconSize, iconSize).apply {
                // The negative start margin pulls the second icon 10dp over the first, so the two
                // 28dp icons span 46dp together.
                marginStart = -DimenUtils.dpToPx(10)
            }
            setIconData(R.drawable.ic_cd_mp_backup_xtc_s)
        }
        addView(icon2)
        text = TextView(context).apply {
            this.text = "支持大疆Action6，小天才手表等硬件设备"
            setPadding(DimenUtils.dpToPx(12), 0, 0, 0)
            // Zero width with weight 1 gives the caption whatever width the icons leave.
            layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
            // dpToPixels already returns pixels, so the PX unit keeps the size from being scaled
            // twice.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPixels(11))
            // The weight-based Typeface.create overload needs API 28; older devices fall back to
            // plain bold.
            typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                Typeface.create(Typeface.DEFAULT_BOLD, 500, false)
            else
                Typeface.DEFAULT_BOLD
        }
        addView(text)
        applyTheme()
    }

    fun applyTheme() {
        icon1.showDefaultBackground()
        icon2.showDefaultBackground()
        text.setTextColor(ResourceUtil.getColor("Text_Black"))
    }
}
