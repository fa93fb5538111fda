/*
 * Asks the controller's page store to load more items after the end of the target tab's list, with
 * duplicate checking turned on.
 */
package com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller

import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.LoadMoreMiddlewareAction

class AutoNextTabPreloadGate(
    private val targetTab: TabInfo,
    private val controller: SlideVideoPageController
) {
    suspend fun execute() {
        // The action runs against the page store, and execute suspends until the call returns.
        LoadMoreMiddlewareAction(
            tabTarget = targetTab,
            direction = "after",
            checkDuplicate = true
        ).call(controller.pageStore)
    }
}
