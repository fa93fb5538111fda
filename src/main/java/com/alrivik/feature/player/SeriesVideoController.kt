/*
 * Routes player messages and notifications to one cloud-drive video page, which is either a
 * standalone full-screen page or a page hosted inside a series window. The current page is held
 * only through pageRef; openers replace it, and exit paths hide it, destroy it or hand it on to a
 * later autoPlay open. Before a page opens, a player may be built early and queued in
 * EarlyPrepareManager, with each skip or failure reported by status. Open and exit of the series
 * page run inside a SeriesWindowTransaction token when that is enabled, and isPlaybackBlocked
 * stops both open paths once a blocking exit message arrives.
 */
package com.alrivik.feature.player

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Message
import com.MelvaLor.Apollo.ApolloSDK
import com.bririlin.kmp.base.utils.getStringValue
import com.bririlin.kmp.kmp_clouddrive.video.model.CloudPlayerPageParams
import com.uc.apollo.widget.VideoView
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.player.helper.ResolutionPicker
import com.alrivik.feature.player.serieswindow.CloudPlayerInitParams
import com.alrivik.feature.player.serieswindow.CloudPelneDorAdapter
import com.alrivik.feature.player.serieswindow.CloudPelneDorPresenter
import com.alrivik.feature.player.serieswindow.CloudPelneDorWindow
import com.alrivik.feature.player.slidevideopage.SlideVideoPage
import com.alrivik.feature.player.slidevideopage.SlideVideoPageContract
import com.alrivik.feature.video.VideoPlayerCore as ConfigurablePlayer
import com.alrivik.feature.video.VideoViewFactory
import com.alrivik.feature.video.VideoPlayer
import com.alrivik.feature.video.BrightnessUtil
import com.alrivik.feature.video.PlaySourceHelper
import com.alrivik.main.ScreenOrientationHelper
import com.alrivik.ui.base.controller.AbstractController
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.msg.NotificationDef
import earlyprepare.EarlyPrepareManager
import cloudvideo.playsource.PlayerOptionsBuilder
import app.video.player.QueuedPlayerListener as VideoPlayerListener
import messaging.NotificationCenter
import videostat.VideoQueryStat
import player.cms.PlayerCmsFlags
import cloudplayer.PlayerStateConverter
import messaging.MessageCenter
import message.MessageBundle
import java.lang.ref.WeakReference

/**
 * 1）云盘打开视频
 * 2）视频联播
 */
class SeriesVideoController : AbstractController() {
    private val tag = "SeriesVideoController"
    /**
     * Weak link to the most recently opened page, replaced on every open; it is cleared only when
     * the player is destroyed, so a page that was only hidden can still be moved into a new series
     * window by an autoPlay open.
     */
    private var pageRef: WeakReference<SlideVideoPageContract>? = null
    /** 是否禁止继续打开视频页 */
    private var isPlaybackBlocked = false

    /**
     * 关闭其他视频页面，并退出悬浮播放器
     */
    private fun closeOtherVideoPage() {
        // Exits the current page's player first, then asks any floating player to exit, so that
        // only the page about to open keeps playing.
        pageRef?.get()?.exitPlayer(true, false)
        MessageCenter.getInstance()
            .send(MessageDef.MSG_VIDEO_EXIT_FLOATING_PLAYER)
    }

    /**
     * 退出云盘视频联播页
     */
    private fun exitCloudSeriesVideoPage(destroyPlayer: Boolean, animated: Boolean) {
        // When the transaction is enabled, the token is closed in finally, so it is released even
        // if the exit throws; otherwise the same internal exit runs with no token.
        val transaction = SeriesWindowTransaction
        if (transaction.isEnabled()) {
            // 在窗口操作期间持有 token，结束后关闭
            val token = transaction.open()
            try {
                exitCloudSeriesVideoPageInternal(destroyPlayer, animated)
            } finally {
                token?.close()
            }
            return
        }
        exitCloudSeriesVideoPageInternal(destroyPlayer, animated)
    }

    /**
     * Hides the page and detaches it from its parent view in every case, but calls onPageDestroy
     * only when destroyPlayer is true.
     */
    private fun exitCloudSeriesVideoPageInternal(destroyPlayer: Boolean, animated: Boolean) {
        val page = pageRef?.get()
        page?.let {
            it.onPageHide()
            it.setAttachParentView(null)
            if (destroyPlayer) {
                //销毁播放器，还原状态
                it.onPageDestroy()
            }
        }
        // A page that was not destroyed keeps its reference so a later autoPlay open can reattach
        // it.
        if (destroyPlayer) {
            pageRef?.clear()
        }
        //重新播放暂停中的播放器，重置联播页状态
        CloudPelneDorAdapter.let { adapter ->
            if (!destroyPlayer && adapter.isPausedByInactive()) {
                adapter.startPlayback()
            }
            adapter.destroy()
        }
        // Only a series window on top of the stack is popped, and only then with the requested
        // animation; otherwise every series window found anywhere in the stack is removed.
        if (windowManager.getTopWindow() is CloudPelneDorWindow) {
            windowManager.popWindow(animated)
        } else {
            removeCloudSeriesWindowIfNeed()
        }
    }

    /**
     * 查找视频联播窗口
     */
    private fun getCloudSeriesWindow(): CloudPelneDorWindow? {
        // Walks the window stack from the top downward and returns the first series window, or
        // null when the bottom is reached without one.
        var window = windowManager.getTopWindow()
        while (window != null) {
            if (window is CloudPelneDorWindow) {
                return window
            }
            window = windowManager.getWindowBelow(window)
        }
        return null
    }

    /**
     * 打开云盘视频联播播放页
     */
    private fun openCloudSeriesVideoPage(params: CloudPlayerInitParams) {
        // Once blocked by an exit message carrying true, no series page opens until a message
        // carrying false arrives.
        if (isPlaybackBlocked) return
        val transaction = SeriesWindowTransaction
        if (transaction.isEnabled()) {
            val token = transaction.open()
            try {
                openCloudSeriesVideoPageInternal(params)
            } finally {
                token?.close()
            }
            return
        }
        openCloudSeriesVideoPageInternal(params)
    }

    private fun openCloudSeriesVideoPageInternal(params: CloudPlayerInitParams) {
        // Runs first because it reads the live state of the page still held in pageRef, before
        // that page is reattached or replaced.
        tryReusePlayerStateIfNeeded(params)

        // Without autoPlay, other pages are closed and a player is prepared early; with autoPlay
        // the existing page keeps playing and is moved into the new window.
        if (!params.autoPlay) {
            closeOtherVideoPage()
            startEarlyPrepareVideoView(params.playerParams, ENTRY_SCENE_SERIES)
        }
        val window = CloudPelneDorWindow(context)
        val presenter =
            CloudPelneDorPresenter(window, windowManager,
                params,
                object : CloudPelneDorPresenter.WindowCloseCallback {
                    override fun onClose(destroyPlayer: Boolean, animated: Boolean) {
                        exitCloudSeriesVideoPage(destroyPlayer, animated)
                    }
                }
            )
        presenter.initFlutterView(context)
        // autoPlay 时复用已有的视频页，否则新建
        val existingPage = if (params.autoPlay) pageRef?.get() else null
        val page: SlideVideoPageContract = existingPage?.also {
            it.setAttachParentView(window.getVideoWrapper())
        } ?: SlideVideoPage(
            context, params.playerParams,
            windowManager, window.getVideoWrapper()
        )
        page.selectPage(1)
        window.initExtendLayer(page.viewModel.store)
        // The page hash is stored as playId so openCloudVideoPage can tell whether a series window
        // belongs to the page it is about to replace.
        window.playId = page.hashCode().toString()
        // Binds the adapter to this page and presenter; exit paths later call the adapter to
        // restart playback and then destroy it.
        CloudPelneDorAdapter.bind(page.viewModel, presenter)
        pageRef = WeakReference(page)
        // Removes series windows already on the stack, then setFullScreen is applied with the
        // showPanel flag.
        removeCloudSeriesWindowIfNeed()
        presenter.setFullScreen(params.showPanel)
    }

    /**
     * 打开云盘视频播放页
     */
    private fun openCloudVideoPage(params: CloudPlayerPageParams) {
        // A replace request tears down the series window only when its playId matches the current
        // page, so an unrelated series window is left alone.
        if (isPlaybackBlocked) return
        if (params.replaceCurrentPage) {
            var targetWindow: CloudPelneDorWindow? = null
            pageRef?.get()?.let {
                val window = getCloudSeriesWindow()
                if (window != null && window.playId == it.hashCode().toString()) {
                    targetWindow = window
                }
            }
            closeOtherVideoPage()
            pageRef?.clear()
            targetWindow?.let {
                CloudPelneDorAdapter.destroy()
                // Identity check: the owned window is popped without animation when it is on top,
                // otherwise it is removed from inside the stack.
                if (windowManager.getTopWindow() === it) {
                    windowManager.popWindow(false)
                } else {
                    windowManager.removeWindow(it, true)
                }
            }
        } else if (CloudDriveHelper.isKeepSeriesPageEnabled()) {
            if (getCloudSeriesWindow() != null) {
                if ((pageRef?.get() as? SlideVideoPage)?.currentVideoType == 2/*VIDEO_TYPE_SERIES*/) {
                    closeOtherVideoPage()
                }
            } else {
                closeOtherVideoPage()
            }
        } else {
            closeOtherVideoPage()
        }
        // Early preparation runs before the new page is built, so the queued entry already exists
        // when createAndStart runs.
        startEarlyPrepareVideoView(params, ENTRY_SCENE_FULL_SCREEN)
        SlideVideoPage(context, params, windowManager).also {
            pageRef = WeakReference(it)
            it.createAndStart()
        }
    }

    /**
     * 移除视频联播窗口
     */
    private fun removeCloudSeriesWindowIfNeed() {
        // The window below is read before removal, because the removed window can no longer be
        // used to continue the walk.
        var window = windowManager.getTopWindow()
        while (window != null) {
            if (window is CloudPelneDorWindow) {
                val preWindow = windowManager.getWindowBelow(window)
                windowManager.removeWindow(window, true)
                window = preWindow
            } else {
                window = windowManager.getWindowBelow(window)
            }
        }
    }

    private fun startEarlyPrepareVideoView(params: CloudPlayerPageParams, scene: String) {
        // A still-pending entry from an earlier open is cleared on every call, even when the
        // feature flag turns early preparation off.
        if (EarlyPrepareManager.hasPending()) {
            EarlyPrepareManager.clearPending()
        }
        if (!PlayerCmsFlags.isEarlyPrepareVideoViewEnabled()) return
        earlyPrepareVideoView(params, scene)
    }

    /**
     * 预创建 VideoView 并异步准备
     */
    private fun earlyPrepareVideoView(params: CloudPlayerPageParams, scene: String) {
        // Each guard reports its own skip status and returns, so exactly one status is reported
        // for every attempt that gets past the flag.
        val fid = params.fid?.takeIf { it.isNotEmpty() } ?: run {
            statEarlyPrepareTrigger(scene, TRIGGER_SKIP_NO_FID, params.fid, null)
            return
        }
        if (params.isGuestPage) {
            statEarlyPrepareTrigger(scene, TRIGGER_SKIP_GUEST, fid, null)
            return
        }
        if (!params.localFilePath.isNullOrEmpty()) {
            statEarlyPrepareTrigger(scene, TRIGGER_SKIP_LOCAL_FILE, fid, null)
            return
        }
        if (params.cookie.isNullOrEmpty()) {
            statEarlyPrepareTrigger(scene, TRIGGER_SKIP_NO_COOKIE, fid, null)
            return
        }
        PlayerCmsFlags.isEarlyPrepareDecideAlignEnabled()
        // The preferred name is "ai" when aiVision is 1, else the saved resolution name or empty.
        // For example, with a list of 720p and 1080p and a picked name missing from the list, find
        // returns null and 720p, the first entry, is used; an empty list reports
        // skip_no_resolution.
        val resolution = if (params.videoList.isNotEmpty()) {
            val extPlayState = params.extPlayState
            val target = ResolutionPicker.pickResolution(
                params.videoList,
                if (extPlayState?.aiVision == 1) "ai" else extPlayState?.playResolutionName ?: "",
                params.defaultResolutionName ?: ""
            )
            target?.takeIf { it.isNotEmpty() }?.let { n -> params.videoList.find { it.name == n } }
                ?: params.videoList.firstOrNull()
        } else {
            null
        } ?: run {
            statEarlyPrepareTrigger(scene, TRIGGER_SKIP_NO_RESOLUTION, fid, null)
            return
        }
        val url = resolution.videoInfo?.url
        if (url.isNullOrEmpty()) {
            statEarlyPrepareTrigger(scene, TRIGGER_SKIP_EMPTY_URL, fid, resolution.name)
            return
        }
        // The prefix check also accepts https URLs, since they begin with "http".
        if (!url.startsWith("http")) {
            statEarlyPrepareTrigger(scene, TRIGGER_SKIP_NON_HTTP, fid, resolution.name)
            return
        }

        val targetResolution = resolution.name
        val playerType = PlaySourceHelper.getDefaultConfig()
        val listener = VideoPlayerListener()
        // The same listener instance is later stored in the entry, so the page that takes over the
        // player receives its callbacks.
        val player = (VideoViewFactory.createVideoView(context, listener, playerType, true) as VideoPlayer)
            .also {
                PlayerOptionsBuilder.enableSurfaceView(
                    it,
                    PlayerOptionsBuilder.hasNativeDolbyResolution(params.videoList)
                )
            }
        // When the created player's view is not a VideoView, the player is released before
        // returning, so no half-built player is left behind.
        val videoView = (player as ConfigurablePlayer).asView() as? VideoView
        if (videoView == null) {
            EarlyPrepareManager.releasePlayer(player)
            statEarlyPrepareTrigger(scene, TRIGGER_FAIL_NO_VIDEOVIEW, fid, targetResolution)
            return
        }
        val configLog = mutableMapOf<String, String>()
        // A thrown exception and a null result are treated the same: the player is released and
        // fail_setup is reported.
        val config = runCatching { PlayerOptionsBuilder.buildSourceConfig(player, params, resolution, playerType, configLog) }
            .getOrNull() ?: run {
            EarlyPrepareManager.releasePlayer(player)
            statEarlyPrepareTrigger(scene, TRIGGER_FAIL_SETUP, fid, targetResolution)
            return
        }
        // Preparation starts only after the source config is applied to the player.
        player.prepareAsync()
        // A missing click time counts as 0, which skips the latency stat; for example a click at
        // 1000 ms and a current time of 1350 ms records click_to_prepare=350.
        val clickMs = params.clickVideoTimeMs ?: 0L
        if (clickMs > 0L) {
            val cost = (ApolloSDK.getApolloTimeMs() - clickMs).toInt()
            player.setOption("rw.instance.add_stat", "click_to_prepare=$cost")
        }

        // Smart quality is marked on only when the config enables it and also supplies at least
        // one stream.
        val entry = EarlyPrepareManager.PreparedEntry(
            fid = fid,
            scene = scene,
            resolution = targetResolution,
            url = url,
            player = player,
            videoView = videoView,
            playerListener = listener,
            playerType = playerType,
            sourceConfigLog = configLog,
            isSmartQuality = config.smartQualityEnabled && config.smartStreams.isNotEmpty(),
            smartStreams = config.smartStreams,
            isClickTriggered = clickMs > 0L
        )
        // The entry stays queued until the next startEarlyPrepareVideoView call clears it, if it
        // is still pending then.
        EarlyPrepareManager.store(entry)
        statEarlyPrepareTrigger(scene, TRIGGER_SUCCESS, fid, targetResolution)
    }

    /**
     * 解析 ext_data 中的 reuse_player_state 字段，
     * "true" → 合并参数快照和当前视频页的实时状态；
     * 其它 → 使用原来的参数，状态不变。
     */
    private fun tryReusePlayerStateIfNeeded(params: CloudPlayerInitParams) {
        // Only the exact string "true" merges the state; a missing ext_data or any other value
        // leaves the params unchanged.
        val reuse = params.playerParams.extData?.getStringValue("reuse_player_state")
        if (reuse != "true") return

        // Returns without change when there is no live page or its current item has no state yet.
        val seriesState = pageRef?.get()?.viewModel?.itemStoresFlow?.value?.stateFlow?.value ?: return
        params.playerParams = PlayerStateConverter.convert(
            snapshot = params.playerParams,
            liveState = seriesState,
        )
    }

    /**
     * 预创建类型打点：记录预创建是否启动以及启动/跳过原因。
     */
    private fun statEarlyPrepareTrigger(scene: String, status: String, fid: String?, resolution: String?) {
        // Reports the entry scene, status, fid and resolution name; resolution is null for the
        // checks made before a resolution is chosen.
        VideoQueryStat.report(scene, status, fid, resolution)
    }

    /**
     * Dispatches controller messages: opening a full-screen page, exit or block requests, playback
     * restart, and opening a series page.
     */
    override fun onMessage(what: Int, msg: Message?) {
        if (what == MessageDef.MSG_OPEN_CLOUD_VIDEO_PLAYER) {
            val params = msg?.obj as CloudPlayerPageParams
            openCloudVideoPage(params)
        } else if (what == MessageDef.MSG_ON_EXIT_CLOUD_VIDEO_PLAYER) {
            // A Boolean payload sets the block flag; true also destroys the series page and forces
            // portrait. A missing or non-Boolean payload only exits the current page's player.
            val blocked = msg?.obj as? Boolean
            if (blocked != null) {
                isPlaybackBlocked = blocked
                if (blocked) {
                    exitCloudSeriesVideoPage(true, false)
                    ScreenOrientationHelper.applyOrientation(context as? Activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                }
            } else {
                pageRef?.get()?.exitPlayer(true, false)
            }
        } else if (what == MessageDef.MSG_CLOUD_VIDEO_EXIT_FLOAT_OR_PAUSE) {
            // Calls onPlayStarted on the current page, if one is still alive.
            pageRef?.get()?.onPlayStarted()
        } else if (what == MessageDef.MSG_OPEN_CLOUD_SERIES_VIDEO_PLAYER) {
            (msg?.obj as? CloudPlayerInitParams)?.let { openCloudSeriesVideoPage(it) }
        }
    }

    /**
     * 向底层通知页面退到后台
     */
    override fun onPause() {
        // The base lifecycle runs first, then the pause is posted to listeners and passed to the
        // series adapter.
        super.onPause()
        NotificationCenter.getInstance().post(NotificationDef.N_CLOUD_ACTIVITY_PAUSE, null)
        CloudPelneDorAdapter.onActivityPause()
    }

    /**
     * 通知页面回到前台
     */
    override fun onResume() {
        // The base lifecycle runs first, then the resume is posted to listeners and passed to the
        // series adapter.
        super.onResume()
        NotificationCenter.getInstance().post(NotificationDef.N_CLOUD_ACTIVITY_RESUME, null)
        CloudPelneDorAdapter.onActivityResume()
    }

    /**
     * 通知页面进入 stop 状态
     */
    override fun onStop() {
        super.onStop()
        // Unlike pause and resume, stop is only posted and is not passed to the series adapter.
        NotificationCenter.getInstance().post(NotificationDef.N_CLOUD_ACTIVITY_STOP, null)
    }

    override fun onNotification(what: Int, msg: Message?) {
        // Both back-exit and close-page notifications turn user input on the current page back on.
        if (what == NotificationDef.N_ACTIVITY_BACK_EXIT || what == NotificationDef.N_CLOSE_CLOUD_VIDEO_PAGE) {
            pageRef?.get()?.setUserInputEnabled(true)
        } else if (what == NotificationDef.N_ON_UPDATE_CURRENT_FULL_PLAYER_BOTTOM_BAR_CMS_TIPS) {
            val page = pageRef?.get()
            page?.let {
                // The guide is shown only when the bundle holds a value under key 16; that value
                // is passed to the page as it is.
                val msgBody = msg?.obj as MessageBundle
                if (msgBody.get(16) != null) {
                    it.showPlayGuide(
                        msgBody.get(16),
                        true
                    )
                }
            }
        } else if (what == NotificationDef.ACCOUNT_LOGOUT_SUCCESS) {
            pageRef?.get()?.setUserInputEnabled(true)
        } else if (what == NotificationDef.N_ON_CLOUD_DRIVE_MEMBER_TYPE_CHANGED) {
            // A member type change destroys the page's player but keeps the reference.
            pageRef?.get()?.onPageDestroy()
        } else if (what == NotificationDef.N_ON_EXIT_CLOUD_PLAYER_RECOVER_BRIGHTNESS) {
            //恢复设备亮度
            BrightnessUtil.setBrightness(context as Activity, -1f)
        } else if (what == NotificationDef.N_SCREEN_LOCK) {
            // Screen lock sets the player visible and unlock sets it invisible, exactly as written
            // here.
            pageRef?.get()?.setPlayerVisible(true)
        } else if (what == NotificationDef.N_SCREEN_UNLOCK) {
            pageRef?.get()?.setPlayerVisible(false)
        } else if (what == NotificationDef.N_CLOUD_ON_ENTER_GROUP_SELECT_PAGE) {
            // Entering the group select, PC or group chat page each refreshes the current player
            // in the same way.
            pageRef?.get()?.refreshPlayer()
        } else if (what == NotificationDef.N_CLOUD_ON_ENTER_PC_PAGE) {
            pageRef?.get()?.refreshPlayer()
        } else if (what == NotificationDef.N_CLOUD_ON_ENTER_GROUP_CHAT_PAGE) {
            pageRef?.get()?.refreshPlayer()
        } else if (what == NotificationDef.N_ON_CLOUD_PLAYER_NOTIFICATION_OPEN_APP ||
            what == NotificationDef.N_ON_CLOUD_AUDIO_FLOAT_SHOW ||
            what == NotificationDef.N_ON_CLOUD_AUDIO_PLAYER_START
        ) {
            // These three notifications are sent on again under the same code with no payload.
            NotificationCenter.getInstance().send(what, null)
        }
    }

    override fun onDestroy() {
        // Only the reference is dropped; no page method runs here, so the page is not destroyed by
        // this call.
        pageRef = null
    }

    /**
     * The scene strings tag early-prepare stats by entry path, and each trigger status names one
     * outcome reported by earlyPrepareVideoView.
     */
    companion object {
        private const val ENTRY_SCENE_FULL_SCREEN = "full_screen"
        private const val ENTRY_SCENE_SERIES = "series"

        /** 预创建类型打点 status：预创建已成功启动 */
        private const val TRIGGER_SUCCESS = "success"
        /** 预创建类型打点 status：没有 fid */
        private const val TRIGGER_SKIP_NO_FID = "skip_no_fid"
        /** 预创建类型打点 status：游客页 */
        private const val TRIGGER_SKIP_GUEST = "skip_guest"
        /** 预创建类型打点 status：本地文件播放 */
        private const val TRIGGER_SKIP_LOCAL_FILE = "skip_local_file"
        /** 预创建类型打点 status：没有 cookie */
        private const val TRIGGER_SKIP_NO_COOKIE = "skip_no_cookie"
        /** 预创建类型打点 status：URL 为空 */
        private const val TRIGGER_SKIP_EMPTY_URL = "skip_empty_url"
        /** 预创建类型打点 status：URL 非 http 协议 */
        private const val TRIGGER_SKIP_NON_HTTP = "skip_non_http"
        /** 预创建类型打点 status：没有可用的 resolution */
        private const val TRIGGER_SKIP_NO_RESOLUTION = "skip_no_resolution"
        /** 预创建类型打点 status：播放器视图不是 VideoView */
        private const val TRIGGER_FAIL_NO_VIDEOVIEW = "fail_no_videoview"
        /** 预创建类型打点 status：buildSourceConfig 失败 */
        private const val TRIGGER_FAIL_SETUP = "fail_setup"
        /** 预创建类型打点 status：创建 VideoView 失败 */
        private const val TRIGGER_FAIL_CREATE_VIDEOVIEW = "fail_create_videoview"
        /** 预创建类型打点 status：prepareAsync 失败 */
        private const val TRIGGER_FAIL_PREPARE_ASYNC = "fail_prepare_async"
    }
}
