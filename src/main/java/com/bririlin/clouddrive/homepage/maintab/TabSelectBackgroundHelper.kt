/*
 * Shows an image behind tab index 2 inside a given ConstraintLayout, building the ImageView on
 * first use for each parent and caching it. The shared instance and the companion-level cache mean
 * all callers share the same views. Each call either fades the view in or shows it at once.
 */
package com.bririlin.clouddrive.homepage.maintab

import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bririlin.browser.R
import com.bririlin.clouddrive.homepage.main.bottombar.CDHomePageBottomBarView
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtil

class TabSelectBackgroundHelper {
    companion object {
        val instance = TabSelectBackgroundHelper()
        /**
         * Shared by every instance and keyed by tab index; it holds the last view built for that
         * index.
         */
        private val viewCache = HashMap<Int, View>()
    }

    fun showSelectBackground(
        tabIndex: Int,
        shouleAnimate: Boolean,
        width: Int,
        parentView: ConstraintLayout
    ) {
        // Only index 2 gets a background; any other index does nothing.
        when (tabIndex) {
            2 -> {
                //将背景view挂在parentView上
                if (viewCache[tabIndex]?.parent !== parentView) {
                    // Built once per parentView; later calls reuse it and ignore a new width.
                    val view = ImageView(parentView.context).apply {
                        id = View.generateViewId()
                        scaleType = ImageView.ScaleType.FIT_XY
                        // Starts transparent so the view stays hidden until the alpha step below
                        // runs.
                        alpha = 0f
                        setImageDrawable(ResourceUtil.getDrawable(R.drawable.ai_qwen_tab_select_bg))
                    }
                    val noIndex = CDHomePageBottomBarView.NO_INDEX
                    val lp = ConstraintLayout.LayoutParams(
                        0,
                        DimenUtil.dpToPx(60)
                    )
                    lp.let {
                        it.i = 0
                        it.t = width
                        it.v = width
                        it.R_10 = 0.33f
                    }
                    // Index 0 makes it the first child, so it draws beneath the tab content.
                    parentView.addView(view, 0, lp)
                    viewCache[tabIndex] = view
                }
                viewCache[2]?.let {
                    if (shouleAnimate && ResourceUtil.canAnimate()) {
                        // Resetting to transparent makes a repeated call replay the 200 ms fade
                        // rather than start at full opacity.
                        it.alpha = 0f
                        it.animate()
                            .alpha(1f)
                            .setDuration(200)
                            .setInterpolator(AccelerateDecelerateInterpolator())
                            .start()
                    } else {
                        // When no fade is requested or animation is unavailable, the view is shown
                        // at full opacity at once.
                        it.alpha = 1f
                    }
                }
            }
        }
    }
}
