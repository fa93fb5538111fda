package com.alrivik.feature.player.clouddrvie

import android.content.Context
import android.util.Base64
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.clouddrive.video.CloudPlayerItemActions
import app.player.reducers.StatMapReducer
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.bririlin.kmp.kmp_clouddrive.video.fromStores
import com.alrivik.feature.player.clouddrvie.enhancement.SmartQualityEnhancementCoordinator
import com.alrivik.feature.player.clouddrvie.eyecare.EyeCareBlueLightController
import com.alrivik.feature.video.VideoPlayer
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayActionStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import com.bririlin.kmp.kmp_clouddrive.video.trial.redux.AudioEffectTrialAction
import com.bririlin.kmp.kmp_clouddrive.video.trial.redux.ResolutionTrialAction
import app.audio.trial.TrialStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.VideoEvent
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.SmartStreamSelectMiddleware
import com.uc.encrypt.EncryptHelper
import com.uc.encrypt.EncryptMethod
import eyecare.SetBlueLightAction
import java.nio.charset.StandardCharsets
import java.util.TimerTask
import org.json.JSONArray
import com.alrivik.feature.player.ui.Manipulator

/**
 * One page of the cloud-drive player: a view that plays the item whose store is bound to it
 * (bindStore / unbindStore) and follows the page store [playerStore]. The bound item gets a
 * MediaPlayerItemLayout holding the tree's VideoPlayer; attach/detach move that layout's lifecycle
 * between RESUMED and CREATED, so its collectors run only while the page is attached.
 * [standalone] marks the player the pager adapter creates outside its pages.
 */
class CDMediaPlayer @JvmOverloads constructor(
    context: Context,
    val playerStore: Store<CloudPlayerPageState>,
    val standalone: Boolean = false,
) : FrameLayout(context) {

    private var itemLayout: MediaPlayerItemLayout? = null
    private var bgPlay = false

    /**
     * Binds the item; binding the store already bound does nothing. A page bound for an item other
     * than the one the page plays (isDifferentItem) keeps its surface hidden until it is shown.
     */
    fun bindStore(itemStore: Store<CloudPlayerItemState>, isDifferentItem: Boolean) {
        if (itemLayout?.itemStore === itemStore) return
        unbindStore()
        val layout = MediaPlayerItemLayout(itemStore)
        itemLayout = layout
        addView(layout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        if (isDifferentItem) {
            layout.hideSurface()
        }
    }

    /** Releases the bound item's layout and its player; nothing bound does nothing. */
    fun unbindStore() {
        val layout = itemLayout ?: return
        itemLayout = null
        layout.release()
        removeView(layout)
    }

    fun attach() {
        itemLayout?.attach(bgPlay)
    }

    fun detach() {
        itemLayout?.detach()
    }

    fun isBoundTo(itemStore: Store<CloudPlayerItemState>): Boolean = itemLayout?.itemStore === itemStore

    fun isPlaying(itemStore: Store<CloudPlayerItemState>): Boolean =
        isBoundTo(itemStore) && itemStore.stateFlow.value.playStatus == PlayStatus.PLAYING

    /** Background play: the next attach plays the item without showing its surface. */
    fun setBgPlay(bgPlay: Boolean) {
        this.bgPlay = bgPlay
    }

    fun showSurface() {
        itemLayout?.resumeSurface()
    }

    fun hideSurface() {
        itemLayout?.hideSurface()
    }

    private fun Flow<CloudPlayerPageState>.mapDisplayStatus(): Flow<DisplayStatus> = map { it.displayStatus }

    inner class MediaPlayerItemLayout(
        val itemStore: Store<CloudPlayerItemState>,
    ) : FrameLayout(this@CDMediaPlayer.context), LifecycleOwner {

        private val lifecycleRegistry = LifecycleRegistry(this).also {
            it.currentState = Lifecycle.State.CREATED
        }
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
        private var stateJob: Job? = null
        private var effectJob: Job? = null
        private var player: VideoPlayer? = null
        private var colorFilterOwned = false
        private var autoRenderingFilter = false
        /** Kept so a surface hidden before the player exists stays hidden once it is created. */
        private var surfaceHidden = false

        /** Whether the page is shown full screen (set by the display status collector). */
        var isFullScreen = false
            private set

        val eyeCareBlueLightController = EyeCareBlueLightController(
            pageStore = this@CDMediaPlayer.playerStore,
            itemStore = itemStore,
            adapter = { requirePlayer() },
            setColorOwnership = { owned -> setColorOwnership(owned) },
            updateAutoRendering = AutoRenderingFilterPrimaryUpdater(this),
        )

        val smartQualityEnhancementCoordinator = SmartQualityEnhancementCoordinator(
            playerIdProvider = { itemStore.stateFlow.value.playerId },
            adapterProvider = { requirePlayer() },
            statUpdater = { stats -> itemStore.dispatch(StatMapReducer(stats)) },
            recreatePlayer = { recreatePlayer() },
            scope = scope,
        )

        override val lifecycle: Lifecycle
            get() = lifecycleRegistry

        /** The player's controls, over the video surface (the surface goes in below them). */
        val manipulator = Manipulator(context, this@CDMediaPlayer.playerStore, itemStore, lifecycle).also {
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }

        /** The item's player, created with the item's player id on first use. */
        private fun requirePlayer(): VideoPlayer {
            player?.let { return it }
            val created = VideoPlayer(context, itemStore.stateFlow.value.playerId, true)
            player = created
            created.videoView?.let {
                it.visibility = if (surfaceHidden) INVISIBLE else VISIBLE
                addView(it, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            }
            return created
        }

        /** Drops the current player and builds a new one on the same data source and position. */
        private fun recreatePlayer() {
            val old = player ?: return
            val source = old.dataSource
            val position = old.currentPosition
            val wasPlaying = old.isPlaying
            old.videoView?.let { removeView(it) }
            old.release()
            player = null
            val fresh = requirePlayer()
            if (!source.isNullOrEmpty()) {
                fresh.openVideo(source, null)
                fresh.seekTo(position)
                if (wasPlaying) fresh.start()
            }
        }

        /** Records whether eye care owns the colour filter; true when that changed. */
        private fun setColorOwnership(owned: Boolean): Boolean {
            val changed = owned != colorFilterOwned
            colorFilterOwned = owned
            return changed
        }

        /** Records whether the automatic rendering filter is on; true when that changed. */
        fun updateAutoRenderingFilter(styleFilterEnabled: Boolean): Boolean {
            val changed = styleFilterEnabled != autoRenderingFilter
            autoRenderingFilter = styleFilterEnabled
            return changed
        }

        /**
         * Starts following the item: its display status (collectStateChange) and the play actions
         * sent to it. Background play keeps the surface hidden.
         */
        fun attach(bgPlay: Boolean) {
            lifecycleRegistry.currentState = Lifecycle.State.RESUMED
            requirePlayer()
            // The controls are built once, when the page is first shown.
            manipulator.realCreateView()
            if (bgPlay) {
                hideSurface()
            }
            if (stateJob == null) {
                stateJob = scope.launch { collectStateChange() }
            }
            if (effectJob == null) {
                effectJob = scope.launch {
                    itemStore.effectsFlow.collect { effect ->
                        if (effect is CloudPlayerItemActions.UpdatePlayAction) {
                            onPlayAction(effect.status)
                        } else if (effect is PlayerIntent.RequestUpdatePlayStatus) {
                            onPlayAction(effect.playActionStatus)
                        }
                    }
                }
            }
            smartQualityEnhancementCoordinator.setActive(true)
        }

        /** Stops following the item; the player is paused and kept for the next attach. */
        fun detach() {
            lifecycleRegistry.currentState = Lifecycle.State.CREATED
            effectJob?.cancel()
            effectJob = null
            stateJob?.cancel()
            stateJob = null
            player?.pause()
            smartQualityEnhancementCoordinator.setActive(false)
        }

        fun release() {
            detach()
            lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
            smartQualityEnhancementCoordinator.release()
            eyeCareBlueLightController.release()
            scope.cancel()
            player?.let { p ->
                p.videoView?.let { removeView(it) }
                p.release()
            }
            player = null
        }

        private fun onPlayAction(status: PlayActionStatus) {
            when (status) {
                PlayActionStatus.PLAY -> player?.start()
                PlayActionStatus.PAUSE -> player?.pause()
                PlayActionStatus.STOP -> player?.stop()
                PlayActionStatus.RESUME_SURFACE -> resumeSurface()
                PlayActionStatus.HIDE_SURFACE -> hideSurface()
                else -> Unit
            }
        }

        fun resumeSurface() {
            surfaceHidden = false
            player?.videoView?.visibility = VISIBLE
        }

        fun hideSurface() {
            surfaceHidden = true
            player?.videoView?.visibility = INVISIBLE
        }

        fun onEnterFullScreen() {
            isFullScreen = true
        }

        fun onExitFullScreen() {
            isFullScreen = false
            player?.let { if (it.isFullScreen) it.exitFullScreen() }
        }

        /**
         * Stat of the full-screen option taking effect (the display status collector calls it on entering
         * full screen): a function-use event "fullscreen" with the page's and item's base params.
         */
        fun onFullScreenOptionEnabled() {
            KmpVideoUtStatHelper.reportFunctionUse(fromStores(this@CDMediaPlayer.playerStore, itemStore), "fullscreen")
        }

        /**
         * Sends the player's collected stat values (the item's statExtra) as an apollo_stat now, on a
         * display status change, instead of waiting for the player's own report; nothing to send, nothing sent.
         */
        fun triggerApolloManualStat() {
            val state = itemStore.stateFlow.value
            if (state.statExtra.isEmpty()) return
            KmpVideoUtStatHelper.reportApolloStat(state.statExtra, state.playStatus == PlayStatus.PLAYING)
        }

        /** Re-checks the resolution and audio-effect trials that are running, through their own Evaluate actions. */
        suspend fun evaluateTrialIfNeeded() {
            val state = itemStore.stateFlow.value
            if (state.resolutionTrialState.status is TrialStatus.Active) {
                itemStore.dispatchSuspend(ResolutionTrialAction.Evaluate())
            }
            if (state.audioEffectTrialState.stage is TrialStatus.Active) {
                itemStore.dispatchSuspend(AudioEffectTrialAction.Evaluate())
            }
        }


        private suspend fun collectStateChange() {
            // Collection stops whenever the lifecycle drops below RESUMED and starts again from
            // the current state on each resume.
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                FlowCollectHelper.collect(
                    this@CDMediaPlayer.playerStore.stateFlow.mapDisplayStatus(),
                    DisplayStatusCollector(this@MediaPlayerItemLayout)
                )
            }
        }

        private suspend fun onBlueLightReductionChanged(isChecked: Boolean): Boolean {
            // The selection always switches the reduction on, whatever the checked state
            this@CDMediaPlayer.playerStore.dispatchSuspend(SetBlueLightAction(autoSwitch = true))
            eyeCareBlueLightController.refreshEyeCare()
            return true
        }

        private fun onColourWeaknessChanged(targetIndex: Int, isChecked: Boolean) : Boolean {
            return false
        }


        // ---------------------------------------------------------------
        // Effect -> UI
        // ---------------------------------------------------------------

        inner class ShowNetworkToastTask(
            private val layout: MediaPlayerItemLayout
        ) : TimerTask() {
            /**
             * This runs on the Timer's own thread; the toast is only posted as an effect here.
             */
            override fun run() {
                        layout.itemStore.postEffect(
                            PlayerIntent.OnShowToast(msg = "请连接网络下载更多数据")
                        )

            }
        }

        private suspend fun dispatchSmartStreamSelect(data: HashMap<String, String>?) {
            // A null map or a missing key turns into an empty string, so the action is still
            // dispatched.
            val action = SmartStreamSelectMiddleware(
                id = data?.get("id") ?: "",
                quality = data?.get("quality") ?: "",
                cacheKey = data?.get("cache_key") ?: "",
                url = data?.get("url") ?: ""
            )
            itemStore.dispatchSuspend(action)
            eyeCareBlueLightController.refreshEyeCare()
        }

        suspend fun emitDatalessEvent() {
            // This goes to the outer player's store, not this item's store.
            this@CDMediaPlayer.playerStore.emitEffect(VideoEvent.DatalessEvent)
        }


        // ---------------------------------------------------------------
        // Private methods
        // ---------------------------------------------------------------

        /**
         * Base64-decodes and decrypts the labels; input that cannot be decoded or parsed yields null.
         */
        private suspend fun parseVideoLabels(jsonEncrypted: String): JSONArray? {
            // Every failure inside this block, including the JSONException from an empty string,
            // ends as null rather than an empty array.
            return runCatching {
                val json = try {
                    EncryptHelper.decrypt(
                        Base64.decode(jsonEncrypted, Base64.DEFAULT),
                        EncryptMethod.SECURE_AES128
                    )?.let { String(it, StandardCharsets.UTF_8) }
                        .orEmpty()
                } catch (e: IllegalArgumentException) {
                    ""
                }
                // An empty string, whether from a Base64 error or a null decrypt, throws here, so
                // those cases also yield null.
                JSONArray(json)
            }.getOrNull()
        }


    }
}
