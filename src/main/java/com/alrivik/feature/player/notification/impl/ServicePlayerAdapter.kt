/*
 * Connects a slide-video page to a media notification by following the page's current item store.
 * It copies the title, play status, position, duration, cover and previous/next availability into
 * one notification state flow. It also turns notification buttons into store dispatches or page
 * calls. The init block collects the page's item stores on a main-thread scope, and each new store
 * replaces a per-item scope whose collectors each write one part of the shared MutableStateFlow.
 * Control methods report a stat event, then act on the last bound store, while track changes go
 * through the page controller. release cancels both scopes.
 */
package com.alrivik.feature.player.notification.impl

import android.content.Context
import android.graphics.Bitmap
import appcontext.AppContextHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bririlin.browser.R
import com.bririlin.kmp.base.kmp_base.collectFlow
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayActionStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayerSeekSource
import com.bririlin.kmp.kmp_clouddrive.video.model.UserSeekType
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.PlayerSeekAction
import com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller.SlideVideoPageView
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.alrivik.feature.player.notification.api.PlayingStatus
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoToolStat
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import mediasession.PlayerController
import notification.PlayerNotificationState
import mediasession.PlayerSession
import app.cloudplayer.control.CloudPlayerControls
import app.player.reducers.PlayerItemPatch
import stat.StatReporter.UtReporter
import util.FontUtils

/**
 * Service 层的播放器适配器：收集当前条目 Store 与页面状态（标题、播放状态、进度、时长、封面、上下集），
 * 转发给 [stateFlow] 供通知栏使用，并处理通知栏的播放控制操作。
 */
class ServicePlayerAdapter(
    private val viewModel: SlideVideoPageView
) : PlayerController,
    PlayerSession{

    /**
     * Every collector writes with copy() of the current value, so each one changes only its own
     * fields. All of them run on the main dispatcher, so these read-copy-write steps never
     * interleave with each other.
     */
    private val mutableState = MutableStateFlow(PlayerNotificationState())
    override val stateFlow: StateFlow<PlayerNotificationState> = mutableState.asStateFlow()

    /**
     * Lives as long as the adapter and is cancelled only in release. It hosts the single collector
     * of the page's item stores.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /**
     * The store being mirrored now. It is null before the first emission and after a null
     * emission, and every control method that needs it returns early while it is null.
     */
    private var itemStore : Store<CloudPlayerItemState>? = null
    private var itemScope : CoroutineScope? = null
    /**
     * Caches the fallback cover so the drawable is decoded once and then reused for every later
     * item. It stays null after a failed load, so the next call tries again.
     */
    private var quarkCover: Bitmap? = null

    init {
        scope.launch {
            // collectItem does not suspend, so each emission rebinds at once and the collector is
            // free for the next store.
            viewModel.itemStoresFlow.collect { store ->
                collectItem(store)
            }
        }
    }

    private fun collectItem(store: Store<CloudPlayerItemState>?) {
        // A store that is emitted again with the same identity is ignored, so its collectors are
        // not restarted. A null or different store tears down the old per-item scope. The fields
        // already in mutableState are not reset, so the previous title or cover stays until the
        // new collectors overwrite it.
        if (store == null || store !== itemStore) {
            itemScope?.cancel()
            itemScope = null
            itemStore = null
            if (store != null) {
                // Uses Main.immediate because collectItem is called on the main thread. Each
                // launch therefore starts running at once until its first suspension, and the
                // store's current values reach mutableState before this call returns.
                itemScope = CoroutineScope(
                    Dispatchers.Main.immediate + SupervisorJob()
                ).apply {
                    // Set inside apply so that itemStore and itemScope always change together.
                    itemStore = store
                    launch {
                        store.stateFlow.map { it.fileModel?.fileName }.distinctUntilChanged().collect { title ->
                            mutableState.value = mutableState.value.copy(title = title)
                        }
                    }

                    launch {
                        // collectLatest cancels the pending 400 ms delay when a new status
                        // arrives. For example, if PLAYING is followed 200 ms later by buffering,
                        // Playing and then Loading are written, and only Loading receives the
                        // delayed second write.
                        store.stateFlow.map { it.playStatus to it.loadingStatus }.distinctUntilChanged().collectLatest { (status, isBuffering) ->
                            var newStatus = when (status) {
                                PlayStatus.PLAYING -> PlayingStatus.Playing
                                PlayStatus.WAITING, PlayStatus.PRELOAD -> PlayingStatus.Loading
                                else -> PlayingStatus.Paused
                            }
                            // Buffering overrides the mapped status, so PLAYING with loadingStatus
                            // true is shown as Loading.
                            if (isBuffering) {
                                newStatus = PlayingStatus.Loading
                            }
                            mutableState.value = mutableState.value.copy(playingStatus = newStatus)
                            delay(400)
                            // The status is the same as in the first write, but refreshCount goes
                            // up by one. That makes the copy unequal to the current value, so the
                            // StateFlow emits again and consumers get a second update after the
                            // delay.
                            mutableState.value = mutableState.value.copy(playingStatus = newStatus, refreshCount = mutableState.value.refreshCount + 1)
                        }
                    }
                    launch {
                        store.stateFlow.map { it.curPosition }.distinctUntilChanged().collect { position ->
                            mutableState.value = mutableState.value.copy(progress = position)
                        }
                    }

                    launch {
                        store.stateFlow.map { it.curDuration }.distinctUntilChanged().collect { duration ->
                            mutableState.value = mutableState.value.copy(duration = duration)
                        }
                    }

                    // Cover image
                    launch {
                        // Read only once, when the item is bound, so later changes to the file
                        // model do not reload the cover. previewUrl comes first, then thumbnail,
                        // then bigThumbnail, which may itself be null or empty.
                        val fileModel = store.stateFlow.value.fileModel
                        val previewUrl = fileModel?.let {
                            if (!it.previewUrl.isNullOrEmpty()) {
                                it.previewUrl
                            } else if (!it.thumbnail.isNullOrEmpty()) {
                                it.thumbnail
                            } else {
                                it.bigThumbnail
                            }
                        }
                        // Items that are not part of a series never load a network image and fall
                        // back to the bundled drawable or to null.
                        val isSeries = viewModel.pageStore.stateFlow.value.sceneData?.seriesId?.isNotEmpty() == true
                        val cover = loadThumbnail(previewUrl, isSeries)
                        mutableState.value = mutableState.value.copy(cover = cover)
                    }
                    launch {
                        // Runs inside the per-item scope, so it restarts on every item switch even
                        // though it reads the page store.
                        viewModel.pageStore.stateFlow.map { it.playTabListState.currentIndex to it.playTabListState.currentPlayList }.collectFlow { (playItem, pageState) ->
                            val playListIndex = pageState.playList.indexOfFirst {
                                playItem?.fileModel?.uniqueId == it.fileModel.uniqueId
                            }
                            val hasPrevious = playListIndex > 0
                            val hasNext = playListIndex < pageState.playList.lastIndex
                            mutableState.value = mutableState.value.copy(hasPrevious = hasPrevious, hasNext = hasNext)
                        }
                    }
                }
            }
        }
    }

    /**
     * Stops every collector so no more state is emitted. Neither itemStore nor the cached cover is
     * cleared.
     */
    fun release() {
        scope.cancel()
        itemScope?.cancel()
    }

    /**
     * Compares by identity, which lets a caller tell whether this adapter already serves a given
     * page instance.
     */
    fun isBoundTo(pageController: SlideVideoPageView): Boolean {
        return viewModel === pageController
    }

    /**
     * The stat is sent before the store check, so it is reported even when no store is bound.
     */
    override fun seekForward(intervalSec: Int) {
        val pageController = viewModel
        pageController.playerController?.let {
            val params = KmpVideoUtStatHelper.buildBaseParams(it)
            params["file_type"] = "video"
            UtReporter.report(VideoToolStat.musicNotiBarForward, params)
        }
        // The local copy shadows the field, so all three dispatches go to the same store even if a
        // rebind happens in between.
        val itemStore = itemStore ?: return
        val currentDuration = itemStore.stateFlow.value.curPosition
        // Positions are in milliseconds and the arithmetic is in Int. For example, position 50_000
        // with interval 10 gives 60_000, which is capped to 55_000 if curDuration is 55_000.
        val targetDuration = (currentDuration + intervalSec * 1_000).coerceAtMost(itemStore.stateFlow.value.curDuration)
        // Order: show the target as the current position, then seek, then clear the buffering flag.
        itemStore.dispatch(
            PlayerItemPatch(
                curPosition = targetDuration
            )
        )
        itemStore.dispatch(PlayerSeekAction(targetDuration, PlayerSeekSource.ByUser(UserSeekType.NOTIFICATION), true))
        itemStore.dispatch(PlayerItemPatch(loadingStatus = false))
    }

    override fun seekBackward(intervalSec: Int) {
        val pageController = viewModel
        pageController.playerController?.let {
            val params = KmpVideoUtStatHelper.buildBaseParams(it)
            params["file_type"] = "video"
            UtReporter.report(VideoToolStat.musicNotiBarBackward, params)
        }
        val itemStore = itemStore ?: return
        val currentDuration = itemStore.stateFlow.value.curPosition
        // Floors at zero. For example, position 3_000 with interval 10 gives -7_000, which becomes
        // 0.
        val targetDuration = (currentDuration - intervalSec * 1_000).coerceAtLeast(0)
        itemStore.dispatch(
            PlayerItemPatch(
                curPosition = targetDuration
            )
        )
        itemStore.dispatch(PlayerSeekAction(targetDuration, PlayerSeekSource.ByUser(UserSeekType.NOTIFICATION), true))
        itemStore.dispatch(PlayerItemPatch(loadingStatus = false))
    }

    override fun playPrevious() {
        val pageController = viewModel
        pageController.playerController?.let {
            val params = KmpVideoUtStatHelper.buildBaseParams(it)
            params["file_type"] = "video"
            UtReporter.report(VideoToolStat.musicNotiBarPrevious, params)
        }
        // A null previous item means the list has no earlier entry, so only the stat is sent.
        pageController.getPrevPlayItem()?.let { item ->
            pageController.changePlayingVideo(
                item,
                pageController.pageStore.stateFlow.value.playTabListState.currentPlayTab
            )
            // The patch goes to the new item's own store, looked up from the page. The itemStore
            // field changes only when itemStoresFlow emits.
            val itemStore = pageController.getItemStore(item)
            if (itemStore != null) {
                itemStore.dispatch(PlayerItemPatch(103004))
            }
        }
    }

    override fun playNext() {
        val pageController = viewModel
        pageController.playerController?.let {
            val params = KmpVideoUtStatHelper.buildBaseParams(it)
            params["file_type"] = "video"
            UtReporter.report(VideoToolStat.musicNotiBarNext, params)
        }
        pageController.getNextPlayItem()?.let { item ->
            pageController.changePlayingVideo(
                item,
                pageController.pageStore.stateFlow.value.playTabListState.currentPlayTab
            )
            val itemStore = pageController.getItemStore(item)
            if (itemStore != null) {
                itemStore.dispatch(PlayerItemPatch(103004))
            }
        }
    }

    override fun seekTo(position: Long) {
        val pageController = viewModel
        pageController.playerController?.let {
            val params = KmpVideoUtStatHelper.buildBaseParams(it)
            params["file_type"] = "video"
            UtReporter.report(VideoToolStat.musicNotiBarSeek, params)
        }
        val itemStore = itemStore ?: return
        // coerceIn needs curDuration to be at least 0, because it throws when the maximum is below
        // the minimum. A request of -500 becomes 0, and one past the end becomes curDuration.
        val duration = position.toInt().coerceIn(0, itemStore.stateFlow.value.curDuration)
        // Uses the same order as the seeks: patch the position, dispatch the seek from the
        // notification source, then clear buffering.
        itemStore.dispatch(PlayerItemPatch(curPosition = duration))
        itemStore.dispatch(PlayerSeekAction(duration, PlayerSeekSource.ByUser(UserSeekType.NOTIFICATION), true))
        itemStore.dispatch(PlayerItemPatch(loadingStatus = false))
    }

    override fun play() {
        // Unlike the seek methods, this returns before the stat, so nothing is reported without a
        // bound store.
        val itemStore = itemStore ?: return
        val pageController = viewModel
        pageController.playerController?.let {
            val params = KmpVideoUtStatHelper.buildBaseParams(it)
            params["file_type"] = "video"
            UtReporter.report(VideoToolStat.musicNotiBarPlay, params)
        }
        itemStore.postEffect(PlayerIntent.RequestUpdatePlayStatus(PlayActionStatus.PLAY))
    }

    override fun pause() {
        val itemStore = itemStore ?: return
        val playStatus = itemStore.stateFlow.value.playStatus
        // Acts only while PLAYING. Paused, waiting or preloading items ignore pause and send no
        // stat.
        if (playStatus == PlayStatus.PLAYING) {
            val pageController = viewModel
            pageController.playerController?.let {
                val params = KmpVideoUtStatHelper.buildBaseParams(it)
                params["file_type"] = "video"
                UtReporter.report(VideoToolStat.musicNotiBarPause, params)
            }
            CloudPlayerControls.resetAndPause(itemStore)
        }
    }

    override fun togglePlayPause() {
        val itemStore = itemStore ?: return
        val playStatus = itemStore.stateFlow.value.playStatus
        // Any status other than PLAYING, including WAITING and PRELOAD, takes the play branch.
        if (playStatus == PlayStatus.PLAYING) {
            val pageController = viewModel
            pageController.playerController?.let {
                val params = KmpVideoUtStatHelper.buildBaseParams(it)
                params["file_type"] = "video"
                UtReporter.report(VideoToolStat.musicNotiBarPause, params)
            }
            CloudPlayerControls.resetAndPause(itemStore)
        } else {
            val pageController = viewModel
            pageController.playerController?.let {
                val params = KmpVideoUtStatHelper.buildBaseParams(it)
                params["file_type"] = "video"
                UtReporter.report(VideoToolStat.musicNotiBarPlay, params)
            }
            itemStore.postEffect(PlayerIntent.RequestUpdatePlayStatus(PlayActionStatus.PLAY))
        }
    }

    private suspend fun loadThumbnail(coverUrl: String?, isSeries: Boolean): Bitmap? {
        // On Android 13 and later the bundled drawable is tried whenever no series cover loads.
        // Older versions get null instead, and those covers are smaller with rounded corners.
        return if (MediaNotificationManager.isAndroid13OrLater()) {
            loadThumbnailMediaStyle(coverUrl, isSeries)
        } else {
            loadThumbnailNormal(coverUrl, isSeries)
        }
    }

    private suspend fun loadThumbnailMediaStyle(coverUrl: String?, isSeries: Boolean): Bitmap? {
        // An empty URL or a non-series item goes straight to the bundled square cover at
        // COVER_SIZE.
        if (coverUrl.isNullOrEmpty() || !isSeries) {
            return loadQuarkCover(COVER_SIZE)
        }
        return try {
            loadCDImage(coverUrl, COVER_SIZE, 0)
        } catch (e: Exception) {
            loadQuarkCover(COVER_SIZE)
        }
    }

    private suspend fun loadThumbnailNormal(coverUrl: String?, isSeries: Boolean): Bitmap? {
        if (coverUrl.isNullOrEmpty() || !isSeries) return null
        return try {
            loadCDImage(coverUrl, THUMB_SIZE, CORNER_RADIUS)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
    }

    private suspend fun loadCDImage(url: String, size: Int, radius: Int): Bitmap? {
        // The Cookie and Referer headers come from CloudDriveCookieModel and are attached to this
        // one request through GlideUrl.
        val headers = LazyHeaders.Builder().apply {
            addHeader("Cookie", CloudDriveCookieModel.getInstance().getKuusCookie(0))
            addHeader("Referer", CloudDriveCookieModel.getReferer())
        }.build()
        val glideUrl = GlideUrl(url, headers)
        // With no application context the method returns null instead of throwing.
        val context = AppContextHolder.getContext() ?: return null
        // A radius above zero adds rounded corners after the center crop. The media-style path
        // passes 0 and gets a plain square.
        val transform: Transformation<Bitmap> = if (radius > 0) {
            MultiTransformation(CenterCrop(), RoundedCorners(radius))
        } else {
            CenterCrop()
        }
        // submit().get() blocks until Glide finishes, so it runs on the IO dispatcher. Load
        // failures throw out of here and are caught by the callers.
        return withContext(Dispatchers.IO) {
            Glide.with(context).asBitmap()
                .load(glideUrl)
                .override(size, size)
                .transform(transform)
                .submit()
                .get()
        }
    }

    private suspend fun loadQuarkCover(size: Int): Bitmap? {
        // A cache hit ignores size, so the first successful size is the one reused. Every caller
        // here passes COVER_SIZE.
        quarkCover?.let { return it }
        quarkCover = withContext(Dispatchers.IO) {
            try {
                val resId = R.drawable.cd_media_quark_cover
                val context: Context? = AppContextHolder.getContext()
                // A missing context returns null from this block, which leaves the cache empty so
                // a later call can retry.
                if (context == null) return@withContext null
                withContext(Dispatchers.IO) {
                    Glide.with(context).asBitmap()
                        .load(resId)
                        .override(size, size)
                        .transform(CenterCrop())
                        .submit()
                        .get()
                }
            } catch (_: Exception) {
                null
            }
        }
        return quarkCover
    }

    companion object {
        /**
         * These pixel sizes are converted from dp once, when the companion object is initialized.
         */
        private val THUMB_SIZE = FontUtils.dpToPx(66)
        private val CORNER_RADIUS = FontUtils.dpToPx(10)
        private val COVER_SIZE = FontUtils.dpToPx(100)
    }

}
