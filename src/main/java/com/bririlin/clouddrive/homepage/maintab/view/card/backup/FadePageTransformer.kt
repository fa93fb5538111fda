/*
 * Fades ViewPager2 pages by their distance from the center: a page at position 0.3 or -0.3 gets
 * alpha 0.7, and the centered page stays fully opaque.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import android.view.View
import androidx.viewpager2.widget.ViewPager2

class FadePageTransformer : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        when {
            position > 0 -> page.alpha = 1 - position
            position < 0 -> page.alpha = 1 + position
            else -> page.alpha = 1f
        }
    }
}
