/*
 * A search page title bar whose only child is a back button, centered vertically with a 20dp left
 * margin. Tapping back records a cancel stat and posts a cancel message on the message bus. The
 * bar is either transparent and non-clickable, or painted in the page background color and
 * clickable, swallowing taps with an empty listener. It also fades itself during page transitions,
 * keyed by scene name.
 */
package com.alrivik.feature.searchpage.title

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bririlin.browser.R
import com.alrivik.ui.prodialog.ThemeAware
import com.alrivik.feature.searchpage.main.SearchPageStat
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.msg.MessageDef
import messaging.MessageBus
import app.search.feature.SearchAiEntryHelper
import transition.PageTransition
import util.DimenUtil

class SearchPageTitleBar(
    context: Context,
) : FrameLayout(context), ThemeAware, PageTransition {

    private val backImageView: ImageView
    /**
     * Empty listener installed when the bar is opaque, so the clickable bar consumes taps on its
     * empty area.
     */
    private val defaultClickListener: OnClickListener

    init {
        backImageView = ImageView(context)
        backImageView.setOnClickListener {
            SearchPageStat.statCancelClick()
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SEARCH_PAGE_CLICK_CANCEL)
        }
        val layoutParams = LayoutParams(
            ResourceUtil.getDimension(R.dimen.search_page_title_back_size).toInt(),
            ResourceUtil.getDimension(R.dimen.search_page_title_back_size).toInt()
        )
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        layoutParams.leftMargin = DimenUtil.dpToPxI(20F)
        addView(backImageView, layoutParams)
        // Sets the initial back icon; the background is still null here, so the bar starts
        // transparent until setTitleBarBackgroundStyle(false) is called.
        onThemeChanged()
        defaultClickListener = View.OnClickListener { }
    }

    override fun onThemeChanged() {
        val back = ResourceUtil.getDrawable("search_page_ic_back.png")
        backImageView.setImageDrawable(back)
        // Recolors only an opaque bar, so a translucent bar stays transparent across theme
        // changes.
        if (background != null) {
            setBackgroundColor(SearchAiEntryHelper.getPageBackgroundColor())
        }
    }

    fun setTitleBarBackgroundStyle(isTranslucent: Boolean) {
        if (isTranslucent) {
            setOnClickListener(null)
            // Must follow setOnClickListener, which can set clickable back to true; this line
            // leaves the bar non-clickable.
            isClickable = false
            background = null
        } else {
            setOnClickListener(defaultClickListener)
            isClickable = true
            setBackgroundColor(SearchAiEntryHelper.getPageBackgroundColor())
        }
    }

    fun getBackIv(): ImageView {
        return backImageView
    }

    override fun getTransitionView(): View {
        return this
    }

    /**
     * Three scenes start fully hidden; "home_no_keyboard_back" is not zeroed here because it fades
     * out from full opacity.
     */
    override fun onTransitionStart(scene: String) {
        when (scene) {
            "home_searchbar_back", "home_searchbar", "home_voice" -> {
                alpha = 0f
            }
        }
    }

    override fun onTransitionEnd(scene: String) {
        // Ends every scene at full opacity, including "home_searchbar_back", which has no progress
        // case and stays at 0 until now.
        alpha = 1f
    }

    override fun onTransitionProgress(scene: String, progress: Float) {
        // For progress 0.25, "home_searchbar" and "home_voice" give alpha 0.25, while
        // "home_no_keyboard_back" gives 0.75.
        when (scene) {
            "home_searchbar" -> {
                alpha = progress
            }
            "home_voice" -> {
                alpha = progress
            }
            "home_no_keyboard_back" -> {
                alpha = 1 - progress
            }
        }
    }

    override fun onTransitionPrepare(scene: String) {

    }

    override fun onTransitionReset(scene: String) {
        alpha = 1f
    }
}
