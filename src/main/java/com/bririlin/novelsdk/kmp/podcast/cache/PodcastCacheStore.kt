package com.bririlin.novelsdk.kmp.podcast.cache

import android.content.Context
import appbase.AppContext
import hg.JsonProvider
import kotlinx.serialization.builtins.ListSerializer
import podcast.PlayListItem
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The cached podcast listen list (the tracks the page bridge reported for listening), kept in a
 * local preferences file as JSON so it outlives the process. The list is loaded on first use;
 * every change is written back and handed to the refresh listeners.
 */
class PodcastCacheStore private constructor() : PodCastLoader {

    private val lock = Any()
    private var loaded = false
    private val tracks = ArrayList<PlayListItem>()
    private val refreshListeners = CopyOnWriteArrayList<PodCastLoader.PodCastListCallback>()

    /** A copy of the cached list, in list order. */
    val items: List<PlayListItem>
        get() = synchronized(lock) {
            ensureLoaded()
            ArrayList(tracks)
        }

    /** The cached track of the album with the track id, or null. */
    fun find(albumId: String, trackId: String): PlayListItem? = synchronized(lock) {
        ensureLoaded()
        tracks.firstOrNull { it.albumId == albumId && it.trackId == trackId }
    }

    /**
     * Puts the tracks at the head of the list as one block, in the given order; a track already
     * in the list is moved rather than kept twice. Returns how many tracks were new to the list.
     */
    fun insert(list: List<PlayListItem>): Int {
        val added: Int
        synchronized(lock) {
            ensureLoaded()
            var count = 0
            for (item in list) {
                if (tracks.removeAll { it.isSameAs(item) }.not()) {
                    count++
                }
            }
            tracks.addAll(0, list)
            added = count
            save()
        }
        notifyRefresh()
        return added
    }

    /** Removes the given tracks from the list. */
    fun delete(list: List<PlayListItem>) {
        synchronized(lock) {
            ensureLoaded()
            tracks.removeAll { track -> list.any { track.isSameAs(it) } }
            save()
        }
        notifyRefresh()
    }

    override fun addRefreshListener(listener: PodCastLoader.PodCastListCallback) {
        if (!refreshListeners.contains(listener)) {
            refreshListeners.add(listener)
        }
    }

    private fun notifyRefresh() {
        val list = items
        for (listener in refreshListeners) {
            listener.onListLoaded(list)
        }
    }

    private fun ensureLoaded() {
        if (loaded) return
        loaded = true
        val json = prefs().getString(KEY_LIST, null) ?: return
        try {
            tracks.addAll(JsonProvider.getJson().decodeFromString(ListSerializer(PlayListItem.serializer()), json))
        } catch (e: Exception) {
            // An unreadable cache starts an empty list.
        }
    }

    private fun save() {
        val json = JsonProvider.getJson().encodeToString(ListSerializer(PlayListItem.serializer()), tracks)
        prefs().edit().putString(KEY_LIST, json).apply()
    }

    private fun prefs() =
        AppContext.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    companion object {
        private const val PREFS_NAME = "novel_podcast_play_list"
        private const val KEY_LIST = "tracks"

        private val store = PodcastCacheStore()

        @JvmStatic
        fun getInstance(): PodcastCacheStore = store
    }
}
