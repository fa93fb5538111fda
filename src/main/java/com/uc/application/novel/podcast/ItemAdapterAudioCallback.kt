/*
 * Listens for player pause and play events and refreshes the play list in PLAY state, so the
 * current and playing marks follow the player.
 */
package com.uc.application.novel.podcast

import androidx.lifecycle.coroutineScope
import com.norveza.support.audio.facade.PlayerListenerAdapter
import kotlinx.coroutines.launch

internal class ItemAdapterAudioCallback(
    private val view: PodCastPlayListViewImpl,
    private val adapter: PodCastPlayListViewImpl.ItemAdapter
) : PlayerListenerAdapter() {

    override fun onPause() {
        // The items are copied before launching, so the diff compares against the list as it was
        // at this event; with no lifecycle nothing is launched.
        val oldList = ArrayList(adapter.getItems())
        val stat = ListStat.PLAY
        view.getLifecycle()?.coroutineScope?.launch {
            calculateDiffEx(adapter, stat, oldList, null) { adapter.replaceItems(it) }
        }
    }

    override fun onPlay() {
        val oldList = ArrayList(adapter.getItems())
        val stat = ListStat.PLAY
        view.getLifecycle()?.coroutineScope?.launch {
            calculateDiffEx(adapter, stat, oldList, null) { adapter.replaceItems(it) }
        }
    }
}
