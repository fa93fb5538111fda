package com.bririlin.clouddrive.homepage.maintab

import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import xq2.DesignUnitUtils
import java.util.HashMap

/**
 * Tab selection background manager.
 *
 * Shows/hides animated background for selected tabs (AI Chat tab only).
 */
object TabSelectBackground {

    /**
     * Keyed by tab index and never cleared, so the background is created once per parent layout and
     * reused on later calls with that parent.
     */
    private val viewCache = HashMap<Int, View>()

    /**
     * Shows or creates background view for the given tab index.
     *
     * Only supports AI Chat tab (index 2).
     *
     * @param tabIndex Tab index to show background for
     * @param animated Whether to animate the background appearance
     * @param offset Value set on the background's layout params
     * @param parentView Parent layout to add background to
     */
    fun showSelectBackground(
        tabIndex: Int,
        animated: Boolean,
        offset: Int,
        parentView: ConstraintLayout,
    ) {
        // Only support AI Chat tab
        if (tabIndex != 2) return

        // Create view if not exists
        if (viewCache[tabIndex]?.parent != parentView) {
            // Starts fully transparent, so it stays hidden until alpha is raised.
            val imageView = ImageView(parentView.context).apply {
                id = View.generateViewId()
                scaleType = ImageView.ScaleType.FIT_XY
                alpha = 0f
                val drawable = ResourceUtil.getDrawable(R.drawable.ai_qwen_tab_select_bg)
                setImageDrawable(drawable)
            }

            // offset is applied only at creation. Later calls with another offset keep the cached
            // params.
            val layoutParams = ConstraintLayout.LayoutParams(
                0,
                DesignUnitUtils.dpToPx(60)
            ).apply {
                i = 0
                t = offset
                v = offset
                R_10 = 0.33f
            }

            // Index 0 places it behind the existing children of parentView.
            parentView.addView(imageView, 0, layoutParams)
            viewCache[tabIndex] = imageView
        }

        viewCache[2]?.let { view ->
            if (animated && ResourceUtil.isAnimationEnabled()) {
                // Reset to 0 first so each animated call fades in from transparent over 200ms,
                // even if the view is already visible.
                view.alpha = 0f
                view.animate()
                    .alpha(1f)
                    .setDuration(200)
                    .setInterpolator(AccelerateDecelerateInterpolator())
                    .start()
            } else {
                view.alpha = 1f
            }
        }
    }
}
