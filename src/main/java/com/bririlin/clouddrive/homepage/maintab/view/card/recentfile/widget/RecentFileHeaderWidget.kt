/*
 * Draws the recent-files card's header row: a title, a status label, a flexible spacer, a
 * show/hide toggle icon and an arrow icon, all added while layout is suppressed and then released
 * in one pass. The private flag recentVisible drives both the toggle's drawable and the status
 * label, which stays INVISIBLE while files are shown and becomes VISIBLE when they are hidden.
 * Tapping the toggle flips the flag, reports the new state as "1" or "0", then hands it to the
 * optional callback. updateRecentVisible lets outside code sync the flag without those side
 * effects, and applyTheme re-reads colours and drawables after a theme change.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.widget

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.ui.ViewHelper
import clouddrive.homestat.CloudHomeStats
import recentfiles.AccountExitAction
import theme.ThemeAware
import app.clouddrive3.addViewSuppressed
import app.clouddrive3.endLayoutSuppress
import uiutil.setThrottledClickListener
import util.DimenUtil

class RecentFileHeaderWidget(
    context: Context,
    initialVisible: Boolean = true,
    private val toggleIconClickListener: ((Boolean) -> Unit)? = null
) : LinearLayout(context),
    ThemeAware {

    /**
     * Starts from initialVisible and is read by updateToggleIcon, the status label and the click
     * handler, so it must change only through setRecentVisible to keep them in step.
     */
    private var recentVisible: Boolean = initialVisible
    private val titleText: TextView
    private val statusText: TextView
    private val toggleIcon: ImageView
    private val moreIcon: ImageView

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            val margin = DimenUtil.dpToPx(16f)
            this.setMargins(margin, 0, margin, 0)
        }

        titleText = TextView(context).apply {
            text = "最近文件"
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            includeFontPadding = false
            setTextColor(ResourceUtil.getColor("Text_Black"))
            // Typeface.create with a numeric weight needs API 28 (P) or later, so older devices
            // fall back to the stock bold face instead of weight 600.
            typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Typeface.create(Typeface.DEFAULT, 600, false)
            } else {
                Typeface.DEFAULT_BOLD
            }

            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(0, 0, DimenUtil.dpToPx(6), 0)
            }
        }

        statusText = TextView(context).apply {
            text = "已隐藏"
            textSize = 11f
            includeFontPadding = false
            // INVISIBLE rather than GONE keeps the label's width reserved, so toggling it does not
            // shift the spacer or the icons.
            visibility = if (initialVisible) View.INVISIBLE else View.VISIBLE
            typeface = Typeface.create("PingFang SC", Typeface.NORMAL)
            setTextColor(ResourceUtil.getColor("Text_Grey2"))

            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(0, DimenUtil.dpToPx(1), 0, 0)
            }
        }

        val spacer = View(context).apply {
            // Zero size with weight 1 takes all leftover horizontal space, pushing the toggle and
            // arrow icons to the right edge.
            layoutParams = LayoutParams(0, 0, 1f)
        }

        toggleIcon = ImageView(context).apply {
            layoutParams = LayoutParams(
                DimenUtil.dpToPx(16f),
                DimenUtil.dpToPx(16f)
            )
            (layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                params.rightMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    16f,
                    context.resources.displayMetrics
                ).toInt()
                // Setting the mutated params back on the view makes it request layout with the
                // 16dp right margin applied.
                layoutParams = params
            }
            // The listener is given this icon and runs on each of its layout changes.
            addOnLayoutChangeListener(CornerRadiusLayoutListener(this))
        }

        moreIcon = ImageView(context).apply {
            setImageDrawable(ResourceUtil.getDrawable("cd_mp_card_right_arrow.png"))
            layoutParams = LayoutParams(
                DimenUtil.dpToPx(16f),
                DimenUtil.dpToPx(16f)
            )
            // This block targets the header row, not the icon: the header stops clipping its
            // children.
            this@RecentFileHeaderWidget.apply {
            clipChildren = false
            }

            val padding = DimenUtil.dpToPx(4)
            ViewHelper.expandTouchArea(this, padding, padding, padding, padding)
        }

        addViewSuppressed(titleText)
        addViewSuppressed(statusText)
        addViewSuppressed(spacer)
        addViewSuppressed(toggleIcon)
        addViewSuppressed(moreIcon)

        // Sets the first drawable before any tap, so the icon matches initialVisible from the
        // start.
        updateToggleIcon()

        // The flag flips first, so the report and the callback both see the new value: a tap while
        // visible sets it to false, reports "0" and invokes the callback with false.
        toggleIcon.setThrottledClickListener { view ->
            setRecentVisible(!recentVisible)
            CloudHomeStats.reportHideStatus(if (recentVisible) "1" else "0")
            toggleIconClickListener?.invoke(recentVisible)
        }

        moreIcon.setThrottledClickListener(action = AccountExitAction())

        // Releases the suppression begun by the addViewSuppressed calls, only after all five
        // children are in place.
        endLayoutSuppress()
        // Applies the current theme once every child exists.
        applyTheme()
    }

    /**
     * Picks one of four drawables from two inputs, visible or hidden and night or day, so it must
     * run again whenever either input changes.
     */
    private fun updateToggleIcon() {
        val iconRes = if (recentVisible) {
            if (ResourceUtil.isNightMode()) {
                R.drawable.ic_cd_recent_card_show_night
            } else {
                R.drawable.ic_cd_recent_card_show
            }
        } else {
            if (ResourceUtil.isNightMode()) {
                R.drawable.ic_cd_recent_card_hide_night
            } else {
                R.drawable.ic_cd_recent_card_hide
            }
        }
        toggleIcon.setImageResource(iconRes)
    }

    /**
     * Updates the flag, the icon and the status label together; it neither reports statistics nor
     * invokes the callback.
     */
    private fun setRecentVisible(visible: Boolean) {
        recentVisible = visible
        updateToggleIcon()
        statusText.visibility = if (recentVisible) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Returns without doing anything when the state already matches. Unlike a tap, it never
     * reports or calls back, so an outside sync cannot loop back into the caller.
     */
    fun updateRecentVisible(visible: Boolean) {
        if (recentVisible != visible) {
            setRecentVisible(visible)
        }
    }

    /**
     * Colours and drawables are read from ResourceUtil each time, so calling this after a
     * day/night switch refreshes the title, status label, arrow and the matching toggle variant.
     */
    override fun applyTheme() {
        updateToggleIcon()
        titleText.setTextColor(ResourceUtil.getColor("Text_Black"))
        statusText.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        moreIcon.setImageDrawable(ResourceUtil.getDrawable("cd_mp_card_right_arrow.png"))
    }
}
