/*
 * Receives the podcast list from PodCastLoader's callback and passes the whole list to the play
 * list view through setItems.
 */
package com.uc.application.novel.podcast

import com.bririlin.novelsdk.kmp.podcast.cache.PodCastLoader
import podcast.PlayListItem

/**
 * 播客列表刷新监听器
 */
class PodcastListRefreshListener internal constructor(private val playListView: PodCastPlayListViewImpl) :
    PodCastLoader.PodCastListCallback {
    override fun onListLoaded(list: List<PlayListItem>) {
        playListView.setItems(list)
    }
}
