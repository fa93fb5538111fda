package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import android.view.View
import androidx.viewpager2.widget.ViewPager2

/**
 * Fades a page out as it moves away from the centre position.
 */
class PageAlphaTransformer : ViewPager2.PageTransformer {
    /**
     * Alpha is 1 - |position|, so a page 0.3 to either side shows at 0.7 and a page a full width
     * away is transparent.
     */
    override fun transformPage(page: View, position: Float) {
        if (position > 0f) {
            page.alpha = 1 - position
        } else if (position < 0f) {
            page.alpha = 1 + position
        } else {
            page.alpha = 1f
        }
    }
}
