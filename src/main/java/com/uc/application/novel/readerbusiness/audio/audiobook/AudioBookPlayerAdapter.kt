/*
 * Adapts the app's novel-audio services to the AudioPlayerCore interface, mostly by forwarding
 * each request to TtsSpeakerHelper (speaker, tone and speed state), TtsResourceManager (resource
 * downloads), NovelAudioController (shelf and progress) or the optional assembler (book info).
 * Download outcomes come back through the nested listener classes, which repost them onto
 * ThreadManager queue 2 as notifier objects. prepare is the only method that rewrites the
 * assembler's ids and the only one that triggers the DataLoader, posting it to the main thread
 * after reporting success. Methods that need the assembler do nothing, or return false, when it is
 * null.
 */
package com.uc.application.novel.readerbusiness.audio.audiobook

import android.content.Context
import android.text.TextUtils
import android.util.Pair
import appcontext.AppContext
import app.audio.player.AudioPlayerCore
import app.audio.player.BookInfoListener
import app.audio.player.CompleteCallback
import com.norveza.android.reader.bean.FeatureInfo
import com.norveza.android.reader.bean.ReadBookInfo
import com.norveza.platform.audio.AudioUtils
import com.norveza.platform.audio.view.AudioPlayerView
import com.uc.application.novel.adapter.NovelSDKEngine
import com.uc.application.novel.framework.AbsNovelWindow
import com.uc.application.novel.readerbusiness.audio.NovelAudioController
import com.uc.application.novel.readerbusiness.audio.TtsSpeakerHelper
import com.uc.application.novel.readerbusiness.audio.audiobook.type.AudioBookInfoAssembler
import com.ucweb.common.util.thread.ThreadManager
import prefs.PrefUtils
import resource.ResourceDownloadListener
import resource.TtsResourceManager
import model.SpeakerInfo
import tts.audio.SpeakerListBuilder
import tts.DataLoadCallback
import tts.TtsInfo
import tts.TtsSegment

class AudioBookPlayerAdapter(
    private val assembler: AudioBookInfoAssembler?,
    private val dataLoader: DataLoader,
    window: AbsNovelWindow?
) : AudioPlayerCore {
    
    override fun reportPlayEvent(
        useCache: Boolean,
        sourceTag: String?,
        speaker: String?,
        tone: String?,
        isOffline: Boolean
    ) {
        // Nothing is saved unless useCache is true; sourceTag is not read.
        if (useCache) {
            TtsSpeakerHelper.saveAudioSelection(speaker, tone, isOffline)
            val key = PrefUtils.buildKey("user_has_changed_speaker")
            // The flag is read from the "audio_player_sp" preferences file and written through
            // PrefUtils only while it reads false, so after the first write the put is skipped.
            val sp = AppContext.getContext().getSharedPreferences("audio_player_sp", Context.MODE_PRIVATE)
            if (!sp.getBoolean(key, false)) {
                PrefUtils.putBoolean(PrefUtils.buildKey("user_has_changed_speaker"), true)
            }
        }
    }
    
    override fun fetchAudio(
        bookId: String?,
        chapterId: String?,
        sourceTag: String?,
        callback: BookInfoListener
    ) {
        // A null bookId becomes an empty string; chapterId and sourceTag are not passed on, and no
        // call is made without an assembler.
        assembler?.createBookInfo(assembler.novelId, bookId ?: "", callback)
    }
    
    override fun filterChapters(speakerInfos: List<out SpeakerInfo>): List<SpeakerInfo>? {
        return TtsSpeakerHelper.mergeSpeakerStates(speakerInfos)
    }
    
    override fun buildFeatureParams(
        featureInfo: FeatureInfo,
        bookInfo: ReadBookInfo?,
        sourceTag: String?,
        preferredSpeaker: String?
    ): Pair<String, String> {
        // The pair depends only on featureInfo; the other arguments are not used.
        return TtsSpeakerHelper.resolvePlayMode(featureInfo)
    }
    
    override fun updateSegments(
        segments: List<out TtsSegment>,
        callback: AudioPlayerView.DownloadListener2
    ) {
        // Only segments are loaded, with no TtsInfo list, and the manager's events are translated
        // for the view's DownloadListener2.
        TtsResourceManager.getInstance().loadResources(null, segments, DownloadCallbackAdapter(callback))
    }
    
    override fun loadBook(bookInfo: ReadBookInfo) {
        assembler?.let {
            NovelAudioController.getInstance().addBookToShelf(it.novelId, bookInfo)
        }
    }
    
    override fun getChapters(featureInfo: FeatureInfo): List<SpeakerInfo>? {
        val chapters = SpeakerListBuilder.buildSpeakers(featureInfo)
        return TtsSpeakerHelper.mergeSpeakerStates(chapters)
    }
    
    override fun mergeTracks(
        segments: List<TtsSegment>?,
        infos: List<TtsInfo>?,
        callback: DataLoadCallback
    ) {
        // The segments and infos are also handed to the callback wrapper so the notifier gets them
        // back with the result.
        TtsResourceManager.getInstance().loadResources(infos, segments, ResourceLoadCallback(callback, segments, infos))
    }
    
    override fun getVolume(): Float {
        return TtsSpeakerHelper.getPlaySpeed()
    }
    
    override fun getBookId(): String? {
        return TtsSpeakerHelper.getLastOfflineSpeaker()
    }
    

    
    override fun getChapterText(includeCurrentChapter: Boolean): String? {
        return TtsSpeakerHelper.getOfflineSpeaker()
    }
    
    override fun prepare(callback: CompleteCallback) {
        // With no assembler the callback is never invoked.
        assembler ?: return
        val type = assembler.type
        // Types 3 to 7 need no id lookup
        if (type == 3 || 
            type == 4 || 
            type == 5 || 
            type == 6 || 
            type == 7) {
            callback.onComplete(true)
            return
        }
        
        // An id lookup is needed when either id is empty.
        if (TextUtils.isEmpty(assembler.novelId) || TextUtils.isEmpty(assembler.bookId)) {
            // The lookup key prefers novelId and falls back to bookId: novelId "" with bookId "b1"
            // gives key "b1"; if both are empty the key is an empty string.
            val keyBuilder = StringBuilder()
            if (!TextUtils.isEmpty(assembler.novelId)) {
                keyBuilder.append(assembler.novelId)
            } else if (!TextUtils.isEmpty(assembler.bookId)) {
                keyBuilder.append(assembler.bookId)
            }
            val ids = NovelAudioController.getInstance().fetchBookIds(keyBuilder.toString())
            if (ids != null) {
                // The returned pair's first value becomes bookId and its second becomes novelId.
                assembler.bookId = ids.first
                assembler.novelId = ids.second
                // Success is reported before the data load, which is queued on the main thread
                // afterwards.
                callback.onComplete(true)
                AudioUtils.runOnMainThread { loadAudioData(this) }
            } else {
                callback.onComplete(false)
            }
        } else {
            // Both ids already present: success without a lookup or data load.
            callback.onComplete(true)
        }
    }
    
    override fun setPlaybackSpeed(speed: Float) {
        // The speed value is passed on as the feed service's font size.
        NovelSDKEngine.getInstance().getFeedService().setFontSize(speed)
    }
    
    override fun release() {
    }
    
    override fun onBookChanged(bookInfo: ReadBookInfo?) {
        bookInfo ?: return
        assembler?.let {
            NovelAudioController.getInstance().syncBookProgress(bookInfo, AudioBookCompleteCallback(it, bookInfo, false))
        }
    }
    
    override fun getBookTitleFromHolder(bookInfo: ReadBookInfo?): String? {
        // Returns null for a null bookInfo; otherwise picks from the book's speaker list.
        return bookInfo?.let { TtsSpeakerHelper.getOnlineSpeaker(it.featureInfo.speakerInfoList) }
    }
    
    override fun isPlayingNow(): Boolean {
        return assembler?.let {
            // True for any type other than 4 or 5, such as type 3; false when there is no
            // assembler.
            it.type != 5 && it.type != 4
        } ?: false
    }
    
    companion object {
        /**
         * Lives in the companion so the posted lambda can reach the adapter's private dataLoader
         * through an explicit reference.
         */
        private fun loadAudioData(adapter: AudioBookPlayerAdapter) {
            adapter.dataLoader.load()
        }
    }
    
    interface DataLoader {
        fun load()
    }
    
    /**
     * Success and failure are reposted to queue 2 with the original segments, infos and result
     * string; progress is dropped, and the failure's error text is not forwarded.
     */
    class ResourceLoadCallback(
        private val callback: DataLoadCallback,
        private val segments: List<TtsSegment>?,
        private val infos: List<TtsInfo>?
    ) : ResourceDownloadListener {
        
        override fun onSuccess(result: String) {
            ThreadManager.post(2, AudioBookResultNotifyTrue(callback, segments, infos, result))
        }
        
        override fun onProgress(result: String, progress: Int) {
        }
        
        override fun onFailure(result: String, error: String) {
            ThreadManager.post(2, AudioBookResultNotifyFalse(callback, segments, infos, result))
        }
    }
    
    /**
     * All three events are reposted to queue 2; success and progress carry the result string,
     * while failure carries only the error text.
     */
    class DownloadCallbackAdapter(
        private val listener: AudioPlayerView.DownloadListener2
    ) : ResourceDownloadListener {
        
        override fun onSuccess(result: String) {
            ThreadManager.post(2, AudioBookSuccessNotifier(listener, result))
        }
        
        override fun onProgress(result: String, progress: Int) {
            ThreadManager.post(2, AudioBookProgressNotifier(listener, result, progress))
        }
        
        override fun onFailure(result: String, error: String) {
            ThreadManager.post(2, AudioBookErrorNotifier(listener, error))
        }
    }
}
