/*
 * Inflates the main tab background layout and keeps the header, scroll background and search
 * background views from it. The search background fades as the page scrolls and is moved after
 * every layout so it stays vertically centred on the header's search bar. When progress finishes,
 * the background colour is set again from the resource lookup.
 */
package com.bririlin.clouddrive.homepage.maintab.view.background

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.bririlin.browser.R
import com.bririlin.clouddrive.homepage.maintab.view.head.HomeHeaderView
import com.alrivik.ui.resource.ResourceUtil
import progress.listener.ProgressListener
import util.DensityUtil

/**
 *   主页面-background布局
 * @param context
 */
class CDHomePageMainTabbackgroundView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), ProgressListener {

    lateinit var headerView: HomeHeaderView
    lateinit var scrollBgView: View
    private val searchBackgroundView: View

    init {
        LayoutInflater.from(context).inflate(R.layout.main_tab_background, this, true)
        headerView = findViewById<HomeHeaderView>(R.id.homeHeaderView)
        scrollBgView = findViewById<View>(R.id.scrollBgView)
        searchBackgroundView = findViewById<View>(R.id.search_background_view)
        setBackgroundColor(ResourceUtil.getColor("cd_background_color"))
    }

    fun updateAlphaByScroll(i: Int) {
        val maxScroll = DensityUtil.dpToPx(20)
        // Fades linearly over 20dp of scroll: if 20dp is 60px, i = 30 gives 1 - 0.5 = 0.5, and
        // negative or larger values are clamped into 0..1.
        val alpha = 1.0f - i / maxScroll.toFloat()
        val clampedAlpha = alpha.coerceAtLeast(0f).coerceAtMost(1.0f)

        searchBackgroundView.alpha = clampedAlpha
    }

    fun alignSearchBackground() {
        val searchView: View = headerView.rlSearch
        // Waits until both views have a measured height, because zero heights would give a wrong
        // offset.
        if (searchView.height == 0 || searchBackgroundView.height == 0) {
            return
        }
        // Adds up the y offsets of the nested containers down to the search bar to get its centre
        // in this view's coordinates.
        val centerY = headerView.y +
                headerView.rootLayout.y +
                headerView.topBar.y +
                searchView.y +
                searchView.height / 2f
        val targetHeight = searchBackgroundView.height / 2f
        searchBackgroundView.y = centerY - targetHeight
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Realigns after each layout pass so the background follows any change in the header's
        // size or position.
        alignSearchBackground()
    }

    override fun onFinished() {
        setBackgroundColor(ResourceUtil.getColor("cd_background_color"))
    }
}
