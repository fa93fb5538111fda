package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import subtitle3.RealtimeSubtitleService
import subtitle4.SubtitleFetchCallback
import subtitle4.SubtitleLoadCallback
import subtitle4.TalteTiaBridge
import subtitle4.TalteTiaController
import subtitle4.TalteTiaStateChanged
import subtitlesource.SubtitleSource

/**
 * The subtitle files of one play item: loads the subtitle the user picks, from the phone through
 * [localSource] or from the cloud drive through [onlineSource], keeps whether a pick is waiting or
 * done, and tells the item's store through the callback it set. Its lifetime follows the item
 * store: [init] when the store is made, [release] when it is cleared. [service] is the realtime
 * (ASR) subtitle service the item's realtime subtitle talks to. [aiBridge] holds the item's AI
 * subtitle tasks ([taskState] is the AI subtitle service it talks to, [subtitleStateChanged] tells
 * when a task ends), [externalSubtitles] the subtitle files of the video's folder.
 */
class SubtitleRepository(
    private val onlineSource: SubtitleSource,
    private val localSource: SubtitleSource,
    val service: RealtimeSubtitleService,
) {

    /** Whether a picked subtitle is waiting for its file or is loaded. */
    class LoadState {
        @Volatile
        private var status: Int = STATUS_NONE

        /** [STATUS_NONE], [STATUS_WAIT] or [STATUS_COMPLETE]. */
        fun getStatus(): Int = status

        internal fun setStatus(value: Int) {
            status = value
        }
    }

    private val loadState = LoadState()

    /** The AI subtitle service the item's tasks talk to. */
    val taskState: TalteTiaController = TalteTiaController()

    /** Tells the item's observer when an AI subtitle task ends. */
    val subtitleStateChanged: TalteTiaStateChanged = TalteTiaStateChanged()

    /** The item's AI subtitle tasks. */
    @JvmField
    val aiBridge: TalteTiaBridge = TalteTiaBridge(taskState, subtitleStateChanged)

    /** The subtitle files of the video's folder in the drive. */
    val externalSubtitles: ExternalSubtitleList = ExternalSubtitleList()

    @Volatile
    private var loadCallback: SubtitleLoadCallback? = null

    @Volatile
    private var released = false

    /** The fid of the subtitle loaded last; results for older picks only reach the callback. */
    @Volatile
    private var loadingFid: String? = null

    private val sourceCallback = object : SubtitleLoadCallback {
        override fun onDownloadResult(
            success: Boolean,
            subtitleInfo: SubtitleInfo,
            isExternal: Boolean,
            error: String?
        ) {
            if (released) return
            if (subtitleInfo.fid == loadingFid) {
                loadState.setStatus(if (success) STATUS_COMPLETE else STATUS_NONE)
            }
            loadCallback?.onDownloadResult(success, subtitleInfo, isExternal, error)
        }

        override fun onFidDelete(fid: String) {
            if (released) return
            if (fid == loadingFid) {
                loadState.setStatus(STATUS_NONE)
            }
            loadCallback?.onFidDelete(fid)
        }
    }

    fun init() {
        released = false
        loadingFid = null
        loadState.setStatus(STATUS_NONE)
        aiBridge.init()
        externalSubtitles.reset()
    }

    fun release() {
        released = true
        loadCallback = null
        loadingFid = null
        loadState.setStatus(STATUS_NONE)
        aiBridge.release()
        externalSubtitles.setFetchCallback(null)
        externalSubtitles.reset()
    }

    fun getLoadState(): LoadState = loadState

    fun getAiBridge(): TalteTiaBridge = aiBridge

    /** Where the pages of [externalSubtitles] go. */
    fun setFetchCallback(callback: SubtitleFetchCallback?) {
        externalSubtitles.setFetchCallback(callback)
    }

    /** Where the results of [loadSubtitle] go. */
    fun setLoadCallback(callback: SubtitleLoadCallback?) {
        loadCallback = callback
    }

    /** Loads the file of [subtitleInfo]: a file on the phone as it is, anything else online. */
    fun loadSubtitle(subtitleInfo: SubtitleInfo) {
        if (released) return
        loadingFid = subtitleInfo.fid
        loadState.setStatus(STATUS_WAIT)
        val source = if (localSource.canLoad(subtitleInfo)) localSource else onlineSource
        source.load(subtitleInfo, sourceCallback)
    }

    companion object {
        const val STATUS_NONE = 0
        const val STATUS_WAIT = 1
        const val STATUS_COMPLETE = 2
    }
}
