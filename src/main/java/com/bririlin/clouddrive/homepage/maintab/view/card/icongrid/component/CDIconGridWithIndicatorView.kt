/*
 * Builds a 171dp-high ConstraintLayout that holds a ViewPager2 filling it and a
 * CDIconGridIndicatorView 158dp from the top, centred horizontally. Both views are exposed
 * read-only so callers can configure them; the class itself does not connect the indicator to the
 * pager.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.icongrid.component

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.viewpager2.widget.ViewPager2
import com.bririlin.browser.R
import dimen.DimenUtils

class CDIconGridWithIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr){
    /**
     * Assigned in init, so it is initialized once construction finishes; only this class can
     * reassign it.
     */
    lateinit var viewPager: ViewPager2
        private set

    lateinit var indicator: CDIconGridIndicatorView
        private set

    init {
        val constraintLayout = ConstraintLayout(context)
        constraintLayout.layoutParams = FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            DimenUtils.dpToPx(171)
        )
        viewPager = ViewPager2(context).apply {
            // Ids are required because the ConstraintSet below refers to the views by id.
            id = R.id.cd_icon_grid_view_pager
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )
        }
        indicator = CDIconGridIndicatorView(context).apply {
            id = R.id.cd_icon_grid_indicator
            // The indicator is 16dp wide, so its track is 16dp minus padding; with an 8dp selected
            // bar and no padding, the bar travels at most 8dp.
            layoutParams = ConstraintLayout.LayoutParams(
                DimenUtils.dpToPx(16),
                DimenUtils.dpToPx(3)
            ).apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
        }
        constraintLayout.addView(viewPager)
        constraintLayout.addView(indicator)
        addView(constraintLayout)
        // ViewPager 顶部、左右贴齐父布局；指示器距顶部 158dp，左右贴齐父布局
        val constraintSet = ConstraintSet().apply {
            clone(constraintLayout)
            connect(viewPager.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(viewPager.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(viewPager.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            connect(
                indicator.id,
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP,
                DimenUtils.dpToPx(158)
            )
            connect(
                indicator.id,
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START
            )
            connect(
                indicator.id,
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END
            )
            // With start and end both pinned to the parent, a bias of 0.5 centres the narrow
            // indicator horizontally.
            setHorizontalBias(indicator.id, 0.5f)
            applyTo(constraintLayout)
        }
    }
}
