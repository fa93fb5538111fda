/*
 * Feeds a ViewPager2 with one full-page CDMediaPlayer per PlayItem of the current tab and keeps
 * playback tied to the selected page. updatePlayList swaps in a new list and diffs it against the
 * old one by resolved file id. The attach, detach and recycle callbacks bind and unbind each
 * holder's player to the item's store from the view model. pageChangeCallback reports the scroll
 * state, rebinds the selected page, realigns after a programmatic scroll that landed on the wrong
 * item and asks the view model to switch the playing video. A standalone player (playerSurface) is
 * created when the selected page has no holder, and is released when any holder attaches, on
 * resume, on reset and on destroy.
 */
package com.alrivik.feature.player

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayItem
import com.bririlin.kmp.kmp_clouddrive.video.PlayListState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.isFullScreenPortrait
import com.bririlin.kmp.kmp_clouddrive.video.model.DownUpScrollWay
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayActionStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo
import com.bririlin.kmp.kmp_clouddrive.video.repository.RepositoryFactory
import com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller.SlideVideoPageView
import com.bririlin.kmp.kmp_clouddrive.video.util.CloudGuestChecker
import com.alrivik.feature.player.clouddrvie.CDMediaPlayer
import com.alrivik.feature.player.utils.screeninteraction.ScreenInteractionState
import app.cloudplayer.control.CloudPlayerControls
import app.player.reducers.PlayerItemPatch
import app.player.reducers.UpdatePlayerStateReducer
import player.cms.PlayerCmsFlags
import analytics.Analytics
import analytics.AnalyticsKey
import logging.LogLevel2
import logging.Logger2
import cms.CmsConfig
import screen.ScreenUtils
import kotlin.math.abs

/**
 * Page-level state is read from viewModel.pageStore and per-item state from
 * viewModel.getItemStoreFor. viewPager supplies the context and lifecycle, and its first child is
 * treated as the inner RecyclerView when searching for live holders.
 */
@SuppressLint("LongLogTag")
class SeriesVideoPagingAdapter(
    private val viewModel: SlideVideoPageView,
    private val viewPager: androidx.viewpager2.widget.ViewPager2
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val logTag = "SeriesVideoPagingDataAdapter"
    /**
     * Replaced as a whole in updatePlayList, never changed in place. Callbacks index it by layout
     * or adapter position and mostly use getOrNull, because a stale position can fall outside the
     * current list.
     */
    private var playItems = listOf<PlayItem>()
    /**
     * Tab from the last updatePlayList; changePlayingVideo does nothing while it is still null.
     */
    private var currentTab: TabInfo? = null
    /**
     * Page the current drag started from; -1 until the first drag, and maybeShowSwipeTip ignores
     * that value.
     */
    private var lastPosition: Int = -1
    /**
     * Set by markPendingScroll and cleared by the next onPageSelected that gets past skipSelect,
     * whether or not it realigns.
     */
    private var pendingScroll: Boolean = false
    /**
     * Player living outside the RecyclerView; at most one exists, because bindPlayer and
     * bindPlayerAt both call releasePlayer before creating a new one.
     */
    private var playerSurface: CDMediaPlayer? = null
    /**
     * Set just before the realigning SetCurrentItemRunnable is posted, so the onPageSelected it
     * causes returns at once and clears the flag.
     */
    private var skipSelect: Boolean = false
    private var suppressPlayer: Boolean = false

    init {
        // With stable ids, RecyclerView uses the per-file values from getItemId to match holders
        // to items across notifyDataSetChanged.
        setHasStableIds(true)
    }

    /**
     * Unbinds before detaching and then nulls the field, so a second call does nothing through the
     * safe calls.
     */
    private fun releasePlayer() {
        playerSurface?.unbindStore()
        playerSurface?.detach()
        playerSurface = null
    }

    /**
     * True when the page parameters carry this bFrom value; the result picks the id mode passed to
     * FileIdUtil.resolveFileId in the diff, in getItemId and in the attach check.
     */
    private fun isFromSeriesSource(): Boolean = viewModel.pageParams.bFrom == 103110

    /**
     * Cast and the two small float modes count as on screen only while the device screen is on;
     * FloatAudio, FullScreen and SeriesPlay never do. A true result stops bindPlayer and
     * bindPlayerAt from creating a standalone player, and makes onViewAttachedToWindow switch an
     * inactive user's holder to background play.
     */
    private fun isFloatingDisplayOnScreen(status: com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus): Boolean {
        return when (status) {
            is com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus.Cast,
            is com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus.FloatLittle,
            is com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus.FloatMini -> ScreenUtils.isScreenOn(viewPager.context)
            is com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus.FloatAudio,
            is com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus.FullScreen,
            is com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus.SeriesPlay -> false
        }
    }

    /**
     * Returns false at once when the CMS flag is off or the pager's first child is not a
     * RecyclerView. Otherwise it checks the standalone player first, then every holder currently
     * laid out.
     */
    fun hasPlayerFor(itemStore: Store<CloudPlayerItemState>): Boolean {
        if (!PlayerCmsFlags.isApolloLoadCoroutineOptEnabled()) return false
        if (playerSurface?.isBoundTo(itemStore) == true) return true
        val recyclerView = viewPager.getChildAt(0) as? RecyclerView ?: return false
        for (i in 0 until recyclerView.childCount) {
            val holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i))
            if (holder is PlayerViewHolder && holder.player.isBoundTo(itemStore)) return true
        }
        return false
    }

    /**
     * Tells the next onPageSelected that the caller started this page change, which enables the
     * needRealign check there.
     */
    fun markPendingScroll() {
        pendingScroll = true
    }

    /**
     * Creates a new standalone player for playItem only when no floating display is on screen, no
     * drag is in progress and the host lifecycle is exactly CREATED; otherwise it returns and
     * leaves any existing player in place. The store is bound before attach. A PLAY request is
     * posted only when the store is resuming and not already paused.
     */
    fun bindPlayer(playItem: PlayItem) {
        playItem.fileModel.fileName
        val currentLifecycleState = (viewPager.context as? LifecycleOwner)?.lifecycle?.currentState
        playerSurface.toString()
        currentLifecycleState.toString()
        if (!isFloatingDisplayOnScreen(viewModel.pageStore.stateFlow.value.displayStatus) && !suppressPlayer) {
            val isCreated = (viewPager.context as? LifecycleOwner)?.lifecycle?.currentState == Lifecycle.State.CREATED
            if (!isCreated) return

            val itemStore = viewModel.getItemStoreFor(playItem)
            releasePlayer()
            val player = CDMediaPlayer(viewPager.context, viewModel.pageStore, true).also { playerSurface = it }
            val playIndex = playItems.indexOfFirst { it.fileModel.uniqueId == playItem.fileModel.uniqueId }
            player.bindStore(itemStore, false)
            player.attach()
            if (itemStore.stateFlow.value.resume && itemStore.stateFlow.value.playStatus != PlayStatus.PAUSED) {
                itemStore.postEffect(PlayerIntent.RequestUpdatePlayStatus(PlayActionStatus.PLAY))
            }
        }
    }

    /**
     * Null when the list is empty or the pager position lies beyond it.
     */
    fun getCurrentPlayItem(): PlayItem? {
        return playItems.getOrNull(viewPager.currentItem)
    }

    /**
     * Same search order as hasPlayerFor, but asks each player whether it is playing the given
     * store.
     */
    fun isPlayingStore(itemStore: Store<CloudPlayerItemState>): Boolean {
        if (!PlayerCmsFlags.isApolloLoadCoroutineOptEnabled()) return false
        if (playerSurface?.isPlaying(itemStore) == true) return true
        val recyclerView = viewPager.getChildAt(0) as? RecyclerView ?: return false
        for (i in 0 until recyclerView.childCount) {
            val holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i))
            if (holder is PlayerViewHolder && holder.player.isPlaying(itemStore)) return true
        }
        return false
    }

    /**
     * playItems is replaced before dispatchUpdatesTo, so the binds triggered by the notifications
     * read the new list while the diff still compares against the old reference. The diff runs
     * synchronously on the calling thread. An item whose resolved file id is unchanged yields no
     * change event, even if its other fields differ.
     */
    fun updatePlayList(data: PlayListState, tabInfo: TabInfo) {
        currentTab = tabInfo
        val oldList = playItems
        val newList = data.playList
        val playListForDiff = ArrayList<PlayItem>()
        playListForDiff.addAll(data.playList)
        playItems = playListForDiff
        val diffResult = DiffUtil.calculateDiff(PlayListDiffCallback(oldList, newList, isFromSeriesSource()))
        diffResult.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int = playItems.size

    /**
     * Falls back to the default id when the position is out of range or the store has no
     * fileModel. Outside guest pages it also falls back for guests and for stores holding preview
     * save data. Otherwise the id is the hash of the resolved file id, so the same file keeps its
     * id across list updates.
     */
    override fun getItemId(position: Int): Long {
        val item = playItems.getOrNull(position) ?: return super.getItemId(position)
        val store = viewModel.getItemStoreFor(item)
        val useStableId = CloudGuestChecker.isGuestPage(viewModel.pageStore.stateFlow.value)
        if (!useStableId) {
            if (CloudGuestChecker.isGuest(viewModel.pageStore.stateFlow.value)) return super.getItemId(position)
            if (store.stateFlow.value.videoPreviewSaveData != null) return super.getItemId(position)
        }
        val file = store.stateFlow.value.fileModel ?: return super.getItemId(position)
        return FileIdUtil.resolveFileId(file, isFromSeriesSource()).hashCode().toLong()
    }

    /**
     * The position is kept in the view's tag. Only a holder that is already attached is bound
     * here; a holder that is not yet attached is bound in onViewAttachedToWindow.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as PlayerViewHolder
        val playItem = playItems[position]
        val itemStore = viewModel.getItemStoreFor(playItem)
        viewHolder.itemView.tag = Integer.valueOf(position)
        if (viewHolder.itemView.isAttachedToWindow) {
            viewHolder.player.bindStore(itemStore, false)
            viewHolder.player.attach()
        }
        Logger2.info(LogLevel2.DEFAULT, logTag, "onBindViewHolder: ${playItem.fileModel.fileName}---$position")
    }

    /**
     * Holder players are built without the third constructor argument that the standalone players
     * pass as true.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val renderView = CDMediaPlayer(parent.context, viewModel.pageStore)
        // Each page fills the pager.
        renderView.setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return PlayerViewHolder(renderView)
    }

    /**
     * Only the standalone player is released here; holder players are unbound in the detach and
     * recycle callbacks.
     */
    fun onDestroy() {
        releasePlayer()
    }

    /**
     * Drops the standalone player and rebinds every page, so each attached holder binds its item's
     * store again (a reset the page deferred while it was paused).
     */
    fun resetPlayers() {
        releasePlayer()
        notifyDataSetChanged()
    }

    /**
     * Drops the standalone player, so only holder players stay bound until bindPlayer or
     * bindPlayerAt creates a new one.
     */
    fun onResume() {
        releasePlayer()
    }

    /**
     * Steps run in order: release the standalone player, look up the item, optionally skip it,
     * bind, maybe enable background play, attach, show the surface, then request play and finally
     * post a pause reset.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        val viewHolder = holder as PlayerViewHolder
        super.onViewAttachedToWindow(viewHolder)
        releasePlayer()
        val position = viewHolder.layoutPosition
        val playItem = playItems.getOrNull(position) ?: return
        val itemStore = viewModel.getItemStoreFor(playItem) ?: return
        val pageState = viewModel.pageStore.stateFlow.value
        val currentPlayItem = pageState.playTabListState.currentIndex
        Logger2.info(LogLevel2.DEFAULT, logTag, "onViewAttachedToWindow-list ${playItems.size}----${viewHolder.layoutPosition}")
        Logger2.info(LogLevel2.DEFAULT, logTag, "onViewAttachedToWindow-current ${currentPlayItem?.fileModel?.fileName}")
        // -1 is ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT. With that limit, only the page matching
        // the page state's current item is bound here; other pages wait for onPageSelected.
        if (viewPager.offscreenPageLimit == -1) {
            val isCurrent = currentPlayItem?.fileModel?.uniqueId == playItem.fileModel.uniqueId
            if (!isCurrent) {
                Logger2.info(LogLevel2.DEFAULT, logTag, "onViewAttachedToWindow-repeat ${playItem.fileModel.fileName}")
                return
            }
        }
        // Example: the holder at 3 attaches while the pager sits on 2, and the page state's
        // current file resolves to another id, so this is true. The holder at the pager's own
        // position, or one showing the same file, gives false.
        val isDifferentItem = position != viewPager.currentItem &&
            currentPlayItem?.fileModel?.let { FileIdUtil.resolveFileId(it, isFromSeriesSource()) } != FileIdUtil.resolveFileId(playItem.fileModel, isFromSeriesSource())
        viewHolder.player.bindStore(itemStore, isDifferentItem)
        val isFloatingOnScreen = isFloatingDisplayOnScreen(viewModel.pageStore.stateFlow.value.displayStatus)
        val isScreenActive = ScreenInteractionState.instance.isUserActive()
        if (isFloatingOnScreen && !isScreenActive) {
            viewHolder.player.setBgPlay(true)
        }
        viewHolder.player.attach()
        Logger2.info(LogLevel2.DEFAULT, logTag, "onViewAttachedToWindow: ${playItem.fileModel.fileName}")
        // Only the current page's surface is shown here; neighbouring pages are handled by
        // updateSurfaceVisibility when a page is selected.
        if (CmsConfig.getBoolean("cms_cloud_talroro_limit_visible_surface", true) && position == viewPager.currentItem) {
            viewHolder.player.showSurface()
        }
        // Resume is checked twice: a PLAY request is posted when the store is resuming and not
        // paused. If the user had paused it, resetAndPause is posted to the pager's queue and runs
        // after this callback returns.
        if (itemStore.stateFlow.value.resume && itemStore.stateFlow.value.playStatus != PlayStatus.PAUSED) {
            itemStore.postEffect(PlayerIntent.RequestUpdatePlayStatus(PlayActionStatus.PLAY))
        }
        if (itemStore.stateFlow.value.resume && itemStore.stateFlow.value.userPause) {
            viewPager.post { CloudPlayerControls.resetAndPause(itemStore) }
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        val viewHolder = holder as PlayerViewHolder
        super.onViewDetachedFromWindow(viewHolder)
        val position = viewHolder.layoutPosition
        // The player is unbound even when the position is no longer in the list.
        val playItem = playItems.getOrNull(position)
        // Runs even when playItem is null; the item is only used for the log line.
        viewHolder.player.unbindStore()
        viewHolder.player.detach()
        Logger2.info(LogLevel2.DEFAULT, logTag, "onViewDetachedFromWindow: ${playItem?.fileModel?.fileName}")
    }

    /**
     * Repeats the unbind and detach from onViewDetachedFromWindow when RecyclerView recycles the
     * holder.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val viewHolder = holder as PlayerViewHolder
        super.onViewRecycled(viewHolder)
        val position = viewHolder.layoutPosition
        val playItem = playItems.getOrNull(position)
        viewHolder.player.unbindStore()
        viewHolder.player.detach()
        Logger2.info(LogLevel2.DEFAULT, logTag, "onViewRecycled: ${playItem?.fileModel?.fileName}")
    }

    class PlayListDiffCallback(
        private val oldList: List<PlayItem>,
        private val newList: List<PlayItem>,
        private val seriesMode: Boolean
    ) : DiffUtil.Callback() {
        /**
         * Equal ids always mean equal contents, so the diff emits only inserts, removes and moves,
         * never change notifications.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return areItemsTheSame(oldItemPosition, newItemPosition)
        }

        /**
         * Items match when their files resolve to the same id in the adapter's series mode at the
         * time of the update.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return FileIdUtil.resolveFileId(oldList[oldItemPosition].fileModel, seriesMode) ==
                FileIdUtil.resolveFileId(newList[newItemPosition].fileModel, seriesMode)
        }

        override fun getNewListSize(): Int = newList.size

        override fun getOldListSize(): Int = oldList.size
    }

    /**
     * Page change logic that reads and writes the adapter's suppressPlayer, lastPosition,
     * pendingScroll and skipSelect flags.
     */
    val pageChangeCallback = object : androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            // The scroll state value is stored as the page scroll state.
            viewModel.pageStore.dispatch(UpdatePlayerStateReducer(null, pageScrollState = state))
            // SCROLL_STATE_SETTLING has no branch and leaves the flags unchanged.
            when (state) {
                androidx.viewpager2.widget.ViewPager2.SCROLL_STATE_DRAGGING -> {
                    // While a drag is in progress, bindPlayer and bindPlayerAt do nothing; the
                    // flag is cleared in onPageSelected or when scrolling goes idle. lastPosition records the page the
                    // drag started from, so maybeShowSwipeTip can tell a forward swipe.
                    suppressPlayer = true
                    lastPosition = viewPager.currentItem
                }
                androidx.viewpager2.widget.ViewPager2.SCROLL_STATE_IDLE -> {
                    suppressPlayer = false
                    // Posts to whichever store itemStoresFlow currently holds; nothing happens if
                    // it is null.
                    viewModel.itemStoresFlow.value?.postEffect(PlayerIntent.HideAiGenerating)
                }
            }
        }

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // The selection caused by the realign post is swallowed whole, with no binding, no
            // surface update and no changePlayingVideo.
            if (skipSelect) {
                skipSelect = false
                return
            }
            val pagePlayItem = playItems.getOrNull(position)
            val currentPlayItem = viewModel.pageStore.stateFlow.value.playTabListState.currentIndex
            // -1 when the page state's current item is not in the list, which blocks realigning.
            val currentIndex = playItems.indexOfFirst { it.fileModel.uniqueId == currentPlayItem?.fileModel?.uniqueId }
            // A programmatic page change landed on another item than the one the page state is playing
            val needRealign = pendingScroll && !suppressPlayer &&
                pagePlayItem != null && currentPlayItem != null &&
                pagePlayItem.fileModel.uniqueId != currentPlayItem.fileModel?.uniqueId &&
                currentIndex >= 0
            // Example: pendingScroll is set, no drag is active, page 5 shows item A, and the page
            // state plays B at index 2. A's holder is still bound below, then the pager is sent to
            // 2 and changePlayingVideo is skipped.
            val recyclerView = viewPager.getChildAt(0) as? RecyclerView
            if (CmsConfig.getBoolean("cms_cloud_talroro_limit_visible_surface", true)) {
                updateSurfaceVisibility(recyclerView, position)
            }
            // An existing holder is rebound in place; without one, a standalone player is tried,
            // and bindPlayerAt itself skips while dragging or floating.
            val holder = recyclerView?.findViewHolderForAdapterPosition(position)
            if (holder is PlayerViewHolder) {
                // An out-of-range position returns here, skipping the realign and
                // changePlayingVideo.
                val selectedItem = playItems.getOrNull(position) ?: return
                val itemStore = viewModel.getItemStoreFor(selectedItem)
                holder.player.bindStore(itemStore, false)
                holder.player.attach()
                if (CmsConfig.getBoolean("cms_cloud_talroro_limit_visible_surface", true)) {
                    holder.player.showSurface()
                }
                Logger2.info(LogLevel2.DEFAULT, logTag, "onPageSelected-bindStore: ${selectedItem.fileModel.fileName}")
            } else {
                bindPlayerAt(position)
            }
            if (needRealign) {
                pendingScroll = false
                skipSelect = true
                viewPager.post(SetCurrentItemRunnable(this@SeriesVideoPagingAdapter, currentIndex))
                return
            }
            if (pendingScroll) pendingScroll = false
            changePlayingVideo(position)
            // Still true only when the selection came from a user drag, before the idle state
            // cleared the flag. That is the only case where the item patch and the swipe tip run.
            if (suppressPlayer) {
                suppressPlayer = false
                playItems.getOrNull(position)?.let { item ->
                    viewModel.getItemStore(item)?.dispatch(PlayerItemPatch(103004))
                }
                maybeShowSwipeTip(position)
            }
        }
    }

    /**
     * Shows the selected page and its direct neighbours and hides the rest. Example: with position
     * 5 selected, holders at 4, 5 and 6 are shown, and holders at 3 and 7 are hidden.
     */
    private fun updateSurfaceVisibility(recyclerView: RecyclerView?, position: Int) {
        recyclerView ?: return
        for (i in 0 until recyclerView.childCount) {
            val holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i))
            if (holder is PlayerViewHolder) {
                val currentPos = holder.layoutPosition
                val isNearby = abs(currentPos - position) <= 1
                if (isNearby) {
                    holder.player.showSurface()
                    Logger2.debug(LogLevel2.DEFAULT, logTag, "updateSurfaceVisibility-resume: position=$currentPos")
                } else {
                    holder.player.hideSurface()
                    Logger2.info(LogLevel2.DEFAULT, logTag, "updateSurfaceVisibility-hide: position=$currentPos")
                }
            }
        }
    }

    /**
     * Does nothing before the first updatePlayList or for a position outside the list.
     */
    private fun changePlayingVideo(position: Int) {
        if (currentTab != null) {
            val item = playItems.getOrNull(position) ?: return
            Logger2.info(LogLevel2.DEFAULT, logTag, "changePlayingVideo fromPager position=$position target=${item.fileModel.fileName} kmpCurrent=${viewModel.pageStore.stateFlow.value.playTabListState.currentIndex?.fileModel?.fileName} tab=${currentTab?.name}")
            viewModel.changePlayingVideo(item, currentTab!!)
        }
    }

    /**
     * Counts qualifying forward swipes for the adapter's lifetime; it is never reset.
     */
    private var swipeTipCounter: Int = 0

    // After the fourth forward swipe in a backup series, hint at the auto-swipe setting once
    private fun maybeShowSwipeTip(position: Int) {
        // Forward means the selected page is after the page where the drag started: a drag from 2
        // to 3 counts, 3 to 2 does not. Only backup series in full-screen portrait with
        // ChangeVideo scrolling, and with auto swipe off, are counted. From the fourth count on,
        // every qualifying swipe schedules showSwipeTip after 1500 ms.
        val last = lastPosition
        if (last != -1 && position > last) {
            val pageState = viewModel.pageStore.stateFlow.value
            val isBackupSeries = pageState.playListScene == RepositoryFactory.PlayListScene.BACK_UP_SERIES
            val isFullscreen = pageState.isFullScreenPortrait()
            val isChangeVideo = pageState.downUpScroll == DownUpScrollWay.ChangeVideo
            if (isBackupSeries && isFullscreen && isChangeVideo &&
                !Analytics.getBoolean(
                    AnalyticsKey.DEFAULT,
                    "cloud_talroro_backup_series_auto_swipe_tip_shown",
                    false
                )
            ) {
                if (!pageState.backupSeriesAutoSwipeUp) {
                    swipeTipCounter++
                    if (swipeTipCounter >= 4) {
                        viewPager.postDelayed({ showSwipeTip() }, 1500)
                    }
                }
            }
        }
    }

    /**
     * The stored flag is checked again after the delay, so several scheduled calls show the tip
     * only once. The flag is set only when a store was available, so a missed tip can be retried
     * on a later swipe.
     */
    private fun showSwipeTip() {
        val tipShown = Analytics.getBoolean(
            AnalyticsKey.DEFAULT,
            "cloud_talroro_backup_series_auto_swipe_tip_shown",
            false
        )
        if (!tipShown) {
            viewModel.itemStoresFlow.value?.let { itemStore ->
                itemStore.postEffect(
                    PlayerIntent.ShowCommonLeftBottomTips(text = "点击右上角「...」设置自动上滑")
                )
                Analytics.putBoolean(
                    AnalyticsKey.DEFAULT,
                    "cloud_talroro_backup_series_auto_swipe_tip_shown",
                    true
                )
            }
        }
    }

    /**
     * Position-based form of bindPlayer, with the same gates: no floating display on screen, no
     * drag, lifecycle exactly CREATED. It also returns if the position or its store is missing.
     */
    private fun bindPlayerAt(position: Int) {
        val currentLifecycleState = (viewPager.context as? LifecycleOwner)?.lifecycle?.currentState
        playerSurface.toString()
        currentLifecycleState.toString()
        if (isFloatingDisplayOnScreen(viewModel.pageStore.stateFlow.value.displayStatus) || suppressPlayer) return
        val isCreated = (viewPager.context as? LifecycleOwner)?.lifecycle?.currentState == Lifecycle.State.CREATED
        if (!isCreated) return
        val playItem = playItems.getOrNull(position) ?: return
        val itemStore = viewModel.getItemStoreFor(playItem) ?: return
        releasePlayer()
        val player = CDMediaPlayer(viewPager.context, viewModel.pageStore, true).also { playerSurface = it }
        player.bindStore(itemStore, false)
        player.attach()
        if (itemStore.stateFlow.value.resume && itemStore.stateFlow.value.playStatus != PlayStatus.PAUSED) {
            itemStore.postEffect(PlayerIntent.RequestUpdatePlayStatus(PlayActionStatus.PLAY))
        }
    }

    companion object {
        /** The pager of [adapter], for the page switch it posts (SetCurrentItemRunnable). */
        @JvmStatic
        fun getViewPager(adapter: SeriesVideoPagingAdapter): androidx.viewpager2.widget.ViewPager2 = adapter.viewPager
    }
}
