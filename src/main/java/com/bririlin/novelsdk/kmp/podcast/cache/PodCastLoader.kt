package com.bririlin.novelsdk.kmp.podcast.cache

import podcast.PlayListItem

/**
 * The podcast listen list as its views see it: the list can be watched, and every change of it
 * is handed to the registered listeners as the whole new list.
 */
interface PodCastLoader {

    /** Called with the whole list once it is loaded or changed. */
    interface PodCastListCallback {
        fun onListLoaded(list: List<PlayListItem>)
    }

    fun addRefreshListener(listener: PodCastListCallback)
}
