/*
 * Shows a rotating banner of CMS items: each item is either a custom card filled from the item, or
 * a Lottie animation whose JSON and images are read from local directories. Two stacked pairs of
 * views (Lottie view plus static background image) take turns: the current pair shows the visible
 * item, and the next pair loads the adjacent item and then cross-fades in. Every load captures a
 * generation number, and isCurrentLoad drops any callback whose number is stale or that arrives
 * while destroyed, detached, tab-hidden or backgrounded. A main-thread handler schedules the
 * automatic switch, and items that fail to load are removed from the list.
 */
package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import java.io.File
import com.airbnb.lottie.LottieOnCompositionLoadedListener
import com.bririlin.browser.R
import com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.model.CDUserBannerCmsDataItem
import com.bririlin.clouddrive.homepage.model.UserInfoProxy
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.thread.ThreadManager
import app.userbanner.UserBannerLogger
import progress.listener.ProgressListener

/**
 * Also acts as a ProgressListener, and onFinished reloads the current item.
 */
class LottieBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ProgressListener {

    /**
     * Holds the UI-thread entry point used by the background JSON read, plus the timing constants
     * for auto-rotation and the switch animation.
     */
    companion object {
        /**
         * Called on the UI thread by [LottieFileLoadRunnable] once the animation JSON at
         * [cacheKey] was read: [json] is its text (null when the read failed) and [error] the
         * read failure (null on success).
         */
        @JvmStatic
        fun createAnimationRunnable(
            view: LottieBannerView,
            loadGen: Long,
            lottieView: CustomLottieAnimationViewEx,
            json: String?,
            error: Throwable?,
            item: CDUserBannerCmsDataItem,
            callback: (Boolean) -> Unit,
            imagesPath: String,
            cacheKey: String
        ) {
            // A null json with no error becomes success(""), and onAnimationJsonLoaded then logs
            // it as json_empty rather than as a read exception.
            val readResult: Result<String> =
                if (error != null) Result.failure(error) else Result.success(json.orEmpty())
            // The call returns at once if loadGen is stale, so a read that finishes after a newer
            // load, a detach or a destroy has no visible effect.
            view.onAnimationJsonLoaded(loadGen, lottieView, json, readResult, item, callback, imagesPath, cacheKey)
        }

        /**
         * Milliseconds between a timer being posted and the next automatic showNext.
         */
        private const val SWITCH_ANIM_DELAY = 8000L  // 自动轮播间隔
        /**
         * Milliseconds the cross-fade between the current and next pair takes.
         */
        private const val SWITCH_ANIM_DURATION = 500L
    }

    /**
     * Always replaced with a new list, never mutated in place (setItems, removeItem), so readers
     * take a local copy named banners.
     */
    private var items: List<CDUserBannerCmsDataItem> = emptyList()
    /**
     * Index into items of the item the current pair shows or is loading. It is checked against
     * items.indices before use, because removals can leave it out of range.
     */
    internal var currentIndex = 0
    /**
     * Set by showNext and switchToPrev just before loadAdjacent. It becomes null after setItems
     * and after failures, which makes loadAdjacent fall back to loadCurrent.
     */
    private var previousIndex: Int? = null  // 上一个显示的 index，用于过渡动画

    // 是否在屏幕上可见（可见高度不少于 10%）
    private var isVisibleOnScreen = false

    // 加载代际计数器，用于废弃过时的异步回调。
    @Volatile private var loadGeneration: Long = 0

    // 生命周期标志：destroyed=true 后所有加载被禁止
    @Volatile private var destroyed = false
    // Attach 标志（主线程读写）：View 不在 Attach 状态时禁止加载
    private var attached = false
    // Tab 可见性：卡片收起时不加载，但已加载的保留不销毁
    @Volatile private var tabVisible = true
    // App 前后台状态：backgrounded 时不加载，但不销毁已有图片
    @Volatile private var appForeground = true

    // 加载判定：destroyed / 未 attach / Tab 隐藏 / App 后台 时都禁止播放与加载
    private val isPlaybackAllowed: Boolean get() = !destroyed && attached && tabVisible && appForeground

    // 轮播定时任务
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Kept so cancelAutoPlay can remove exactly the pending post. scheduleAutoPlay cancels first,
     * so at most one is queued.
     */
    private var autoPlayRunnable: Runnable? = null

    // 是否正在过渡动画中
    internal var transitioning = false

    // 当前的回调
    var onLoadFailed: (() -> Unit)? = null
    /**
     * Invoked with the current item's url and activityId, and only for a logged-in user.
     */
    var onTap: (( url: String, name: String?) -> Unit)? = null
    /**
     * onLoadFinished calls this with currentIndex and activityId after each successful load of the
     * current item.
     */
    var onBannerChanged: ((index: Int, name: String?) -> Unit)? = null  // 当前显示的Banner变化回调

    // 过渡动画 ValueAnimator（用于取消）
    private var switchAnimator: ValueAnimator? = null

    // 双 ImageView 用于普通横幅的静态背景（Lottie 加载期间的占位）。
    internal lateinit var currentImageView: ImageView
    /**
     * Back background image that fades in with nextLottieView. swapFrontAndBack exchanges it with
     * currentImageView.
     */
    internal lateinit var nextImageView: ImageView

    // 双 Lottie View
    internal lateinit var currentLottieView: CustomLottieAnimationViewEx
    /**
     * Receives adjacent loads while currentLottieView keeps showing the visible item.
     */
    internal lateinit var nextLottieView: CustomLottieAnimationViewEx

    /**
     * Fed every touch event by the touch listener installed at the end of init.
     */
    private val gestureDetector: GestureDetector

    init {
        // Horizontal flings switch items, and a single tap either asks for login or opens the
        // current item.
        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                // With zero or one item there is nothing to switch to, so the fling is left
                // unhandled.
                if (items.size <= 1) return false
                // The threshold is 100 px/s in either direction: for example, velocityX −250
                // (leftward) goes to the next item, +250 goes to the previous one, and 50 does
                // neither.
                if (velocityX < -100) {
                    showNext()
                } else if (velocityX > 100) {
                    // 显示上一个
                    switchToPrev()
                } else return false
                // Reports the fling as handled only when showNext or switchToPrev was called; both
                // still ignore it while a transition runs.
                return true
            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                // Taps during a load or transition are consumed and ignored, so a tap cannot act
                // on an item that is being replaced.
                if (transitioning) return true
                // A logged-out user gets the login window and a click statistic, and onTap is not
                // invoked.
                if (!UserInfoProxy.getInstance().isLogin()) {

                    UserInfoProxy.getInstance().showLoginWindow()

                    val banners = items
                    // The index is checked first because failed loads can shrink items underneath
                    // currentIndex.
                    if (currentIndex in banners.indices) {
                        val bannerList = banners[currentIndex]
                        // Splits the event path into four dot-separated parts; parts 1 to 3 become
                        // the stat's arguments and part 0 is not used.
                        val split = "a2s0k.homepage.act.cms_pop".split(".")
                        val params = CloudDriveStats.createBaseParams()
                        params.putAll(CloudDriveStats.createAccountParams())
                        // The statistic identifies the banner by its activityId.
                        params["pop_title"] = bannerList.activityId
                        CloudDriveStats.reportPageStat(
                            "page_clouddrive_home",
                            split[1],
                            split[2],
                            split[3],
                            "act_cms_pop_click",
                            null,
                            params
                        )
                    }

                    // The tap is consumed even though onTap was skipped.
                    return true
                }
                // Logged-in path: the current item's url and activityId go to onTap, guarded
                // against an out-of-range index.
                val banners = items
                if (currentIndex in banners.indices) {
                    val bannerList = banners[currentIndex]
                    onTap?.invoke(bannerList.url, bannerList.activityId)
                }
                return true
            }
        })

        // 创建双 ImageView 用于静态背景（Lottie 加载期间的占位）
        currentImageView = ImageView(context).apply {
            // Both background images fill the frame and stretch the placeholder drawable without
            // keeping its aspect ratio.
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            scaleType = ImageView.ScaleType.FIT_XY
            alpha = 1f
            // Stays GONE until onLoadFinished or onSwitchLoaded shows it, and then only when there
            // are at least two items.
            visibility = View.GONE
            setImageResource(R.drawable.cloud_alvania_home_banner_bg)
        }
        // Configured exactly like currentImageView so the two can trade roles after a swap.
        nextImageView = ImageView(context).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            scaleType = ImageView.ScaleType.FIT_XY
            alpha = 1f
            visibility = View.GONE
            setImageResource(R.drawable.cloud_alvania_home_banner_bg)
        }

        // 创建双 Lottie View
        currentLottieView = createLottieView()
        // Both Lottie views start GONE with infinite repeat, from createLottieView.
        nextLottieView = createLottieView()

        // 添加到布局：ImageView 在下层（静态背景），Lottie View 在上层
        addView(nextImageView)
        // Children added later draw on top, so from bottom to top the order is nextImageView,
        // currentImageView, nextLottieView, currentLottieView. swapFrontAndBack only swaps the
        // fields, so this child order never changes.
        addView(currentImageView)
        addView(nextLottieView)
        addView(currentLottieView)

        // The listener always returns true, so the view consumes every touch and the detector sees
        // complete gesture streams.
        setOnTouchListener(OnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
            true
        })
    }

    /** 判断是否夜间模式。 */
    private fun isNightTheme(): Boolean = ResourceUtil.isNightMode()

    /**
     * Builds one full-frame Lottie container. The inner animation view may be null, hence the safe
     * calls.
     */
    private fun createLottieView(): CustomLottieAnimationViewEx {
        return CustomLottieAnimationViewEx(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
            // Sets the repeat count to ValueAnimator.INFINITE, the same value that
            // onAnimationJsonLoaded later sets again as −1.
            lottieAnimationView?.repeatCount = ValueAnimator.INFINITE
            visibility = View.GONE
        }
    }

    /** 拼装资源路径。
     *
     * 夜间模式优先用夜间本地目录，为空时回退日间本地目录；日间模式直接用日间本地目录。
     * 返回 (jsonPath, imagesPath)。
     */
    private fun buildAssetPaths(item: CDUserBannerCmsDataItem): Pair<String, String> {
        // In night mode the night directory is used only when its path is non-empty; otherwise the
        // day directory is used.
        val base = if (isNightTheme()) {
            item.bannerIconNightLocalPath.takeIf { it.isNotEmpty() }
                ?: item.bannerIconLocalPath
        } else {
            item.bannerIconLocalPath
        }
        // Both paths hang off the chosen directory: for base "/a/b" the result is "/a/b/data.json"
        // and "/a/b/images".
        return "$base/data.json" to "$base/images"
    }

    /**
     * A callback is current only if playback is still allowed and no newer load or lifecycle event
     * has bumped loadGeneration since it started.
     */
    internal fun isCurrentLoad(loadGen: Long): Boolean = isPlaybackAllowed && loadGen == loadGeneration

    /** 加载单个 item：自定义卡片直接展示卡片视图，普通横幅交给后台任务加载动画。 */
    private fun loadAnimation(lottieView: CustomLottieAnimationViewEx, item: CDUserBannerCmsDataItem, dataJsonPath: String, imagesPath: String, isCustomCard: Boolean = false, loadGen: Long, callback: (Boolean) -> Unit) {
        // A load started just before a lifecycle change or a newer load is dropped here, and its
        // callback is never invoked.
        if (!isCurrentLoad(loadGen)) return
        // Custom cards need no file reading: the card view is filled from the item, the animation
        // view is hidden, and the callback reports success synchronously.
        if (isCustomCard) {
            lottieView.visibility = View.VISIBLE
            lottieView.customCardView?.updateData(item)
            lottieView.customCardView?.visibility = View.VISIBLE
            lottieView.lottieAnimationView?.visibility = View.INVISIBLE
            callback.invoke(true)
        } else {
            // 普通横幅：从本地文件加载
            ThreadManager.execute(LottieFileLoadRunnable(lottieView, dataJsonPath, this, loadGen, item, callback, imagesPath))
        }
    }

    /**
     * 动画 JSON 读取完成后的回调：校验 loadGen，注册合成完成/失败监听并开始解析。
     * 图片资源全部可用时播放动画，否则视为加载失败。
     */
    internal fun onAnimationJsonLoaded(
        loadGen: Long,
        lottieView: CustomLottieAnimationViewEx,
        json: String?,
        readResult: Result<String>,
        item: CDUserBannerCmsDataItem,
        callback: (Boolean) -> Unit,
        imagesPath: String,
        cacheKey: String
    ) {
        // Stale reads are discarded before touching the view, so an older item cannot overwrite
        // the one now loading.
        if (!isCurrentLoad(loadGen)) return
        val animationView = lottieView.lottieAnimationView
        // A null or empty json fails the load. readResult tells an empty file apart from a read
        // exception, which are logged differently.
        if (json.isNullOrEmpty()) {
            val error = readResult.exceptionOrNull()
            if (error == null) {
                UserBannerLogger.logWarning("lottie_load", "outcome" to "json_empty", "loadGen" to loadGen, "itemToken" to UserBannerLogger.hashHex(item.activityId))
            } else {
                UserBannerLogger.logError("lottie_load", "outcome" to "json_read_exception", "loadGen" to loadGen, "itemToken" to UserBannerLogger.hashHex(item.activityId), "errorType" to error.javaClass.simpleName)
            }
            callback.invoke(false)
            return
        }
        // Without an inner animation view nothing can be parsed, so the load fails at once.
        if (animationView == null) {
            UserBannerLogger.logWarning("lottie_load", "outcome" to "view_missing", "loadGen" to loadGen, "itemToken" to UserBannerLogger.hashHex(item.activityId))
            callback.invoke(false)
            return
        }
        // Drops listeners left from earlier loads on this reused view, so only this load's
        // composition listener can fire.
        animationView.removeAllLottieOnCompositionLoadedListener()
        // Parsing finishes asynchronously. The listener removes itself first so it runs at most
        // once, then rechecks the generation because the view may have been hidden or reloaded
        // meanwhile.
        val compositionListener = LottieOnCompositionLoadedListener { composition ->
            animationView.removeAllLottieOnCompositionLoadedListener()
            if (!isCurrentLoad(loadGen)) return@LottieOnCompositionLoadedListener
            // Stays false if the asset check throws, so the callback reports failure in that case.
            var success = false
            try {
                var missingAssetToken: String? = null
                // 所有图片资源都可用才算加载成功
                val allImagesReady = composition.images.values.all { asset ->
                    val ready = File(imagesPath, asset.fileName).isFile
                    // all() stops at the first missing file, so missingAssetToken names the first
                    // missing asset. A composition with no images counts as ready.
                    if (!ready) {
                        // Logs a hex hash of the asset id, not the id itself; a null id becomes
                        // "0".
                        missingAssetToken = Integer.toHexString(asset.id?.hashCode() ?: 0)
                    }
                    ready
                }
                // Playback starts and the animation replaces the custom card only when every
                // referenced image file exists in imagesPath.
                if (allImagesReady) {
                    animationView.playAnimation()
                    lottieView.visibility = View.VISIBLE
                    lottieView.customCardView?.visibility = View.INVISIBLE
                    animationView.visibility = View.VISIBLE
                } else {
                    // Missing images leave the animation unplayed, and its animator listeners are
                    // dropped.
                    animationView.removeAllAnimatorListeners()
                    UserBannerLogger.logWarning("lottie_load", "outcome" to "image_missing", "loadGen" to loadGen, "itemToken" to UserBannerLogger.hashHex(item.activityId), "assetIdToken" to missingAssetToken)
                }
                success = allImagesReady
            } catch (e: Exception) {
                UserBannerLogger.logError("lottie_load", "outcome" to "composition_callback_exception", "loadGen" to loadGen, "itemToken" to UserBannerLogger.hashHex(item.activityId), "errorType" to e.javaClass.simpleName)
            }
            // This is the composition path's only callback call, reached after success, after
            // missing images, or after an exception in the check.
            callback.invoke(success)
        }
        animationView.addLottieOnCompositionLoadedListener(compositionListener)
        // A parse failure detaches the composition listener so it cannot also fire, and reports
        // failure only if this load is still current.
        animationView.setFailureListener { e ->
            animationView.removeLottieOnCompositionLoadedListener(compositionListener)
            if (isCurrentLoad(loadGen)) {
                UserBannerLogger.logError("lottie_load", "outcome" to "parse_exception", "loadGen" to loadGen, "itemToken" to UserBannerLogger.hashHex(item.activityId), "errorType" to e.javaClass.simpleName)
                callback.invoke(false)
            }
        }
        try {
            // −1 means infinite repeat.
            animationView.setRepeatCount(-1)
            // The image folder is set before the JSON, so the composition parsed by the next call
            // resolves images from imagesPath. cacheKey is handed to Lottie together with the
            // JSON.
            animationView.setImageFolderPath(imagesPath)
            animationView.setAnimationFromJson(json, cacheKey)
        } catch (e: Exception) {
            // A synchronous throw means neither listener will report, so the listener is removed
            // and failure is reported here.
            animationView.removeLottieOnCompositionLoadedListener(compositionListener)
            UserBannerLogger.logError("lottie_load", "outcome" to "sync_exception", "loadGen" to loadGen, "itemToken" to UserBannerLogger.hashHex(item.activityId), "errorType" to e.javaClass.simpleName)
            callback.invoke(false)
        }
    }

    /**
     * 加载当前 item 到 currentLottieView。
     *
     * 用户切换/滑动走 [loadAdjacent]。
     */
    private fun loadCurrent() {
        // When playback is not allowed this only logs. onAttachedToWindow, onTabShown,
        // onAppForeground, setItems or onFinished call it again later.
        if (!isPlaybackAllowed) {
            UserBannerLogger.logInfo("lottie_load_first", "outcome" to "deferred_lifecycle", "itemCount" to items.size, "destroyed" to destroyed, "attached" to attached, "tabVisible" to tabVisible, "appForeground" to appForeground)
            return
        }
        // An empty list returns without changing any state.
        if (items.isEmpty()) {
            UserBannerLogger.logWarning("lottie_load_first", "outcome" to "blocked_empty")
            return
        }
        if (currentIndex !in items.indices) {
            UserBannerLogger.logError("lottie_load_first", "outcome" to "blocked_invalid_index", "currentIndex" to currentIndex, "itemCount" to items.size)
            return
        }
        // A fresh generation makes every earlier pending callback stale.
        val loadGen = ++loadGeneration
        val item = items[currentIndex]
        val (dataJsonPath, imagesPath) = buildAssetPaths(item)
        // These two activityIds are shown as custom cards; every other item loads its Lottie
        // files.
        val isCustomCard = item.activityId == "capacity" || item.activityId == "member_expired"
        val itemToken = UserBannerLogger.hashHex(item.activityId)
        UserBannerLogger.logInfo("lottie_load_first", "outcome" to "started", "loadGen" to loadGen, "itemToken" to itemToken, "itemCount" to items.size, "isCustom" to isCustomCard, "attached" to attached, "tabVisible" to tabVisible, "appForeground" to appForeground)

        // Any running animation or cross-fade is stopped before the current view is reloaded.
        pauseAllAnimations()
        // Blocks taps, flings and showNext until onLoadFinished clears the flag.
        transitioning = true
        loadAnimation(currentLottieView, item, dataJsonPath, imagesPath, isCustomCard, loadGen) { success ->
            onLoadFinished(item, loadGen, itemToken, isCustomCard, success)
        }
    }

    /** 暂停两个 View 的 Lottie 动画并取消过渡动画。 */
    internal fun pauseAllAnimations() {
        currentLottieView.lottieAnimationView?.pauseAnimation()
        nextLottieView.lottieAnimationView?.pauseAnimation()
        // Cancels a cross-fade that is still running, for example when a reload or a visibility
        // loss interrupts a switch.
        switchAnimator?.cancel()
    }

    /**
     * 加载相邻 item 到 nextLottieView，用于用户切换/自动轮播。
     * 成功后由 [onSwitchLoaded] 执行过渡动画。
     */
    private fun loadAdjacent(isForward: Boolean) {
        // The caller has already moved currentIndex before this check.
        if (!isPlaybackAllowed) return
        val banners = items
        // previousIndex is null after setItems or a failure, and null is never in indices, so
        // those cases reload the current pair directly instead of cross-fading.
        if (banners.isEmpty() || currentIndex !in banners.indices || previousIndex !in banners.indices) {
            loadCurrent()
            return
        }
        // The new generation invalidates any load still pending.
        val loadGen = ++loadGeneration
        transitioning = true
        val item = banners[currentIndex]
        // Keeps the item shown before the switch by reference, so onSwitchLoaded can find it again
        // after a removal shifts indices.
        val previousBanner = banners[previousIndex ?: 0]
        val (dataJsonPath, imagesPath) = buildAssetPaths(item)
        val isCustomCard = item.activityId == "capacity" || item.activityId == "member_expired"
        // The adjacent item loads into the back pair while the front pair stays visible.
        loadAnimation(nextLottieView, item, dataJsonPath, imagesPath, isCustomCard, loadGen) { success ->
            onSwitchLoaded(item, previousBanner, isForward, loadGen, success)
        }
    }

    /**
     * 删除失败的 item，返回被删除 item 的原索引，不存在则返回 -1。
     */
    private fun removeItem(item: CDUserBannerCmsDataItem): Int {
        // Matches by reference (===), so only this exact instance is removed even if an equal item
        // exists. For [A, B, C], removing B returns 1 and leaves [A, C].
        val failedIndex = items.indexOfFirst { it === item }
        // −1 means the item is no longer in the list, for example when it was already removed or
        // setItems replaced the list.
        if (failedIndex < 0) {
            UserBannerLogger.logWarning("lottie_item_failed", "outcome" to "not_found", "itemToken" to UserBannerLogger.hashHex(item.activityId), "remainingCount" to items.size)
            return -1
        }
        items = items.filterIndexed { i, _ -> i != failedIndex }
        UserBannerLogger.logWarning("lottie_item_failed", "outcome" to "removed", "itemToken" to UserBannerLogger.hashHex(item.activityId), "failedIndex" to failedIndex, "remainingCount" to items.size)
        return failedIndex
    }

    /** 根据可见面积更新可见状态：变为可见时恢复动画与轮播，不可见时暂停。 */
    internal fun checkAndUpdateVisibility() {
        // Counts as visible when the on-screen part is at least 10% of the view's height and the
        // view is shown: with a height of 200 px, at least 20 px must be on screen.
        val rect = Rect()
        val visible = getGlobalVisibleRect(rect) && rect.height() >= height * 0.1f && isShown
        // Acts only when visibility changes, so repeated scroll checks do not restart the timer or
        // the animations.
        if (visible != isVisibleOnScreen) {
            isVisibleOnScreen = visible
            if (visible) {
                if (isPlaybackAllowed && items.isNotEmpty()) {
                    // Resumes both animations only when loads are allowed and there is something
                    // to show.
                    currentLottieView.lottieAnimationView?.requestResume()
                    nextLottieView.lottieAnimationView?.requestResume()
                }
                // scheduleAutoPlay checks again for permission and for more than one item.
                scheduleAutoPlay()
            } else {
                // Leaving the screen pauses both animations, stops any cross-fade and drops the
                // pending switch.
                pauseAllAnimations()
                cancelAutoPlay()
            }
        }
    }

    /** 交换前后两组 View（过渡完成后 next 成为 current）。 */
    internal fun swapFrontAndBack() {
        // Exchanges the Lottie references and the image references together, so each current/next
        // pair stays matched.
        val lottieView = currentLottieView
        currentLottieView = nextLottieView
        nextLottieView = lottieView
        val imageView = currentImageView
        currentImageView = nextImageView
        nextImageView = imageView
    }

    // ── 定时轮播 ─────────────────────────────────────────────

    private fun scheduleAutoPlay() {
        // Cancelling first keeps at most one switch pending.
        cancelAutoPlay()
        if (isPlaybackAllowed && items.size > 1) {
            // The runnable fires once. The next one is posted by a later scheduleAutoPlay, for
            // example from onLoadFinished.
            autoPlayRunnable = Runnable { showNext() }
            handler.postDelayed(autoPlayRunnable!!, SWITCH_ANIM_DELAY)
        }
    }

    private fun cancelAutoPlay() {
        autoPlayRunnable?.let { handler.removeCallbacks(it) }
        autoPlayRunnable = null
    }

    /**
     * Restarts the full 8000 ms countdown.
     */
    internal fun resetAutoPlay() {
        cancelAutoPlay()
        scheduleAutoPlay()
    }

    private fun showNext() {
        // Ignored while a load or transition runs, so one switch cannot start on top of another.
        if (items.size > 1 && !transitioning) {
            previousIndex = currentIndex
            // Wraps forward: with 3 items, index 2 becomes 0.
            currentIndex = (currentIndex + 1) % items.size
            loadAdjacent(isForward = true)
        }
    }

    private fun switchToPrev() {
        if (items.size > 1 && !transitioning) {
            previousIndex = currentIndex
            // Wraps backward: with 3 items, index 0 becomes 2.
            currentIndex = if (currentIndex == 0) items.size - 1 else currentIndex - 1
            loadAdjacent(isForward = false)
        }
    }

    // ── 生命周期控制 ─────────────────────────────────────────

    /** App 切到前台：恢复加载与轮播。 */
    fun onAppForeground() {
        // Returns early when already in the foreground, so repeated calls do not restart the load.
        if (appForeground) return
        appForeground = true
        UserBannerLogger.logInfo("lottie_lifecycle", "event" to "app_foreground", "attached" to attached, "tabVisible" to tabVisible)
        // Loads first, then schedules the timer, because scheduleAutoPlay only posts when playback
        // is allowed.
        loadCurrent()
        scheduleAutoPlay()
    }

    /** Tab 收起：标记 tabVisible=false，使进行中的加载失效并暂停播放。
     *
     * 不销毁已加载图片。 */
    fun onTabHidden() {
        // The generation is bumped and everything paused even when the tab was already hidden;
        // only the log depends on the previous state.
        val wasVisible = tabVisible
        tabVisible = false
        // In-flight loads become stale and their callbacks are dropped.
        loadGeneration++
        if (wasVisible) {
            UserBannerLogger.logInfo("lottie_lifecycle", "event" to "tab_hide", "loadGen" to loadGeneration, "attached" to attached, "appForeground" to appForeground)
        }
        pauseAllAnimations()
        cancelAutoPlay()
    }

    /** App 进入后台：停止播放、不销毁已有 View。 */
    fun onAppBackground() {
        // Same as onTabHidden, but for the app foreground flag.
        val wasForeground = appForeground
        appForeground = false
        loadGeneration++
        if (wasForeground) {
            UserBannerLogger.logInfo("lottie_lifecycle", "event" to "app_background", "loadGen" to loadGeneration, "attached" to attached, "tabVisible" to tabVisible)
        }
        pauseAllAnimations()
        cancelAutoPlay()
    }

    /** Tab 展开：恢复加载与轮播。 */
    fun onTabShown() {
        // Returns early when already visible, so the current item is not reloaded twice.
        if (tabVisible) return
        tabVisible = true
        UserBannerLogger.logInfo("lottie_lifecycle", "event" to "tab_show", "attached" to attached, "appForeground" to appForeground)
        loadCurrent()
        scheduleAutoPlay()
    }

    /** 销毁：递增 generation，停止动画与轮播并释放 Lottie 资源。 */
    fun onDestroy() {
        // Once set, this flag is never cleared here: isPlaybackAllowed stays false and setItems is
        // ignored from then on.
        destroyed = true
        // 递增 generation，使已启动的异步加载回调失效
        loadGeneration++
        UserBannerLogger.logInfo("lottie_lifecycle", "event" to "destroy", "loadGen" to loadGeneration, "attached" to attached, "tabVisible" to tabVisible, "appForeground" to appForeground)
        // Teardown errors are caught and logged, so a failure in one step skips the remaining
        // steps.
        try {
            pauseAllAnimations()
            cancelAutoPlay()
            // Clears every listener and the drawable on both animation views, so pending Lottie
            // events cannot reach this view.
            currentLottieView.lottieAnimationView?.apply {
                removeAllAnimatorListeners()
                cancelAnimation()
                clearAnimation()
                removeAllUpdateListeners()
                removeAllLottieOnCompositionLoadedListener()
                // 释放 View 持有的 Drawable/Bitmap 引用
                setImageDrawable(null)
            }
            nextLottieView.lottieAnimationView?.apply {
                removeAllAnimatorListeners()
                cancelAnimation()
                clearAnimation()
                removeAllUpdateListeners()
                removeAllLottieOnCompositionLoadedListener()
                // 释放 View 持有的 Drawable/Bitmap 引用
                setImageDrawable(null)
            }
        } catch (e: Exception) {
            UserBannerLogger.logError("lottie_lifecycle", "event" to "destroy_exception", "errorType" to e.javaClass.simpleName)
        }
    }

    /**
     * attached must be set before loadCurrent, because isPlaybackAllowed checks it.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
        UserBannerLogger.logInfo("lottie_lifecycle", "event" to "attached", "loadGen" to loadGeneration, "tabVisible" to tabVisible, "appForeground" to appForeground)
        // Attach 后按 currentIndex 加载
        loadCurrent()
        scheduleAutoPlay()
    }

    /**
     * A detached view is not destroyed. It drops its drawables and invalidates loads, and
     * onAttachedToWindow reloads from currentIndex.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attached = false
        // 递增 loadGeneration：使旧的异步加载回调在返回时自然废弃
        loadGeneration++
        UserBannerLogger.logInfo("lottie_lifecycle", "event" to "detached", "loadGen" to loadGeneration, "tabVisible" to tabVisible, "appForeground" to appForeground)
        // 停止动画、切换动画与轮播
        pauseAllAnimations()
        currentLottieView.lottieAnimationView?.apply {
            removeAllLottieOnCompositionLoadedListener()
            // 释放 View 持有的 Drawable/Bitmap 引用
            setImageDrawable(null)
        }
        nextLottieView.lottieAnimationView?.apply {
            removeAllLottieOnCompositionLoadedListener()
            // 释放 View 持有的 Drawable/Bitmap 引用
            setImageDrawable(null)
        }
        cancelAutoPlay()
    }

    // ── 公共 API ──────────────────────────────────────────────

    fun setItems(newItems: List<CDUserBannerCmsDataItem>) {
        // After onDestroy, new items are ignored.
        if (destroyed) {
            UserBannerLogger.logWarning("lottie_set_items", "outcome" to "ignored_destroyed", "itemCount" to newItems.size, "attached" to attached, "tabVisible" to tabVisible, "appForeground" to appForeground)
            return
        }

        UserBannerLogger.logInfo("lottie_set_items", "outcome" to "accepted", "itemCount" to newItems.size, "attached" to attached, "tabVisible" to tabVisible, "appForeground" to appForeground)
        // A new list always restarts at the first item with no previous item, so the first load
        // does not cross-fade.
        this.items = newItems
        currentIndex = 0
        previousIndex = null
        // 不允许播放时 loadCurrent 只记录并推迟，等生命周期恢复后再加载
        cancelAutoPlay()
        // Loads now, or logs and defers when playback is not allowed.
        loadCurrent()
        scheduleAutoPlay()
    }

    // ── 加载回调 ──────────────────────────────────────────────

    /**
     * 加载完成后的回调：成功时展示当前卡片；失败时删除该 item 并加载同位置的下一个
     * （全部失败则触发 onLoadFailed）。
     */
    private fun onLoadFinished(item: CDUserBannerCmsDataItem, loadGen: Long, itemToken: String, isCustomCard: Boolean, success: Boolean) {
        // A failed item is dropped and the next item at the same position is tried. This repeats
        // until one loads or the list is empty.
        if (!success) {
            // 删除失败的 item 并重新计算索引
            val failedIndex = removeItem(item)
            // −1 means the item was not found and nothing is changed.
            if (failedIndex >= 0) {
                cancelAutoPlay()
                previousIndex = null
                transitioning = false
                // An empty list after the removal means every item failed, and onLoadFailed is the
                // last signal.
                if (items.isEmpty()) {
                    UserBannerLogger.logWarning("lottie_terminal", "outcome" to "all_failed", "source" to "load_first")
                    onLoadFailed?.invoke()
                } else {
                    // 调整 currentIndex 以保持在有效范围内
                    currentIndex = if (failedIndex < items.size) failedIndex else 0
                    // currentIndex now points at the item that slid into the failed slot, or at 0
                    // if the last item failed: for [A, B, C], a failed C gives index 0 in [A, B],
                    // and a failed A gives index 0, now B.
                    loadCurrent()
                    scheduleAutoPlay()
                }
            }
            return
        }
        // Success clears the transition flag and resets any alpha, offset or rotation left on the
        // front pair by an interrupted cross-fade.
        transitioning = false
        currentLottieView.alpha = 1f
        currentLottieView.translationX = 0f
        currentLottieView.translationY = 0f
        currentLottieView.rotation = 0f
        currentLottieView.visibility = View.VISIBLE
        // items.size>1 显示静态背景，单 item 隐藏
        if (items.size > 1) {
            // The static background is shown only for multi-item carousels.
            currentImageView.alpha = 1f
            currentImageView.translationX = 0f
            currentImageView.translationY = 0f
            currentImageView.rotation = 0f
            currentImageView.visibility = View.VISIBLE
        } else {
            currentImageView.visibility = View.INVISIBLE
        }
        // Hides the back pair so no stale frame shows behind the front one.
        nextLottieView.visibility = View.INVISIBLE
        nextImageView.visibility = View.INVISIBLE
        onBannerChanged?.invoke(currentIndex, item.activityId)
        UserBannerLogger.logInfo("lottie_terminal", "loadGen" to loadGen, "itemToken" to itemToken, "outcome" to if (isCustomCard) "custom_ready" else "ready", "remainingCount" to items.size)
        // Restarts the countdown from this load.
        cancelAutoPlay()
        scheduleAutoPlay()
    }

    /**
     * 用户切换后加载完成的回调：成功时启动过渡动画（下一个从偏移处淡入，当前卡片淡出），
     * 失败时删除该 item 并停留在切换前的卡片。
     */
    private fun onSwitchLoaded(item: CDUserBannerCmsDataItem, previousBanner: CDUserBannerCmsDataItem, isForward: Boolean, loadGen: Long, success: Boolean) {
        // On failure the switch is abandoned: the failed item is removed and the view stays on the
        // item it showed before.
        if (!success) {
            val failedIndex = removeItem(item)
            if (failedIndex >= 0) {
                previousIndex = null
                transitioning = false
                // The front pair is left untouched and the back pair is hidden.
                nextLottieView.visibility = View.INVISIBLE
                nextImageView.visibility = View.INVISIBLE
                if (items.isEmpty()) {
                    cancelAutoPlay()
                    UserBannerLogger.logWarning("lottie_terminal", "outcome" to "all_failed", "source" to "switch")
                    onLoadFailed?.invoke()
                } else {
                    // 删除失败项后让 currentIndex 指回切换前的卡片
                    val previousBannerIndex = items.indexOfFirst { it === previousBanner }
                    // Points back to the pre-switch item by reference: for [A, B, C] with A shown
                    // and B failing, items become [A, C] and currentIndex is 0.
                    currentIndex = if (previousBannerIndex >= 0) previousBannerIndex else 0
                    // 单个 item 时隐藏静态背景
                    if (items.size <= 1) {
                        // With one item left, no static background is shown.
                        currentImageView.visibility = View.INVISIBLE
                    }
                    // The timer restarts and may try the next item later.
                    cancelAutoPlay()
                    scheduleAutoPlay()
                }
            }
            return
        }
        // 暂停当前卡片动画，准备过渡
        currentLottieView.lottieAnimationView?.pauseAnimation()
        // The back pair starts fully transparent and untransformed, then fades in.
        nextLottieView.visibility = View.VISIBLE
        nextLottieView.alpha = 0f
        nextLottieView.translationX = 0f
        nextLottieView.translationY = 0f
        nextLottieView.rotation = 0f
        // Background images join the cross-fade only when there are several items.
        if (items.size > 1) {
            // 多 item：双 ImageView 作为静态背景随卡片一起过渡
            currentImageView.visibility = View.VISIBLE
            currentImageView.alpha = 1f
            currentImageView.translationX = 0f
            currentImageView.translationY = 0f
            currentImageView.rotation = 0f
            nextImageView.visibility = View.VISIBLE
            nextImageView.alpha = 0f
            nextImageView.translationX = 0f
            nextImageView.translationY = 0f
            nextImageView.rotation = 0f
        }
        // If the load went stale here, no animator is created, and the back pair stays visible at
        // alpha 0.
        if (isCurrentLoad(loadGen)) {
            // 当前卡片移动到的位移/旋转，与下一张卡片起始的位移/旋转
            val currentToX = if (isForward) -6f else 3f
            // Forward: the current pair slides to x −6, and the next starts at (3, −6) rotated 4
            // and settles at zero. Backward mirrors this: the current pair moves to (3, −6)
            // rotated 4, and the next starts at x −6.
            val currentToY = if (isForward) 0f else -6f
            val currentToRot = if (isForward) 0f else 4f
            val nextFromX = if (isForward) 3f else -6f
            val nextFromY = if (isForward) -6f else 0f
            val nextFromRot = if (isForward) 4f else 0f
            // Drives a single 0 to 1 progress value. The next pair scales its start offsets by 1 −
            // progress and the current pair scales its end offsets by progress.
            val anim = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = SWITCH_ANIM_DURATION
                // Standard ease-in-out curve: slow at both ends, faster in the middle.
                interpolator = PathInterpolator(0.42f, 0f, 0.58f, 1f)
                addUpdateListener { anim ->
                    if (isCurrentLoad(loadGen)) {
                        // At progress 0.5 going forward, the next pair has alpha 0.5, x 1.5, y −3
                        // and rotation 2, and the current pair has alpha 0.5 and x −3.
                        val progress = anim.animatedValue as Float
                        nextLottieView.alpha = progress
                        val remaining = 1f - progress
                        nextLottieView.translationX = nextFromX * remaining
                        nextLottieView.translationY = nextFromY * remaining
                        nextLottieView.rotation = nextFromRot * remaining
                        nextImageView.alpha = progress
                        // Each background image copies its Lottie view's transform, so the two
                        // move as one card.
                        nextImageView.translationX = nextLottieView.translationX
                        nextImageView.translationY = nextLottieView.translationY
                        nextImageView.rotation = nextLottieView.rotation
                        currentLottieView.alpha = remaining
                        currentLottieView.translationX = currentToX * progress
                        currentLottieView.translationY = currentToY * progress
                        currentLottieView.rotation = currentToRot * progress
                        currentImageView.alpha = remaining
                        currentImageView.translationX = currentLottieView.translationX
                        currentImageView.translationY = currentLottieView.translationY
                        currentImageView.rotation = currentLottieView.rotation
                    }
                }
                // Given this view, the generation and the item, the listener can check the load is
                // still current when the cross-fade ends.
                addListener(BannerAnimationListener(this@LottieBannerView, loadGen, item))
            }
            // Kept so pauseAllAnimations can cancel the cross-fade.
            switchAnimator = anim
            anim.start()
        }
    }

    // ── ProgressListener 回调 ─────────────────────────────────

    override fun onFinished() {
        // Reloads the current item, or defers the load when playback is not allowed.
        loadCurrent()
    }

    /** 更新两个 Lottie View 的 frame。 */
    fun updateLottieFrame(left: Long, right: Long) {
        // Sends the same values to both views, right first then left, so the back view already
        // matches when it becomes the front one.
        currentLottieView.bindCapacity(right, left)
        nextLottieView.bindCapacity(right, left)
    }
}
