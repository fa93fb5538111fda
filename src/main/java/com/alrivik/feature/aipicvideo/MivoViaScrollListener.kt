/*
 * Calls the video view's triggerPlay only when the list's scroll state becomes idle, not while it
 * is being dragged or is still settling.
 */
package com.alrivik.feature.aipicvideo

import androidx.recyclerview.widget.RecyclerView

class MivoViaScrollListener(
    private val videoView: MivoViaViewNew
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            videoView.triggerPlay()
        }
    }

}
