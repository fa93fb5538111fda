/*
 * Serves podcast playlist items from a local cache, filling the base class's track list from
 * cacheSource().queryListTracks() the first time that data is needed. Every lookup, progress read,
 * insert or play first checks isBaseDataReady() and loads if it is false. Blocking methods run the
 * query on the calling thread. Suspend methods run only the query on Dispatchers.IO, then apply
 * baseDataReady and read the list in the caller's context. Callback methods defer their work to
 * ensureBaseData.
 */
package com.bririlin.novelsdk.kmp.podcast.cache

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import podcast.PlayListItem
import podcast.json.PodcastCacheJson

class PodCastListCached : BasePodCastList(), PodCastListSource {

    /**
     * On first use this blocks the caller for the cache query; later calls reuse the loaded list.
     * Returns null when no item matches the album and track ids.
     */
    override fun findModelByTrackId(albumId: String, trackId: String): PlayListItem? {
        if (!isBaseDataReady()) {
            this.baseDataReady(this.cacheSource().queryListTracks())
        }
        return this.getModelByTrackId(albumId, trackId)
    }

    /**
     * Only the query is moved to IO; baseDataReady and the lookup run after withContext returns,
     * back in the caller's context.
     */
    suspend fun findModelByTrackIdSuspend(albumId: String, trackId: String): PlayListItem? {
        return if (isBaseDataReady()) {
            getModelByTrackId(albumId, trackId)
        } else {
            val result = withContext(Dispatchers.IO) { cacheSource().queryListTracks() }
            baseDataReady(result)
            getModelByTrackId(albumId, trackId)
        }
    }

    /**
     * Returns the base class's listTracks property itself, not listTracksClone.
     */
    suspend fun getListTracksSuspend(): MutableList<PlayListItem> {
        return if (isBaseDataReady()) {
            listTracks
        } else {
            val result = withContext(Dispatchers.IO) { cacheSource().queryListTracks() }
            baseDataReady(result)
            listTracks
        }
    }

    suspend fun getListTracksCloneSuspend(): MutableList<PlayListItem> {
        return if (isBaseDataReady()) {
            listTracksClone
        } else {
            val result = withContext(Dispatchers.IO) { cacheSource().queryListTracks() }
            baseDataReady(result)
            listTracksClone
        }
    }

    /**
     * An unmatched id gives 0L: getModelByTrackId returns null, so the elvis operator yields the
     * default. A null from i() also gives 0L.
     */
    override fun getPlayerProgressById(albumId: String, trackId: String): Long {
        if (!isBaseDataReady()) {
            this.baseDataReady(this.cacheSource().queryListTracks())
        }
        val podCastModel = this.getModelByTrackId(albumId, trackId)
        return podCastModel?.i() ?: 0L
    }

    suspend fun getPlayerProgressByIdSuspend(albumId: String, trackId: String): Long {
        return if (isBaseDataReady()) {
            val podCastModel = getModelByTrackId(albumId, trackId)
            podCastModel?.i() ?: 0L
        } else {
            val result = withContext(Dispatchers.IO) { cacheSource().queryListTracks() }
            baseDataReady(result)
            val podCastModel = getModelByTrackId(albumId, trackId)
            podCastModel?.i() ?: 0L
        }
    }

    /**
     * playModel runs inside the ensureBaseData callback, so playback starts only once the list is
     * available. The caller's callback then gets the same list, and a null callback just skips
     * that notice.
     */
    override fun playModelWithCallBack(podCast: PlayListItem, callback: PodCastLoader.PodCastListCallback?) {
        PodcastCacheJson.logCached("playModelWithCallBack tittle = " + podCast.k())

        this.ensureBaseData(object : PodCastLoader.PodCastListCallback {
            override fun onListLoaded(list: MutableList<PlayListItem>) {
                this@PodCastListCached.playModel(podCast)
                callback?.onListLoaded(list)
            }
        })
    }

    private val playState = PlayState2

    /**
     * When playState.c() is false, the incoming block goes to setListTracks. Otherwise the base
     * data is loaded first, and the block is passed to insertNextArray. The Int returned is
     * whatever the chosen base method returns.
     */
    override fun insertNextArrayBlock(_podCastList: MutableList<PlayListItem>): Int {
        PodcastCacheJson.logCached("insertNextArrayBlock playingState=" + PlayState2.c())
        return if (!playState.c()) {
            this.setListTracks(_podCastList)
        } else {
            if (!isBaseDataReady()) {
                this.baseDataReady(this.cacheSource().queryListTracks())
            }
            this.insertNextArray(_podCastList)
        }
    }

    /**
     * callBack may receive null, because it gets exactly what getModelAt(index) returns once the
     * list is loaded.
     */
    override fun queryModelAt(index: Int, callBack: (PlayListItem?) -> Unit) {
        this.ensureBaseData(object : PodCastLoader.PodCastListCallback {
            override fun onListLoaded(list: MutableList<PlayListItem>) {
                callBack(this@PodCastListCached.getModelAt(index))
            }
        })
    }

    /**
     * Both pairs must match, d() with b() and e() with l(). No base data is loaded for this check.
     */
    override fun isCurrentModel(model: PlayListItem): Boolean {
        return playState.d() == model.b() && playState.e() == model.l()
    }

    suspend fun playModelSuspend(model: PlayListItem): Boolean {
        if (!isBaseDataReady()) {
            val result = withContext(Dispatchers.IO) { cacheSource().queryListTracks() }
            baseDataReady(result)
        }
        return playModel(model)
    }

    /**
     * Same loading path as playModelSuspend, but it ends in playModelNoReplace.
     */
    suspend fun playModelNoReplaceSuspend(model: PlayListItem): Boolean {
        if (!isBaseDataReady()) {
            val result = withContext(Dispatchers.IO) { cacheSource().queryListTracks() }
            baseDataReady(result)
        }
        return playModelNoReplace(model)
    }

    // Loads the base data on the IO dispatcher if needed, then runs the block there.
    private suspend inline fun <T> checkStatBlockSuspend2(crossinline block: () -> T): T {
        return withContext(Dispatchers.IO) {
            if (isBaseDataReady()) {
                block()
            } else {
                baseDataReady(cacheSource().queryListTracks())
                block()
            }
        }
    }

    /**
     * Unlike getListTracksCloneSuspend, the load check and the read of listTracksClone both run on
     * IO.
     */
    suspend fun queryListTracksSuspend(): List<PlayListItem> = checkStatBlockSuspend2 { listTracksClone }
}
