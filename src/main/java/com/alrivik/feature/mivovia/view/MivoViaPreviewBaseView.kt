/*
 * Builds a full-screen, black-backed preview window around a video player view of type T that a
 * subclass supplies, and forwards every button tap to abstract hooks the subclass implements.
 * Nothing is built in the constructor: initViews must be called first, and it inflates the layout,
 * looks up the controls and stacks the loading icon, cover, seek bar, play button, watermark and
 * time label over the player. Callers then drive the visible state through
 * updateDuration/updateProgress, showLoading/hideLoading, showError and setPlayBtnHidden. Like and
 * unlike form one toggle pair held in two flags. registerShare subscribes to the share-success
 * event until one matching success is reported.
 */
package com.alrivik.feature.mivovia.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.talvovex.bundle.LivephotoLoader
import com.talvovex.home.credit.CreditCenter
import com.talvovex.home.detail.card.widget.ASDetailPlayBtn
import com.bririlin.browser.R
import com.bririlin.kmp.base.kmp_base.AppContextProvider
import com.bririlin.skbase.widgets.ASWatermarkView
import com.alrivik.feature.mivovia.player.MivoViaPreviewSeekBar
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.msg.NotificationDef
import com.ucweb.common.util.ui.ViewHelper
import com.ucweb.share.inter.SharePlatform
import app.event.EventBus
import app.event.EventListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import listener.SafeClickListener
import stat.ExportTraceReporter
import app.share6.ShareParams
import util.DimenUtil

/**
 * publishEnable is read once in initViews to hide the publish button. onlyPreview is read there to
 * hide the bottom bar and give the player the full height.
 */
abstract class MivoViaPreviewBaseView<T : View?>(context: Context, var publishEnable: Boolean, var onlyPreview: Boolean) : RelativeLayout(context), EventListener {
    /**
     * Cancelled in onDetachedFromWindow and never recreated, because it is a val. Work launched
     * here after a detach and reattach therefore does not run.
     */
    protected val mainScope: CoroutineScope = AppContextProvider.createMainScope()

    /**
     * Every view reference below stays null until initViews runs, which is why all access goes
     * through safe calls.
     */
    var bottomBarContainer: LinearLayout? = null
    var saveToLocalLayout: LinearLayout? = null
    var saveToLocalIv: ImageView? = null
    var saveToLocalTv: TextView? = null

    var saveToLivePhotoLayout: LinearLayout? = null
    var saveToLivePhotoIv: ImageView? = null
    var saveToLivePhotoTv: TextView? = null
    var publishLayout: LinearLayout? = null
    var publishIv: ImageView? = null
    var publishTv: TextView? = null
    var errorContainer: LinearLayout? = null
    var errorImage: ImageView? = null
    var retryTv: TextView? = null
    var progressTv: TextView? = null

    var seekBar: MivoViaPreviewSeekBar? = null
    var loadingIv: ImageView? = null
    var playerContainer: RelativeLayout? = null
    var coverIv: ImageView? = null
    var playerView: T? = null
    var playBtn: ASDetailPlayBtn? = null
    var watermarkView: ASWatermarkView? = null
    var moreIv: ImageView? = null
    var quitIv: ImageView? = null
    var shareIv: ImageView? = null

    var morePopViewWrapper: FrameLayout? = null
    var morePopView: LinearLayout? = null
    var likeContainer: LinearLayout? = null
    var likeTv: TextView? = null
    var likeIv: ImageView? = null
    var unlikeContainer: LinearLayout? = null
    var unlikeTv: TextView? = null
    var unlikeIv: ImageView? = null

    /**
     * Both values are in milliseconds, because formatTime divides them by 1000 to get seconds.
     */
    var duration = 0
    var progress = 0

    var shareInfo: CreditCenter.HomeCreditItem? = null
    /**
     * The like and unlike click handlers each clear the other flag before toggling their own, so
     * at most one of these two is ever true.
     */
    var hadClickLike = false
    var hadClickUnlike = false

    val videoPlayer: T?
        get() = playerView

    /**
     * Must be called exactly once before any update method has a visible effect, since it creates
     * every view those methods touch. It calls the subclass's createVideoPlayer partway through,
     * so that override must not rely on views created later in this method, such as the seek bar
     * or the play button.
     */
    open fun initViews() {
        val root = LayoutInflater.from(context)
            .inflate(R.layout.ai_video_preview_window, null, false) as RelativeLayout

        quitIv = root.findViewById<ImageView>(R.id.quitPreview)?.also {
            it.setImageResource(R.drawable.ai_video_preview_back_icon)
            it.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
            // Mirrors the back icon horizontally. The 6dp expansion on each side enlarges the tap
            // target without changing the drawn size.
            it.scaleX = -1F
            val padding = DimenUtil.dpToPx(6F)
            ViewHelper.expandTouchArea(it, padding, padding, padding, padding)
            it.setOnClickListener {
                onQuitClicked(it)
            }
        }

        shareIv = root.findViewById<ImageView>(R.id.shareIv)?.also {
            it.setImageDrawable(ResourceUtil.getTintedDrawable("as_preview_share.png", ResourceUtil.getColor("White_Constant")))
            it.setOnClickListener(object : SafeClickListener() {
                override fun onSafeClick(v: View) {
                    onShareClicked(v)
                }
            })
        }

        moreIv = root.findViewById<ImageView>(R.id.moreIv)?.also {
            it.setImageDrawable(ResourceUtil.getTintedDrawable("as_more_24.png", ResourceUtil.getColor("White_Constant")))
            val padding = DimenUtil.dpToPx(6F)
            ViewHelper.expandTouchArea(it, padding, padding, padding, padding)
            // The wrapper is shown only after showMorePop has had a chance to fill or position the
            // popup. Tapping the wrapper outside the popup hides it again.
            it.setOnClickListener {
                showMorePop(root)
                morePopViewWrapper?.visibility = View.VISIBLE
            }
        }
        morePopViewWrapper = root.findViewById(R.id.morePopViewWrapper)
        morePopViewWrapper?.setOnClickListener {
            morePopViewWrapper?.visibility = View.GONE
        }
        morePopView = root.findViewById(R.id.morePopView)
        val popRadius = DimenUtil.dpToPx(12F)
        // The popup gets a rounded background with a 12dp radius on all four corners.
        morePopView?.background = ResourceUtil.getRoundRectDrawable(popRadius, popRadius, popRadius, popRadius, Color.parseColor("#333333"))

        bottomBarContainer = root.findViewById(R.id.bottom_btn_container)
        likeContainer = root.findViewById(R.id.likeContainer)
        likeTv = root.findViewById(R.id.likeTv)
        likeTv?.setTextColor(ResourceUtil.getColor("White_Constant"))
        likeIv = root.findViewById(R.id.likeIv)
        // Tapping like clears any unlike and flips the like flag. From the neutral state, a first
        // tap sets like to true and shows the success toast. A second tap sets it to false and
        // shows the cancel toast. The popup closes before the subclass is told the new state.
        likeContainer?.setOnClickListener {
            hadClickUnlike = false
            hadClickLike = !hadClickLike
            updateLikeIcons()
            if (hadClickLike) {
                ToastManager.getInstance().showCommonToast("点赞成功", Toast.LENGTH_SHORT)
            } else {
                ToastManager.getInstance().showCommonToast("取消点赞", Toast.LENGTH_SHORT)
            }
            morePopViewWrapper?.visibility = View.GONE
            onLikeChanged(root, hadClickLike)
        }
        unlikeContainer = root.findViewById(R.id.unlikeContainer)
        unlikeTv = root.findViewById(R.id.unLikeTv)
        unlikeTv?.setTextColor(ResourceUtil.getColor("White_Constant"))
        unlikeIv = root.findViewById(R.id.unlikeIv)
        // The unlike icon uses the same assets as the like icon, flipped vertically.
        unlikeIv?.scaleY = -1F
        unlikeContainer?.setOnClickListener {
            hadClickLike = false
            hadClickUnlike = !hadClickUnlike
            updateLikeIcons()
            // Only cancelling an unlike shows a toast. Setting one is silent.
            if (!hadClickUnlike) {
                ToastManager.getInstance().showCommonToast("取消点踩", Toast.LENGTH_SHORT)
            }
            morePopViewWrapper?.visibility = View.GONE
            onUnlikeChanged(root, hadClickUnlike)
        }

        // Paints both icons in the unfilled state, since both flags start false.
        updateLikeIcons()

        saveToLocalLayout = root.findViewById(R.id.llSaveToLocal)
        saveToLocalIv = root.findViewById(R.id.saveToLocalIcon)
        saveToLocalTv = root.findViewById(R.id.tvSaveToLocal)
        saveToLocalLayout?.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View) {
                onSaveToLocalClicked(v)
            }
        })
        saveToLivePhotoLayout = root.findViewById(R.id.llSaveLive)
        saveToLivePhotoIv = root.findViewById(R.id.saveLiveIcon)
        saveToLivePhotoTv = root.findViewById(R.id.tvSaveLive)
        saveToLivePhotoLayout?.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View) {
                onSaveToLivePhotoClicked(v)
            }
        })
        publishLayout = root.findViewById(R.id.llPublish)
        publishIv = root.findViewById(R.id.publishIcon)
        publishTv = root.findViewById(R.id.tvPublish)
        publishLayout?.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View) {
                onPublishClicked(v)
            }
        })
        if (!publishEnable) {
            publishLayout?.visibility = View.GONE
        }

        playerContainer = root.findViewById(R.id.playerContainer)
        errorContainer = root.findViewById(R.id.errorContainer)
        errorImage = root.findViewById(R.id.errorImage)
        retryTv = root.findViewById(R.id.retryTv)
        errorContainer?.visibility = View.GONE
        retryTv?.visibility = View.GONE
        // The error views are hidden before onRetry runs, so the subclass can call showError again
        // if the retry fails.
        retryTv?.setOnClickListener { v: View ->
            errorContainer?.visibility = View.GONE
            retryTv?.visibility = View.GONE
            onRetry(v)
        }

        // The player is inserted at index 0, so every overlay added to playerContainer afterward
        // draws above it. Among the overlays, stacking follows the order in which they are added.
        playerView = createVideoPlayer()
        playerContainer?.addView(
            playerView,
            0,
            RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        )
        // Tapping the video surface and tapping the play button both go to onPlayClicked.
        playerView?.setOnClickListener { v: View ->
            onPlayClicked(v)
        }

        if (onlyPreview) {
            bottomBarContainer?.visibility = View.GONE
            // These new params replace the container's inflated layout params entirely, so any
            // positioning rules from the layout file no longer apply.
            val layoutParam = RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
            layoutParam.bottomMargin = DimenUtil.dpToPx(10F)
            playerContainer?.layoutParams = layoutParam
        }

        loadingIv = ImageView(context)
        loadingIv!!.setImageResource(R.drawable.ai_video_preview_loading_icon)
        var layoutParams = RelativeLayout.LayoutParams(DimenUtil.dpToPx(36F), DimenUtil.dpToPx(36F))
        layoutParams.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE)
        loadingIv?.visibility = View.GONE
        playerContainer?.addView(loadingIv, layoutParams)

        // the cover fills the container; the center rule goes to the loading icon's params
        coverIv = ImageView(context)
        val coverParams = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        layoutParams.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE)
        playerContainer?.addView(coverIv, coverParams)

        // seekbar
        seekBar = MivoViaPreviewSeekBar(context, DimenUtil.dpToPx(1F), DimenUtil.dpToPx(2F))
        // Gives the programmatically created seek bar an id. The watermark and time label below
        // use it in their ABOVE rules, so this id must be assigned before those rules are built.
        seekBar!!.id = seekBar.hashCode()
        val themeData = MivoViaPreviewSeekBar.ThemeData()
        seekBar?.setThemeData(themeData)

        // Dragging stays disabled. Both the range and the max stay at zero until updateDuration
        // supplies a length.
        seekBar?.isEnabled = false
        seekBar?.setRange(0, 0)

        layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
        layoutParams.leftMargin = DimenUtil.dpToPx(20F);
        layoutParams.rightMargin = DimenUtil.dpToPx(20F);
        playerContainer?.addView(seekBar, layoutParams)

        // play button
        playBtn = ASDetailPlayBtn(context)
        playBtn!!.visibility = View.GONE
        val playBtnSize = ASDetailPlayBtn.playBtnSize
        layoutParams = RelativeLayout.LayoutParams(playBtnSize, playBtnSize)
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
        playerContainer?.addView(playBtn, layoutParams)
        playBtn?.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View) {
                onPlayClicked(v)
            }
        })

        // watermarkView
        watermarkView = ASWatermarkView(getContext())
        layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE)
        layoutParams.addRule(RelativeLayout.ABOVE, seekBar!!.id);
        layoutParams.leftMargin = DimenUtil.dpToPx(20F)
        layoutParams.bottomMargin = DimenUtil.dpToPx(15F)
        playerContainer?.addView(watermarkView, layoutParams)

        // progress
        progressTv = TextView(context)
        // Text size is given in raw pixels, using the dimension resolved by ResourceUtil.
        progressTv!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimenPx(12F).toFloat())
        progressTv?.setTextColor(ResourceUtil.getColor("White_Constant"))
        layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
        layoutParams.addRule(RelativeLayout.ABOVE, seekBar!!.id);
        layoutParams.rightMargin = DimenUtil.dpToPx(18F)
        layoutParams.bottomMargin = DimenUtil.dpToPx(15F)
        playerContainer?.addView(progressTv, layoutParams)
        // Shows "00:00 / 00:00" until a duration and progress arrive.
        updateProgressText()

        addView(
            root,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        )
        setBackgroundColor(Color.BLACK)

        // applyTheme needs the layout's views to be looked up already, so it runs after all the
        // findViewById calls.
        applyTheme()
        saveToLivePhotoLayout?.visibility = View.GONE

        // 检查实况图片导出插件
        saveToLivePhotoLayout?.visibility = View.GONE
        // If the live-photo module is present, the save option is shown only when the device
        // supports it, and the result is reported. Otherwise installation is started, and the
        // option stays hidden for the rest of this method.
        if (LivephotoLoader.getInstance().isModuleInstalled()) {
            val isSupported = LivephotoLoader.getInstance().isSupported(getContext());
            saveToLivePhotoLayout?.visibility = (if (isSupported) View.VISIBLE else View.GONE)
            ExportTraceReporter.reportLivePhotoSupport(0, isSupported, null)
        } else {
            LivephotoLoader.getInstance().installAndInit(AppBarOffsetListener(this), false)
        }
    }

    /**
     * Picks each icon from the two flags. With like set, the like icon is filled and unlike is
     * empty. With unlike set, the reverse holds. With neither set, both are empty.
     */
    private fun updateLikeIcons() {
        val colorWhiteConstant = ResourceUtil.getColor("White_Constant")
        if (hadClickLike || hadClickUnlike) {
            if (hadClickLike) {
                likeIv?.setImageDrawable(ResourceUtil.getTintedDrawable("as_like_fill.png", colorWhiteConstant))
                unlikeIv?.setImageDrawable(ResourceUtil.getTintedDrawable("as_like_unfill.png", colorWhiteConstant))
            } else {
                likeIv?.setImageDrawable(ResourceUtil.getTintedDrawable("as_like_unfill.png", colorWhiteConstant))
                unlikeIv?.setImageDrawable(ResourceUtil.getTintedDrawable("as_like_fill.png", colorWhiteConstant))
            }
        } else {
            likeIv?.setImageDrawable(ResourceUtil.getTintedDrawable("as_like_unfill.png", colorWhiteConstant))
            unlikeIv?.setImageDrawable(ResourceUtil.getTintedDrawable("as_like_unfill.png", colorWhiteConstant))
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mainScope.cancel()
    }

    /**
     * The button starts GONE in initViews and appears only when a caller passes false here.
     */
    fun setPlayBtnHidden(hide: Boolean) {
        playBtn?.setVisibility(if (hide) View.GONE else View.VISIBLE)
    }

    /**
     * Handles only the share-success key, and eventData must be a Map or null for the cast to
     * succeed. Credit is reported only when share_result is exactly true and the shareUniqueId
     * inside the share data equals the registered item's id. A failed or unrelated share leaves
     * the registration in place.
     */
    override fun onEvent(key: String, eventData: Any?) {
        if (key == NotificationDef.N_ON_SHARE_SUCCESS.toString()) {
            val map = eventData as Map<*, *>?
            val shareParams = map?.get("share_data") as ShareParams?
            val platform = map?.get("share_platform") as SharePlatform?
            val uniqueId = shareParams?.params?.get("shareUniqueId")
            val result = map?.get("share_result")
            if (result as? Boolean == true && uniqueId == shareInfo?.shareUniqueId) {
                shareInfo?.let {
                    CreditCenter.reportShareSuccess(it, platform)
                }
                // Clearing the item and unregistering limits reporting to one success per
                // registerShare call.
                shareInfo = null
                EventBus.unregister(NotificationDef.N_ON_SHARE_SUCCESS.toString(), this)
            }
        }
    }

    /**
     * Also sets the seek bar's max, which keeps later progress values on the same scale.
     */
    fun updateDuration(duration: Int) {
        this.duration = duration
        seekBar?.setMax(duration)
        updateProgressText()
    }

    fun updateProgress(progress: Int) {
        this.progress = progress
        seekBar?.setProgress(progress)
        updateProgressText()
    }

    @SuppressLint("DefaultLocale")
    private fun formatTime(time: Int): String {
        val totalSeconds = time / 1000
        return String.format("%02d:%02d", totalSeconds / 60, totalSeconds % 60)
    }

    private fun updateProgressText() {
        progressTv?.text = "${formatTime(progress)} / ${formatTime(duration)}"
    }

    /**
     * Builds a separate rounded drawable for each button rather than sharing one instance among
     * several views. Save buttons get a dark fill with white icons, and the publish button gets a
     * white fill with a black icon.
     */
    fun applyTheme() {
        val radius = DimenUtil.dpToPx(12F)
        var bg = ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, Color.parseColor("#FF262626"))
        saveToLivePhotoLayout?.background = bg
        saveToLivePhotoIv?.setColorFilter(ResourceUtil.getColor("White_Constant"))
        bg = ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, Color.parseColor("#FF262626"))
        saveToLocalLayout?.background = bg
        saveToLocalIv?.setColorFilter(ResourceUtil.getColor("White_Constant"))
        bg = ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, ResourceUtil.getColor("White_Constant"))
        publishLayout?.background = bg
        publishIv?.setImageDrawable(ResourceUtil.getTintedDrawable("ai_pic2_bottom_bar_publish.png", "Black_Constant"))

        errorImage?.setImageDrawable(ResourceUtil.getDrawable("as_play_error.webp"))
        val retryRadius = DimenUtil.dpToPx(10F)
        retryTv?.background = ResourceUtil.getRoundRectDrawable(retryRadius, retryRadius, retryRadius, retryRadius, Color.parseColor("#FF262626"))
    }

    fun setAiGeneratedTips(tips: String) {
        watermarkView?.setText(tips)
    }

    /**
     * A null item returns early and leaves any earlier registration and stored item untouched.
     * Calling this again replaces the item that incoming events are matched against.
     */
    fun registerShare(shareInfo: CreditCenter.HomeCreditItem?) {
        shareInfo ?: return
        this.shareInfo = shareInfo
        EventBus.register(NotificationDef.N_ON_SHARE_SUCCESS.toString(), this)
    }

    fun showError() {
        errorContainer?.visibility = View.VISIBLE
        retryTv?.visibility = View.VISIBLE
    }

    /**
     * Returns early when the icon is already visible, so repeated calls do not restart the spin.
     * The icon turns a full circle about its own center every 3000 ms, and a repeat count of -1
     * makes it spin until cancelled.
     */
    fun showLoading() {
        if (loadingIv?.visibility == View.VISIBLE) return
        val animation = RotateAnimation(
            0f,
            360f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        animation.duration = 3000
        animation.repeatCount = -1
        loadingIv?.visibility = View.VISIBLE
        loadingIv?.startAnimation(animation)
    }

    fun hideLoading() {
        // Cancels the running rotation before hiding the icon, so the next showLoading starts from
        // a fresh animation.
        loadingIv?.animation?.cancel()
        loadingIv?.visibility = View.GONE
    }

    /**
     * Called from initViews. The returned view fills playerContainer underneath all overlays.
     */
    abstract fun createVideoPlayer(): T
    abstract fun showMorePop(root: View)
    abstract fun onLikeChanged(root: View, hadClickLike: Boolean)
    abstract fun onUnlikeChanged(root: View, hadClickUnlike: Boolean)
    abstract fun onPublishClicked(v: View)
    abstract fun onPlayClicked(v: View)
    abstract fun onQuitClicked(v: View)
    abstract fun onSaveToLivePhotoClicked(v: View)
    abstract fun onSaveToLocalClicked(v: View)
    abstract fun onShareClicked(v: View)
    abstract fun onRetry(v: View)
    /**
     * Declared for subclasses. Nothing in this class calls it.
     */
    abstract fun onStateChanged(state: Byte)
}
