/*
 * Shows a panel where the user sets how much of a video's opening and ending to skip, and previews
 * frames at the chosen positions. bind copies the saved head and tail from the item store into
 * anchorData, sets up the seek bar, loads the cover image, and starts an IPCThumbnailSeeker on a
 * worker thread. Dragging feeds seekToWithInterval, which shows a cached frame file or asks the
 * seeker for one; ThumbnailSeekListener caches each returned path and displays it.
 * saveAnchorSettings writes anchorData back to the store, persists it, sends it to the cloud
 * drive, hides the panel and reports stats, so bind must run before it. seekPositionMs,
 * fileCacheMap and thumbnailSeeker are shared between the main thread, the worker thread and the
 * seeker callbacks.
 */
package com.alrivik.feature.player.ui.layers

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.MelvaLor.Apollo.thumbnail.ThumbnailListener
import com.bririlin.browser.R
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.ShowToastHintViewScene
import com.bririlin.kmp.kmp_clouddrive.video.VideoEvent
import com.bririlin.kmp.kmp_clouddrive.video.fromStores
import com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.generation.redux.GenerationStateRefreshReducer
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoAnchorData
import com.bririlin.kmp.kmp_clouddrive.video.util.VideoSwitchConfig
import com.uc.apollo.media.thumbnail.IPCThumbnailSeeker
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.CloudDriveRequest
import com.alrivik.feature.player.helper.AnchorGuideManager
import com.alrivik.feature.video.player.ViewId
import com.alrivik.feature.player.ui.view.SetAnchorSeekBar
import com.alrivik.feature.player.ui.view.toastv2.BasicToastView
import com.alrivik.feature.video.anthology.toGlideUrl
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoToolStat
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx
import com.ucweb.common.util.thread.ThreadManager
import app.player.reducers.PlayerItemPatch
import app.folding.LargeScreenHelper
import app.toast.BasicToastState
import density.DensityUtil
import dimen.DimenUtils
import stat.StatReporter
import java.io.File
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs
import org.json.JSONArray
import org.json.JSONObject

class VideoSetAnchorPanel(context: Context) : AbstractVideoPanel(context), View.OnClickListener {

    /**
     * Starts false and is set true by bind in portrait or by adjustPreviewLayout; loadThumbnail
     * uses it to choose between a direct Glide load and a submitted request with a listener.
     */
    private var isLandscapeMode = false
    /**
     * Read from AnchorGuideManager on each access. bind passes it to the seek bar as the head
     * maximum and uses it for the max label, and the seeker uses it for its cache window.
     */
    val headMaxProgress: Int
        get() = AnchorGuideManager.getHeadMaxMs()
    val tailMaxProgress: Int
        get() = AnchorGuideManager.getTailMaxMs()

    /**
     * Replaced by a fresh instance on every bind. updateSkipText, saveAnchorSettings and
     * statPanelClose read head and tail from here, not from the store.
     */
    @JvmField
    internal var anchorData: VideoAnchorData? = null
    var onItemClickListener: View.OnClickListener? = null
    /**
     * Grows only in the failure callback of the listener path in loadThumbnail, and is never
     * cleared by bind; onStat adds it and the last message to the preview stat only when it is
     * above zero.
     */
    internal var loadFailCount: Int = 0
    internal var loadFailMessage: String? = null
    private val titleLandscapeView by lazy {
        findViewById<ConstraintLayout>(R.id.title_landscape)
    }
    private val titlePortraitView by lazy {
        findViewById<ConstraintLayout>(R.id.title_portrait)
    }

    private val container by lazy {
        findViewById<ConstraintLayout>(R.id.layout_container)
    }
    private val previewContainer by lazy {
        findViewById<FrameLayout>(R.id.fl_preview_container)
    }

    /**
     * Typed as View but built as LottieAnimationViewEx, so the play and cancel calls elsewhere go
     * through a safe cast.
     */
    internal val loadingView: View by lazy {
        LottieAnimationViewEx(context)
    }
    internal val thumbImage by lazy {
        ImageView(context)
    }

    /**
     * Only silences the timeDiff log in onThumbnail; a late frame is displayed either way.
     */
    @JvmField
    internal var skipTimeDiffCheck = false
    private val seekBarContainer by lazy {
        findViewById<FrameLayout>(R.id.fl_seekbar_container)
    }
    private val seekbar by lazy {
        SetAnchorSeekBar(context)
    }

    private val tvTitleLandscape by lazy {
        findViewById<TextView>(R.id.tv_title_landscape)
    }
    private val tvSubtitleLandscape by lazy {
        findViewById<TextView>(R.id.subtitle_landscape)
    }
    private val tvTitlePortrait by lazy {
        findViewById<TextView>(R.id.tv_title_portrait)
    }
    private val tvSubtitlePortrait by lazy {
        findViewById<TextView>(R.id.subtitle_portrait)
    }
    private val btnConfirm by lazy {
        findViewById<Button>(R.id.btn_confirm)
    }
    private val tvAnchorContent by lazy {
        findViewById<TextView>(R.id.tv_anchor_content)
    }
    private val tvPreviewToast by lazy {
        findViewById<TextView>(R.id.tv_preview_toast)
    }
    private val basicToastView by lazy {
        BasicToastView(context)
    }

    // 以秒为键缓存已生成的缩略图文件路径
    internal val fileCacheMap: MutableMap<Long, String> by lazy {
        ConcurrentHashMap<Long, String>()
    }
    /**
     * One listener object is shared by every seeker this panel creates, so callbacks from any
     * seeker update the same cache and image.
     */
    private val seekListener by lazy {
        ThumbnailSeekListener()
    }

    /**
     * Set by bind; until then every method that goes through it does nothing.
     */
    internal var itemStore: Store<CloudPlayerItemState>? = null
    /**
     * Held weakly, so each use goes through get() and skips its effect or stat when the page store
     * is gone.
     */
    internal var pageStoreRef: WeakReference<Store<CloudPlayerPageState>>? = null

    /**
     * Written on the ThreadManager worker by initThumbnailSeeker and resetThumbnailSeeker and read
     * on the main thread, so the volatile makes the latest assignment visible across threads.
     */
    @Volatile
    internal var thumbnailSeeker: IPCThumbnailSeeker? = null

    /**
     * The panel stays hidden until bind. The loading view is added after the image, so it draws on
     * top of the preview, and the toast view is constrained to all four edges of the preview
     * container, which centres it there.
     */
    init {
        View.inflate(context, R.layout.video_set_anchor_panel_clouddrive, this)
        id = ViewId.FULL_VIDEO_SET_ANCHOR_PANEL.id
        thumbImage.scaleType = ImageView.ScaleType.FIT_CENTER
        previewContainer.addView(
            thumbImage,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        previewContainer.addView(
            loadingView,
            FrameLayout.LayoutParams(DimenUtils.dpToPx(48f), DimenUtils.dpToPx(48f), Gravity.CENTER)
        )
        loadingView.visibility = GONE
        seekBarContainer.addView(
            seekbar,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )

        val tvConfirm = findViewById<TextView>(R.id.tv_confirm)
        val bg = GradientDrawable()
        bg.setColor(0xFF0D53FF.toInt())
        bg.cornerRadius = ResourceUtil.dpToPxFloat(6f)
        tvConfirm.background = bg
        visibility = GONE
        background = ThemeBackgrounds.createBackground(themeType, showFrom)
        // Records the close stat before onClick runs, because onClick may hide the panel through
        // the page store.
        findViewById<ImageView>(R.id.iv_close).apply {
            id = ViewId.FULL_VIDEO_SET_ANCHOR_PANEL_CLOSE.id
            setOnClickListener {
                statPanelClose()
                onClick(it)
            }
        }
        // The text view and the button both save, so the same confirm action works in either title
        // layout.
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            saveAnchorSettings()
        }
        btnConfirm.setOnClickListener {
            saveAnchorSettings()
        }
        val toastBg = GradientDrawable()
        toastBg.setColor(0xB3000000.toInt())
        toastBg.cornerRadius = ResourceUtil.dpToPxFloat(8f)
        tvPreviewToast.background = toastBg
        container.addView(
            basicToastView,
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topToTop = R.id.fl_preview_container
                bottomToBottom = R.id.fl_preview_container
                startToStart = R.id.fl_preview_container
                endToEnd = R.id.fl_preview_container
            }
        )
        basicToastView.visibility = GONE
    }

    /**
     * ShowFrom.Right uses the landscape title, which updateSkipText also fills with the skip
     * summary, and hides the confirm button and the content line. Other positions show the
     * portrait title, button and content. The Right branch removes the seek bar's top margin and
     * keeps the 30dp bottom margin.
     */
    override fun updateLayoutForOrientation() {
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = DimenUtils.dpToPx(30f)
            bottomMargin = DimenUtils.dpToPx(30f)
        }
        if (showFrom == ShowFrom.Right) {
            setPadding(DimenUtils.dpToPx(40f), DimenUtils.dpToPx(20f), DimenUtils.dpToPx(40f), DimenUtils.dpToPx(20f))
            titleLandscapeView.visibility = VISIBLE
            titlePortraitView.visibility = GONE
            btnConfirm.visibility = GONE
            tvAnchorContent.visibility = GONE
            params.topMargin = DimenUtils.dpToPx(0f)
            seekbar.layoutParams = params
        } else {
            setPadding(DimenUtils.dpToPx(20f), 0, DimenUtils.dpToPx(20f), 0)
            titlePortraitView.setPadding(0, DimenUtils.dpToPx(30f), 0, 0)
            titleLandscapeView.visibility = GONE
            titlePortraitView.visibility = VISIBLE
            btnConfirm.visibility = VISIBLE
            tvAnchorContent.visibility = VISIBLE
            // Puts a zero summary on screen; the real values appear only when updateSkipText runs
            // again.
            tvAnchorContent.text = "跳过片头0分0秒，片尾0分0秒"
            seekbar.layoutParams = params
        }
        tvSubtitlePortrait.text = "片头片尾设置仅针对同一文件夹选集生效"
        tvSubtitleLandscape.text = "片头片尾设置仅针对同一文件夹选集生效"
        // Runs last so colours are applied to the views in their final visibility state.
        onThemeChanged()
    }

    /**
     * The duration is rounded to whole seconds, then split into minutes and seconds, both taken
     * mod 60. Examples: 90000 gives "1分30秒", 65000 gives "1分05秒", 120000 gives "2分钟", 45000
     * gives "45秒", and null gives "0秒".
     */
    private fun formatDuration(duration: Int?): String {
        var duration = duration
        duration = duration ?: 0
        val totalSeconds = DensityUtil.roundToInt(duration / 1000.0)
        val m = totalSeconds / 60 % 60
        val s = totalSeconds % 60
        return if (m > 0 && s > 0) {
            String.format("%01d分%02d秒", m, s)
        } else if (m > 0) {
            String.format("%01d分钟", m)
        } else s.toString() + "秒"
    }

    /**
     * Example for the preview start: head 0, tail 90000, curDuration 1800000 gives seekPositionMs
     * 1710000; head 5000 gives 5000; head and tail both 0 give 0. seekPositionMs is set before the
     * seeker starts, because onPrepared and the reuse branch of initThumbnailSeeker both seek to
     * it.
     */
    fun bind(store: Store<CloudPlayerItemState>, pageStore: Store<CloudPlayerPageState>) {
        anchorData = VideoAnchorData()
        pageStoreRef = WeakReference(pageStore)
        itemStore = store
        val itemState = store.stateFlow.value
        val head = itemState.anchorPlayData?.data?.head ?: 0
        val tail = itemState.anchorPlayData?.data?.tail ?: 0
        anchorData?.head = head
        anchorData?.tail = tail
        // A second read of the same state flow, passed to the progress listener along with the two
        // max labels.
        val itemState2 = store.stateFlow.value
        val leftText = formatDuration(headMaxProgress)
        val rightText = formatDuration(tailMaxProgress)
        seekbar.bindSeekBar(
            headMaxProgress, tailMaxProgress,
            head, tail,
            themeType, SetAnchorProgressListener(this, leftText, itemState2, rightText)
        )
        updateSkipText()
        // 仅设置片尾时从片尾位置开始预览
        seekPositionMs = if (head > 0 || tail <= 0) head else itemState.curDuration - tail
        // The preview uses the last entry of videoList; headers are built from the server cookie
        // before the hop to the worker thread.
        val url = itemStore?.stateFlow?.value?.playInfo?.videoList?.lastOrNull()?.videoInfo?.url
        val serverCookie = itemStore?.stateFlow?.value?.playInfo?.serverCookie
        val headers = CloudDriveHelper.buildCookieHeaders(serverCookie, null)
        ThreadManager.execute { initThumbnailSeeker(url, headers) }
        // In landscape the preview is resized only when both dimensions are known and non-zero; in
        // portrait the direct Glide path is enabled without a resize.
        if (pageStore.stateFlow.value.screenOrientation == ScreenOrientation.LANDSCAPE) {
            val videoWidth = store.stateFlow.value.curVideoInfo?.width
            val videoHeight = store.stateFlow.value.curVideoInfo?.height
            if (videoWidth != null && videoHeight != null && videoWidth != 0 && videoHeight != 0) {
                adjustPreviewLayout(videoWidth, videoHeight)
            }
        } else {
            isLandscapeMode = true
        }
        visibility = VISIBLE
        // bigThumbnail is preferred over thumbnail as the cover shown before any frame arrives.
        val thumbnailUrl = itemState.fileModel?.bigThumbnail ?: itemState.fileModel?.thumbnail
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            thumbImage.visibility = VISIBLE
            loadThumbnail(thumbnailUrl.toGlideUrl()!!)
        }
        tvTitleLandscape.text = resources.getString(R.string.video_set_anchor)
        tvTitlePortrait.text = resources.getString(R.string.video_set_anchor)
        // startShowTime lives in the companion, so every panel instance shares it and the last
        // bind sets the base for all show-time stats.
        startShowTime = System.currentTimeMillis()
        if (showFrom == ShowFrom.Right) {
            seekbar.showAnchorTips()
        } else {
            seekbar.hideAnchorTips()
        }
    }

    /**
     * Hides both toast views, whichever one showToastView used.
     */
    private val hideToastRunnable = Runnable {
        tvPreviewToast.visibility = GONE
        basicToastView.visibility = GONE
    }

    internal fun loadThumbnail(model: Any?) {
        // isLandscapeMode is false only when bind saw landscape with a zero or missing width or
        // height. Once true, it stays true for the panel's lifetime.
        if (isLandscapeMode) {
            Glide.with(this)
                .load(model)
                .placeholder(thumbImage.drawable)
                .into(thumbImage)
        } else {
            Glide.with(this)
                .load(model)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        p1: Any?,
                        p2: Target<Drawable>?,
                        p3: Boolean,
                    ): Boolean {
                        Log.e("VideoSetAnchorPanel", "onLoadThumbnailFileFailed, e = $e")
                        loadFailCount += 1
                        loadFailMessage = e?.message
                        // Returning true marks the failure as handled; with submit() there is no
                        // view target, so the image is set only in onResourceReady.
                        return true
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?, target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean,
                    ): Boolean {
                        resource?.let {
                            // Posts the drawable to the view's queue and sets it there, instead of
                            // relying on the thread this callback runs on.
                            post {
                                thumbImage.setImageDrawable(it)
                            }
                        }
                        return true
                    }
                })
                .submit()
        }
    }

    /**
     * Marks the panel as landscape for loadThumbnail and fixes the preview at 16:9. It adds 50dp
     * top and bottom margins only on a large screen with the panel shown from the right, and 0
     * otherwise.
     */
    internal fun adjustPreviewLayout(videoWidth: Int, videoHeight: Int) {
        isLandscapeMode = true
        val isRightLandscape = LargeScreenHelper.isLargeScreen(context) && showFrom == ShowFrom.Right
        previewContainer.layoutParams = (previewContainer.layoutParams as ConstraintLayout.LayoutParams).apply {
            bottomMargin = DimenUtils.dpToPx(if (isRightLandscape) 50f else 0f)
            topMargin = DimenUtils.dpToPx(if (isRightLandscape) 50f else 0f)
            dimensionRatio = "16:9"
        }
    }

    /**
     * Runs on a ThreadManager worker. A new URL replaces the seeker and starts it. The same URL
     * reuses the current seeker and only seeks to seekPositionMs. When both the stored and the new
     * URL are null, the else branch seeks on a null seeker and nothing happens. Header keys and
     * values are cast to String.
     */
    private fun initThumbnailSeeker(videoUrl: String?, headers: HashMap<*, *>?) {
        if (currentVideoUrl != videoUrl) {
            currentVideoUrl = videoUrl
            resetThumbnailSeeker()
            thumbnailSeeker = IPCThumbnailSeeker.create(videoUrl, 0, DimenUtils.dpToPx(190f), 1000L, seekListener)
            thumbnailSeeker?.setCacheDurationMs(headMaxProgress, tailMaxProgress)
            thumbnailSeeker?.setSeekOnStart(true)
            headers?.entries?.forEach { entry ->
                val key = entry.key as String
                val value = entry.value as String
                thumbnailSeeker?.addHeader(key, value)
            }
            // The loading animation is started through post because this method runs off the main
            // thread; onPrepared hides it again.
            post {
                loadingView.visibility = VISIBLE
                (loadingView as? LottieAnimationViewEx)?.requestPlay()
            }
            thumbnailSeeker?.start(true)
        } else {
            thumbnailSeeker?.seek(seekPositionMs.toLong())
        }
    }

    /**
     * Clears the per-second cache, because its paths belong to the old seeker. The field is nulled
     * before stopping, so concurrent seek calls see no seeker. On the main thread stop and release
     * run on a worker; on any other thread they run inline.
     */
    private fun resetThumbnailSeeker() {
        fileCacheMap.clear()
        val seeker = thumbnailSeeker
        thumbnailSeeker = null
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (seeker != null) {
                ThreadManager.execute {
                    seeker.stop()
                    seeker.release()
                }
            }
        } else {
            seeker?.stop()
            seeker?.release()
        }
    }

    /**
     * Clearing currentVideoUrl makes the next initThumbnailSeeker with a non-null URL build a new
     * seeker instead of reusing one.
     */
    fun resetAnchor() {
        itemStore?.postEffect(PlayerIntent.ShowLoadingOverlay)
        resetThumbnailSeeker()
        currentVideoUrl = null
    }

    /**
     * Acts only when the position has moved at least 1000 ms from the last position sent to the
     * seeker. Example: with seekPositionMs 5000, 5600 does nothing and 6200 uses key 6. A cache
     * hit shows the file without updating seekPositionMs, so later checks still measure from the
     * last real seek.
     */
    fun seekToWithInterval(positionMs: Int) {
        if (abs(seekPositionMs - positionMs) >= 1000) {
            val key = positionMs / 1000L
            if (fileCacheMap.containsKey(key)) {
                loadThumbnail(File(fileCacheMap[key]!!))
            } else {
                seekPositionMs = positionMs
                thumbnailSeeker?.seek(positionMs.toLong())
            }
        }
    }

    /**
     * Removing the pending hide before posting it again restarts the 2500 ms timer on each call,
     * so rapid toasts stay visible until 2500 ms after the last one.
     */
    fun showToastView(text: String) {
        if (VideoSwitchConfig.useBasicToast()) {
            basicToastView.updateState(BasicToastState(text))
            basicToastView.visibility = VISIBLE
            basicToastView.removeCallbacks(hideToastRunnable)
            basicToastView.postDelayed(hideToastRunnable, 2500L)
        } else {
            tvPreviewToast.text = text
            tvPreviewToast.visibility = VISIBLE
            tvPreviewToast.removeCallbacks(hideToastRunnable)
            tvPreviewToast.postDelayed(hideToastRunnable, 2500L)
        }
    }

    /**
     * The last position sent to the seeker, or set by bind; onPrepared seeks to it and onThumbnail
     * compares each frame against it.
     */
    internal var seekPositionMs = 0
    /**
     * Compared by initThumbnailSeeker to decide between reusing and rebuilding the seeker.
     */
    private var currentVideoUrl: String? = null

    @SuppressLint("SetTextI18n")
    fun updateSkipText() {
        val head = anchorData?.head ?: 0
        val tail = anchorData?.tail ?: 0
        val sb = StringBuilder()
        sb.append("跳过片头")
        sb.append(formatDuration(head))
        sb.append("，跳过片尾")
        sb.append(formatDuration(tail))
        tvTitleLandscape.text = sb.toString()
        tvAnchorContent.text = sb.toString()
    }

    /**
     * The store is patched first and re-read, so the persisted data and the fid come from the
     * updated state. The request uses whole seconds from integer division. Example: duration
     * 1800000, head 90000, tail 120000 give opening "0-90", closing "1680-1800" and duration 1800.
     * When head and tail are both zero, a credit reset is sent instead.
     */
    fun saveAnchorSettings() {
        itemStore?.dispatch(PlayerItemPatch(anchorPlayData = itemStore?.stateFlow?.value?.anchorPlayData?.copy(data = anchorData)))
        itemStore?.dispatch(GenerationStateRefreshReducer())
        val itemState = itemStore?.stateFlow?.value
        itemStore?.stateFlow?.value?.anchorPlayData?.let {
            ThreadManager.execute {
                AnchorGuideManager.saveAnchorData(it)
            }
        }
        val fid = itemState?.fileModel?.fid
        if (fid != null) {
            val head = anchorData?.head ?: 0
            val tail = anchorData?.tail ?: 0
            val state = itemStore?.stateFlow?.value
            if (state != null) {
                val duration = state.curDuration
                val fids = JSONArray()
                fids.put(fid)
                val extReq = JSONObject()
                if (head > 0 || tail > 0) {
                    val creditSetting = JSONObject()
                    creditSetting.put("opening", "0-${head / 1000}")
                    creditSetting.put(
                        "closing",
                        "${(duration - tail) / 1000}-${duration / 1000}"
                    )
                    creditSetting.put("duration", (duration / 1000))
                    extReq.put("credits_setting", creditSetting)
                    CloudDriveRequest.post(fids, "PLAY_SETTING", extReq, null)
                } else {
                    CloudDriveRequest.post(fids, "PLAY_SETTING_RESET_CREDITS", null, null)
                }
            }
        }

        // The panel is hidden at once, and the finish toast effect follows 100 ms later through
        // postDelayed.
        pageStoreRef?.get()?.postEffect(VideoEvent.HideExtendPanelEvent)
        postDelayed({
            notifyAnchorFinish()
        }, 100)

        val statInfo = pageStoreRef?.get()?.let { fromStores(it, itemStore) }
        val statHead = anchorData?.head
        val statTail = anchorData?.tail
        // Measured from the shared startShowTime set by the most recent bind.
        val showTime = System.currentTimeMillis() - startShowTime
        if (statInfo != null) {
            val params = KmpVideoUtStatHelper.buildBaseParams(statInfo)
            params["head_ms"] = statHead.toString()
            params["tail_ms"] = statTail.toString()
            params["from"] = "more_func"
            params["show_time"] = showTime.toString()
            StatReporter.instance.commitEvent(VideoToolStat.videotoolMovieHeaderPanelSet, params)
        }
    }

    private fun notifyAnchorFinish() {
        itemStore?.postEffect(PlayerIntent.OnShowToastHintView(ShowToastHintViewScene.VIDEO_SET_ANCHOR_FINISH))
    }

    /**
     * Reports anchorData's current head and tail, which may include unsaved changes from the seek
     * bar.
     */
    fun statPanelClose() {
        val statInfo = pageStoreRef?.get()?.let { fromStores(it, itemStore) }
        KmpVideoUtStatHelper.statSetAnchorClose(
            statInfo,
            anchorData?.head,
            anchorData?.tail,
            System.currentTimeMillis() - startShowTime
        )
    }

    override fun getPanelWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun getPanelHeight(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    /**
     * A registered onItemClickListener takes over the click entirely; only without one does the
     * panel ask the page store to hide itself.
     */
    override fun onClick(view: View?) {
        if (onItemClickListener != null) {
            onItemClickListener?.onClick(view)
        } else {
            pageStoreRef?.get()?.postEffect(VideoEvent.HideExtendPanelEvent)
        }
    }

    /**
     * A themeType of 1 gets white titles and the blue filled confirm button; any other value gets
     * dark text and a light tinted button. The preview background also changes with the theme.
     */
    override fun onThemeChanged() {
        resetBackground()
        val titleColor = if (themeType == 1) -1 else 0xFF222222.toInt()
        val subtitleColor = if (themeType == 1) 0x4DFFFFFF else 0xFF999999.toInt()
        val confirmTextColor = Color.parseColor(if (themeType == 1) "#ffffffff" else "#FF0D53FF")
        val confirmBg = GradientDrawable()
        confirmBg.shape = GradientDrawable.RECTANGLE
        confirmBg.setColor(if (themeType == 1) 0xFF3D6EEE.toInt() else 0x0D0D53FF)
        confirmBg.cornerRadius = DimenUtils.dpToPx(8f).toFloat()
        btnConfirm.background = confirmBg
        btnConfirm.setTextColor(confirmTextColor)
        tvTitleLandscape.setTextColor(titleColor)
        tvTitlePortrait.setTextColor(titleColor)
        tvSubtitleLandscape.setTextColor(subtitleColor)
        tvSubtitlePortrait.setTextColor(subtitleColor)
        tvAnchorContent.setTextColor(titleColor)
        val previewBgColor = if (themeType == 1) 0x1AFFFFFF else 0xFFEEEEEE.toInt()
        val previewBg = GradientDrawable()
        previewBg.shape = GradientDrawable.RECTANGLE
        previewBg.setColor(previewBgColor)
        previewBg.cornerRadius = DimenUtils.dpToPx(8f).toFloat()
        previewContainer.background = previewBg
    }

    /**
     * Receives callbacks from whichever seeker was created with seekListener and reads the panel's
     * shared seek state.
     */
    inner class ThumbnailSeekListener : ThumbnailListener {

        /**
         * Seeks to seekPositionMs as it is when preparation ends, so a drag made while the seeker
         * was loading is honoured, then stops and hides the loading animation.
         */
        override fun onPrepared(duration: Long) {
            thumbnailSeeker?.seek(seekPositionMs.toLong())
            (loadingView as? LottieAnimationViewEx)?.cancelAnimation()
            loadingView.visibility = GONE
        }

        /**
         * Adds load failures, the saved head and tail from the store, and the time since show to
         * the seeker's stat map. It then merges them over the base params and commits a custom
         * event. With no page store nothing is sent; with a null map only the base params go out.
         */
        override fun onStat(stat: MutableMap<String, String>?) {
            if (loadFailCount > 0) {
                stat?.put("loadFailCount", loadFailCount.toString())
                stat?.put("loadFailMessage", loadFailMessage ?: "")
            }
            val data = itemStore?.stateFlow?.value?.anchorPlayData?.data
            if (data != null) {
                stat?.put("head_ms", data.head?.toString() ?: "")
                stat?.put("tail_ms", data.tail?.toString() ?: "")
            }
            stat?.put("show_time", (System.currentTimeMillis() - startShowTime).toString())
            pageStoreRef?.get()?.let { pageStore ->
                val params = KmpVideoUtStatHelper.buildBaseParams(fromStores(pageStore, itemStore))
                if (stat != null) {
                    params.putAll(stat)
                }
                StatReporter.instance.commitCustomEvent(19999, VideoToolStat.videotoolMovieHeaderPreviewT, params)
            }
        }

        /**
         * Every frame with a path is cached under its whole second, for example 12400 ms under key
         * 12, and then displayed. A frame more than 1000 ms from seekPositionMs is only logged.
         */
        override fun onThumbnail(positionMs: Long, path: String?, index: Int) {
            if (path == null) {
                return
            }
            fileCacheMap[positionMs / 1000L] = path
            val timeDiff = abs(positionMs - seekPositionMs)
            if (!skipTimeDiffCheck && timeDiff > 1000L) {
                Log.e("VideoSetAnchorPanel", "ThumbnailListener, should filter by timeDiff, timeDiff = $timeDiff")
            }
            loadThumbnail(File(path))
        }
    }

    companion object {
        const val sClassInit = 0

        /**
         * Shared by all panel instances, as a companion property.
         */
        var startShowTime: Long = 0L
    }
}
