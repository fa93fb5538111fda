/*
 * Reports a page's template launch timing once: the first onInitFinished call sets the page's
 * firstShowDone flag, sends a tracking event with the tab page, tab title and timings, and logs
 * them. Every later call returns at once.
 */
package com.uc.application.novel.category.newqk

import app.service.api.EventService
import pagestate.TimingCallback
import logging.Logger2
import locator.ServiceLocator

class CategoryTimingCallback internal constructor(
    private val nativePage: QkPodcastCategoryNativePage,
) : TimingCallback{

    override fun onInitFinished(t1: Long, t2: Long) {
        if (nativePage.firstShowDone) return
        nativePage.firstShowDone = true
        val result = HashMap<String, String?>().apply {
            this["tab"] = nativePage.tabInfo?.page
            this["tab_name"] = nativePage.tabInfo?.title
            // Only positive timings become keys, so with t1 = 0 and t2 = 350 the map holds tab,
            // tab_name and t2 alone.
            if (t1 > 0) {
                this["t1"] = t1.toString()
            }
            if (t2 > 0) {
                this["t2"] = t2.toString()
            }
        }
        ServiceLocator.get(EventService::class.java).trackEvent(
            "audio_page_category_home",
            "audio_page_category_home",
            "templete_launch_time",
            result,
        )
        Logger2.info(
            nativePage.logTag,
            "onInitFinished",
            "t1: $t1, t2: $t2",
        )
    }
}
