/*
 * Shows a one-line header with an icon, a single-line title and a close button, laid out in a
 * ConstraintLayout. The child views are created lazily, but they are only added and themed on the
 * first setData call, which the isInit flag guards. show fills the header and makes it visible,
 * and hide collapses it with GONE. onThemeChanged recolors the title, swaps the close drawable and
 * tints the icon, and it does nothing before that first setData. A click on the close button is
 * forwarded to closeListener.onClose.
 */
package com.alrivik.chat_native.input.tools.title

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.alrivik.chat_native.input.tools.ToolCallback
import com.alrivik.ui.prodialog.ThemeAware
import com.alrivik.ui.resource.ResourceUtil
import anim.ResetHeightHost
import util.DimenUtil

open class AITitleBarView(
    context: Context,
    var closeListener: ToolCallback? = null
) : ConstraintLayout(context), ThemeAware, ResetHeightHost.ResetHeightCallback {

    /**
     * Becomes true once, in setData, so the children are added only once; until then
     * onThemeChanged returns without touching the views.
     */
    protected var isInit = false
    /**
     * Lazy, so a subclass's initViews and the theme code all work on the same instances.
     */
    protected val iconView: ImageView by lazy { createIconView(context) }
    protected val titleView: TextView by lazy { createTitleView(context) }
    protected val closeView: ImageView by lazy { createCloseView(context) }

    protected open fun initViews() {
        // Sets padding of 16, 20, 14 and 0 dp (left, top, right, bottom). TitleToolHandler later
        // replaces it after setData to add a 17dp bottom.
        setPadding(DimenUtil.dpToPx(16f), DimenUtil.dpToPx(20f), DimenUtil.dpToPx(14f), 0)

        // The icon needs an id because the title's leftToRight constraint refers to it.
        iconView.id = generateViewId()
        // A 20dp square pinned to the left edge; the top and bottom constraints together center it
        // vertically.
        var lp = LayoutParams(DimenUtil.dpToPx(20f), DimenUtil.dpToPx(20f)).apply {
            leftToLeft = LayoutParams.PARENT_ID
            topToTop = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
        }
        addView(iconView, lp)

        // The title wraps its content and starts 6dp to the right of the icon.
        lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            leftToRight = iconView.id
            leftMargin = DimenUtil.dpToPx(6f)
            topToTop = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
        }
        titleView.run {
            textSize = 16f
            gravity = Gravity.CENTER_VERTICAL
            setSingleLine()
            ellipsize = TextUtils.TruncateAt.END
            // fontVariationSettings exists only from API 26; below that the title keeps the
            // default weight.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                fontVariationSettings = "'wght' 500"
            }
            gravity = Gravity.CENTER_VERTICAL
        }
        addView(titleView, lp)

        // A 24dp close button constrained only to the right edge.
        lp = LayoutParams(DimenUtil.dpToPx(24f), DimenUtil.dpToPx(24f)).apply {
            rightToRight = LayoutParams.PARENT_ID
        }
        addView(closeView, lp)
        // If closeListener is null, the click does nothing.
        closeView.setOnClickListener {
            closeListener?.onClose()
        }
        lp = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DimenUtil.dpToPx(1f)
        ).apply {
            bottomToBottom = LayoutParams.PARENT_ID
        }
    }

    private fun createTitleView(context: Context): TextView {
        return TextView(context)
    }

    private fun createIconView(context: Context): ImageView {
        return ImageView(context)
    }

    private fun createCloseView(context: Context): ImageView {
        return ImageView(context)
    }

    /**
     * The first call builds the views before the theme is applied. A non-null drawable takes
     * priority over iconUrl, which is loaded with Glide. When both are null the icon keeps its
     * previous image; for example, setData("A") after setData("B", d) still shows d.
     */
    fun setData(title: String, drawable: Drawable? = null, iconUrl: String? = null) {
        if (!isInit) {
            isInit = true
            initViews()
            onThemeChanged()
        }
        titleView.text = title
        if (drawable != null) {
            iconView.setImageDrawable(drawable)
        } else if (iconUrl != null) {
            Glide.with(context).load(iconUrl).into(iconView)
        }
    }

    /**
     * Returns this view as the control view for the reset-height callback.
     */
    override fun getControlView(): View {
        return this
    }

    /**
     * The default height for the reset-height callback is MATCH_PARENT.
     */
    override fun getDefaultViewHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    fun show(title: String, drawable: Drawable? = null, iconUrl: String? = null) {
        setData(title, drawable, iconUrl)
        visibility = VISIBLE
    }

    fun hide() {
        visibility = GONE
    }

    /**
     * Night mode and day mode are checked separately, so a mode that is neither gets the light
     * close drawable while the icon is still tinted white.
     */
    override fun onThemeChanged() {
        if (!isInit) return
        titleView.setTextColor(ResourceUtil.getColor("Text_Black", 1.0f))
        if (ResourceUtil.isNightMode()) {
            closeView.setImageDrawable(ResourceUtil.getDrawable("ai_chat_title_bar_close_dark.png"))
        } else {
            closeView.setImageDrawable(ResourceUtil.getDrawable("ai_chat_title_bar_close.png"))
        }
        if (ResourceUtil.isDayMode()) {
            iconView.clearColorFilter()
        } else {
            iconView.setColorFilter(0xffffffff.toInt())
        }
    }
}
