/*
 * Logs each ViewPager2 page change as a tool_scroll stats event, tagged left when the page index
 * rises and right when it falls.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.icongrid

import androidx.viewpager2.widget.ViewPager2

import com.alrivik.feature.clouddrive.CloudDriveStats

class SlideTracker : ViewPager2.OnPageChangeCallback() {

    /**
     * Starts at 0, so selecting page 0 first logs nothing.
     */
    private var lastPage: Int = 0

    override fun onPageSelected(position: Int) {
        if (position > lastPage) {
            CloudDriveStats.trackEvent(
                "page_clouddrive_home", "homepage", "tool", "scroll", "tool_scroll", null, hashMapOf(
                "slide" to "left")
            )
        } else if (position < lastPage) {
            CloudDriveStats.trackEvent(
                "page_clouddrive_home", "homepage", "tool", "scroll", "tool_scroll", null, hashMapOf(
                "slide" to "right")
            )
        }
        // Updated on every selection, so the next comparison is against the current page.
        lastPage = position
    }
}
