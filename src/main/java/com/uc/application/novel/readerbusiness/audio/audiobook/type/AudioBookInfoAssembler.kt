/*
 * Builds the ReadBookInfo and player-open parameters for one audio book, and subclasses shape each
 * step through open hooks. restoreFromBundle fills novelId, bookId, type, chapterId and offset
 * from a DataMap, from the local bookshelf record and, for novelType 66, from a cached
 * shared-preferences entry, then clears inProgress. prepareAndPlay goes through
 * startAudioPlayback, which sets inProgress and opens the player. createBookInfo answers a
 * BookInfoListener, but while inProgress is false checkPrerequisites parks that listener in
 * callback, and deliverPendingCallback later replays it on an IO thread.
 */
package com.uc.application.novel.readerbusiness.audio.audiobook.type

import android.text.TextUtils
import app.audio.player.BookInfoListener
import app.audio.player.ListenerDispatcher
import cms.CmsConfig
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.norveza.android.reader.bean.BookProgressData
import com.norveza.android.reader.bean.NovelPayInfo
import com.norveza.android.reader.bean.PayInfo
import com.norveza.android.reader.bean.ReadBookInfo
import com.norveza.platform.audio.AudioPlayerOpenParams
import com.norveza.platform.audio.commercialize.AudioCommercialManager
import com.norveza.platform.framework.util.SharedPrefsUtil
import com.uc.application.novel.model.domain.QuavaNex
import com.uc.application.novel.model.domain.NovelReadingProgress
import com.uc.application.novel.model.manager.QuavaNexManager
import com.uc.application.novel.readerbusiness.audio.NovelAudioController
import com.uc.application.novel.readerbusiness.audio.PodcastHandleManager
import com.uc.application.novel.readerbusiness.audio.audiobook.AudioBookContext
import com.uc.application.novel.readerbusiness.audio.audiobook.AudioBookPipeline
import com.uc.application.novel.readerbusiness.audio.audiobook.buildReadBookInfo
import com.uc.application.novel.readerbusiness.audio.audiobook.launchIoThread
import com.uc.application.novel.readerbusiness.audio.audiobook.mapSourceType
import com.uc.application.novel.readerbusiness.audio.audiobook.mapTargetType
import freetime.FreeTimeManager
import lifecycle.DataMap
import login.LoginManager

abstract class AudioBookInfoAssembler(
    val pipeline: AudioBookPipeline
) {
    /**
     * Set only by restoreFromBundle, first from mapSourceType(novelType) and then from the
     * restored ReadBookInfo. prepareAndPlay lets types 3 to 7 play without ids, and
     * checkPrerequisites exempts only type 3 from its id check.
     */
    var type = 0
        private set
    private var novelType = 0
    var novelId: String? = ""
    var bookId: String? = ""
    var chapterId: String? = null
    /**
     * A negative offset is never passed to BookProgressData or AudioPlayerOpenParams, so the
     * receiver keeps its own default.
     */
    var offset = 0
    /**
     * Holds at most one listener that arrived before playback started; a later parked listener
     * replaces an earlier one.
     */
    var callback: BookInfoListener? = null
    var webNovelDataInfo = ""
        private set
    var readBookInfo: ReadBookInfo? = null
        private set
    /**
     * Is false after restoreFromBundle and true once startAudioPlayback begins. It decides whether
     * createBookInfo answers at once or parks its listener.
     */
    var inProgress = false

    open fun onUserId(userId: String) = Unit

    /**
     * Returning true tells createBookInfo to stop. In order, the cases are: missing ids (unless
     * type is 3), which gives a null result; not yet in progress, which parks the listener without
     * answering; and no local book, which gives a null result. Only false lets the build continue.
     */
    open fun checkPrerequisites(
        userId: String?,
        listener: BookInfoListener?,
        book: QuavaNex?
    ): Boolean {
        if (type != 3 &&
            (userId.isNullOrEmpty() || novelId.isNullOrEmpty() || bookId.isNullOrEmpty())
        ) {
            listener?.onBookInfoReady(null)
            return true
        }
        if (!inProgress) {
            callback = listener
            return true
        }
        // Looks up the novelId field, not the id the caller passed to createBookInfo.
        if (QuavaNexManager.getInstance().getBookForUser(novelId) == null) {
            listener?.onBookInfoReady(null)
            return true
        }
        return false
    }

    open fun markInProgress() {
        inProgress = true
    }

    open fun processReadBookInfo(readBookInfo: ReadBookInfo): ReadBookInfo? = readBookInfo

    open fun onBookInfoMissing() = Unit

    /** Loads the book's own data (album, chapters) for types that need it before playback. */
    open fun loadNovelInfo() = Unit

    /**
     * Returns (chapter index, ready flag). The default pair leaves ready false, so the base class
     * answers null. Returning null aborts createBookInfo without notifying the listener, so an
     * override that returns null must answer the listener itself.
     */
    open fun resolveReadingProgress(
        listener: BookInfoListener,
        progressFromBook: NovelReadingProgress?,
        book: QuavaNex
    ): Pair<Int?, Boolean?>? = Pair(null, null)

    open fun createPlaybackListener(): ListenerDispatcher? = null

    open fun createBookInfo(sqNovelId: String?, bookId: String?, listener: BookInfoListener) {
        val userId = LoginManager.getInstance().getUserId()
        val book = QuavaNexManager.getInstance().getBookForUser(sqNovelId)
        if (checkPrerequisites(userId, listener, book)) return

        readBookInfo = ReadBookInfo(NovelPayInfo()).apply {
            setUserId(userId)
            setBookId(bookId)
            setBookName(book.getTitle())
            setBookSourceId(sqNovelId)
            setType(this@AudioBookInfoAssembler.type)
            setSubType(mapTargetType(this@AudioBookInfoAssembler.type))
            setImageUrl(book.getCover())
        }
        // From here on, book is dereferenced without a null check, so checkPrerequisites must
        // already have confirmed it exists.
        val progress = resolveReadingProgress(listener, book.getLastReadingChapter(), book) ?: return

        val ready = progress.second ?: false
        val progressIndex = progress.first ?: 0

        val progressData = BookProgressData().apply {
            setOffsetType(1)
            // Example: chapterId "c1", ready true, index 4 and offset -1 give cid c1, index 4 and
            // no offset. An empty chapterId or ready false reports null, and because apply is
            // inline, the return exits createBookInfo with readBookInfo left without progress
            // data.
            if (!TextUtils.isEmpty(chapterId) && ready) {
                setCid(chapterId)
                setChapterIndex(progressIndex)
                if (this@AudioBookInfoAssembler.offset >= 0) {
                    setOffset(this@AudioBookInfoAssembler.offset)
                }
            } else {
                listener.onBookInfoReady(null)
                return
            }
        }
        readBookInfo?.setBookProgressData(progressData)
        // The controller receives the book only after progress data is attached, so it never sees
        // a half-built entry from this path.
        NovelAudioController.getInstance().setBookInfo(readBookInfo)
        NovelAudioController.getInstance().setAudioSource(sqNovelId)

        // Remember the current book so it can be restored when the player is reopened
        if (novelType != 0) {
            // The keys mirror restoreFromBundle: "novelId" stores the source id and "sqNovelId"
            // stores bookId, which is read back into bookId.
            val json = JSONObject().apply {
                put("novelId", sqNovelId ?: "")
                put("offset", offset)
                put("chapterId", chapterId ?: "")
                put("sqNovelId", bookId ?: "")
                put("novelType", novelType)
                put("imageUrl", readBookInfo?.getImageUrl() ?: "")
            }
            SharedPrefsUtil.putString(
                "default_norveza_sp",
                "history_book_info",
                json.toJSONString()
            )
        }
        listener.onBookInfoReady(readBookInfo)
    }

    /**
     * Clearing callback before launching means each parked listener gets at most one replay, even
     * if this method runs twice.
     */
    fun deliverPendingCallback() {
        val listener = callback
        if (listener != null) {
            callback = null
            launchIoThread { createBookInfo(novelId, bookId, listener) }
        }
    }

    open suspend fun prepareAndPlay(context: AudioBookContext?) {
        // Types 3 to 7 start without ids. Every other type needs both novelId and bookId, or the
        // shared player is stopped instead.
        if (type == 3 ||
            type == 4 ||
            type == 5 ||
            type == 6 ||
            type == 7 ||
            !novelId.isNullOrEmpty() && !bookId.isNullOrEmpty()
        ) {
            startAudioPlayback(context)
        } else {
            AudioBookPipeline.player?.stop()
        }
    }

    suspend fun startAudioPlayback(context: AudioBookContext?) {
        // Sets inProgress before anything else, so a createBookInfo call made during playback
        // builds immediately instead of parking.
        markInProgress()
        val userId = LoginManager.getInstance().getUserId()
        // The !! throws when no user is logged in, after inProgress has already been set.
        onUserId(userId!!)
        FreeTimeManager.getInstance()
            .setLocalFreeTimeEnabled(CmsConfig.getBoolean("cms_novel_listen_local_free_time", true))
        AudioCommercialManager.getInstance().onPlayStart(this.bookId, true)

        val openParams = AudioPlayerOpenParams().apply {
            setBookInfo(readBookInfo)
            setBookId(bookId)
            setBookType(type)
            setQuarkNovelType(novelType)
            setOffsetType(1)
            // An explicit chapterId wins. Otherwise the local book's last reading chapter and its
            // reading index are used, and if there is no record neither value is set.
            if (!TextUtils.isEmpty(chapterId)) {
                setChapterId(chapterId)
                if (offset >= 0) {
                    setOffset(offset)
                }
            } else {
                val progress = QuavaNexManager.getInstance().getBookForUser(novelId)
                    ?.getLastReadingChapter()
                if (progress != null) {
                    setChapterId(progress.getChapterId())
                    setOffset(progress.getReadingIndex())
                }
            }
        }
        // Without a context, the player is not opened, but the free-time flag and the play-start
        // notice above have already been applied.
        if (context != null) {
            AudioBookPipeline.player?.open(openParams, context, true, false)
        }
    }

    suspend fun restoreFromBundle(data: DataMap) {
        PodcastHandleManager.getInstance().markRequesting(true)
        PodcastHandleManager.getInstance().reset()

        novelId = data.getString("novelId", null)
        bookId = data.getString("sqNovelId", "")
        novelType = data.getInt("novelType", 0)
        // The playback type is derived from novelType here, but a restored ReadBookInfo overrides
        // it below.
        type = mapSourceType(novelType)

        val quavaNex = QuavaNexManager.getInstance().getBookForUser(novelId)
        quavaNex?.getLastReadingChapter()?.let { progress ->
            chapterId = progress.getChapterId()
            offset = progress.getReadingIndex()
        }

        data.getString("from", null)
        readBookInfo = data.getTyped("audio_book_info", ReadBookInfo::class.java)

        // Fall back to the last remembered book when none was passed in
        if (novelType == 66 && readBookInfo == null) {
            try {
                val cached = SharedPrefsUtil.getString("default_norveza_sp", "history_book_info", "")
                // An empty cache skips the rebuild, and readBookInfo stays null unless the next
                // step fills it.
                if (!cached.equals("")) {
                    val cachedBookInfo = Gson().fromJson(cached, ReadBookInfo::class.java)
                    val book = QuavaNexManager.getInstance().getBookForUser(novelId)
                    readBookInfo = ReadBookInfo(PayInfo()).apply {
                        setUserId(cachedBookInfo?.getUserId())
                        setBookId(this@AudioBookInfoAssembler.bookId)
                        setBookName(book?.getTitle())
                        setBookSourceId(this@AudioBookInfoAssembler.novelId)
                        setType(this@AudioBookInfoAssembler.type)
                        setSubType(mapTargetType(this@AudioBookInfoAssembler.type))
                        setImageUrl(book?.getCover())
                    }
                }
                // Whenever bookId is non-null, the result of buildReadBookInfo replaces whatever
                // was just built. Any exception leaves readBookInfo as it was at that moment.
                bookId?.let { readBookInfo = buildReadBookInfo(it) }
            } catch (ignore: Exception) {
            }
        }

        webNovelDataInfo = data.getString("webNovelDataInfo", null)
        if (type == 7) {
            // For type 7, the track id from the bundle overrides the chapter taken from reading
            // progress.
            chapterId = data.getString("trackId", null)
        }

        val info = readBookInfo
        if (info != null) {
            // The processReadBookInfo hook may return null, which leaves bookId and novelId null
            // as well.
            type = info.getType()
            readBookInfo = processReadBookInfo(info)
            bookId = readBookInfo?.getBookId()
            novelId = readBookInfo?.getBookSourceId()

            val nb = QuavaNexManager.getInstance().getBookForUser(novelId)
            if (nb != null) {
                // A local bookshelf record takes precedence for bookId, the title and the cover.
                bookId = nb.getSourceBookId()
                readBookInfo?.setBookName(nb.getTitle())
                readBookInfo?.setImageUrl(nb.getCover())
                nb.getTitle()
                nb.getIntro()
            }
        } else {
            onBookInfoMissing()
        }
        // Clearing the flag here makes the next createBookInfo park its listener until
        // startAudioPlayback runs.
        inProgress = false
    }
}
