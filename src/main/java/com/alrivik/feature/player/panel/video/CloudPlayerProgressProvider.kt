/*
 * Reads a play item's store state from the page view, giving curPosition as the start and
 * curDuration as the end, both as Long; a null item, store or state gives null.
 */
package com.alrivik.feature.player.panel.video

import com.bririlin.kmp.kmp_clouddrive.video.PlayItem
import com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller.SlideVideoPageView

class CloudPlayerProgressProvider(private val storeManager: SlideVideoPageView) :
    PlayItemPositionProvider {

    override fun getStartPosition(item: PlayItem?): Long? {
        return item?.let { storeManager.getItemStore(it)?.stateFlow?.value?.curPosition?.toLong() }
    }

    override fun getEndPosition(item: PlayItem?): Long? {
        return item?.let { storeManager.getItemStore(it)?.stateFlow?.value?.curDuration?.toLong() }
    }
}
