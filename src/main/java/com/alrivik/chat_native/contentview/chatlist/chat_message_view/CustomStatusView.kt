/*
 * Builds a horizontal status bar in code: a 16dp icon slot, a title slot and a hidden down arrow,
 * added at the fixed indexes 0, 1 and 2. The icon is either a static drawable tinted by a color
 * filter or a looping Lottie animation. Lottie compositions are loaded from assets on first use
 * and kept in compositionCache, keyed by StatusBarIcon. statusIcon holds the last requested icon
 * and is read by switchIconState, playIconAfterLoad and applyTheme. The title view is created
 * lazily by setTitle or setLoading and is dropped by setTitle(null) or reset.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieProperty
import com.bririlin.browser.R
import com.alrivik.chat_native.contentview.chatlist.StatusBarIcon
import com.alrivik.chat_native.contentview.markdown.MarkdownTextViewFactory
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.lottie.ExLottieView
import kotlin.jvm.internal.Ref
import com.airbnb.lottie.model.KeyPath
import app.ui.DimensionHelper
import util.DimenUtil
import app.chat.util.hide
import app.chat.util.show

/** 状态栏 */
class CustomStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Fixed 16dp square that holds iconImg, so static drawables and Lottie frames are drawn at the
     * same size.
     */
    private lateinit var iconContainer: FrameLayout
    private lateinit var iconImg: ExLottieView
    private lateinit var titleContainer: FrameLayout
    /**
     * Null until a title or a loading state is first requested, and null again after
     * setTitle(null) or reset; every use goes through a null-safe call.
     */
    private var titleView: LoadingTextView? = null
    private lateinit var downArrowIv: ImageView
    private var pendingStopCallback: (() -> Unit)? = null
    /**
     * Last icon passed to switchIconState; it is null before the first call and after reset, so
     * the next switch always applies.
     */
    private var statusIcon : StatusBarIcon? = null
    /**
     * Loaded compositions per icon; entries are only added on a successful load and are kept
     * across reset.
     */
    private val compositionCache = mutableMapOf<StatusBarIcon, LottieComposition>()


    init {

        iconContainer = FrameLayout(context).apply {
            val size = DimenUtil.dimenToPx(16f)
            layoutParams = LayoutParams(size, size).apply {
                gravity = Gravity.CENTER_VERTICAL
                marginStart = DimenUtil.dimenToPx(20f)
            }
        }
        // The explicit indexes fix the row order as icon, title, arrow.
        addView(iconContainer, 0)
        iconImg = ExLottieView(context)
        iconContainer.addView(iconImg, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT))



        titleContainer = FrameLayout(context).apply {
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
                marginStart = DimenUtil.dimenToPx(6f)
            }
        }
        addView(titleContainer, 1)



        downArrowIv = ImageView(context).apply {
            setImageResource(R.drawable.icon_down_arow)
            layoutParams = LayoutParams(DimenUtil.dimenToPx(14f), DimenUtil.dimenToPx(14f)).apply {
                gravity = Gravity.CENTER_VERTICAL
                marginStart = DimenUtil.dimenToPx(2f)
            }
            // Starts hidden; showDownArrow and hideDownArrow toggle it.
            hide()
        }
        addView(downArrowIv, 2)
    }


    /**
     * Creates the LoadingTextView and attaches it to titleContainer; callers check titleView for
     * null first, so only one is added.
     */
    private fun addTitleView() {

        titleView = LoadingTextView(context).apply {
            text = ""
            gravity = Gravity.CENTER_VERTICAL
            textSize = DimensionHelper.adjustFloat(14f)
            MarkdownTextViewFactory.applyLineHeight(this,14f,DimensionHelper.toPx(20f))
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
            }

            titleContainer.addView(this)
        }
    }

    /**
     * A non-null title, including an empty string, keeps or creates the view and replaces its
     * text; null drops the view entirely, so a later loading request builds a fresh one.
     */
    fun setTitle(title: String?) {
        if (title != null) {
            if (titleView == null) addTitleView()
            titleView?.text = title
        } else {
            titleContainer.removeAllViews()
            titleView = null
        }
    }


    /**
     * Turning loading on creates the title view if needed so the animation has a view to run in;
     * turning it off only acts on an existing view.
     */
    fun setLoading(loading: Boolean) {
        if (loading) {
            if (titleView == null) addTitleView()
            titleView?.startLoading()
        } else {
            titleView?.stopLoading()
        }
    }
    /**
     * A cached composition plays at once; an uncached Lottie icon triggers loadAnimations and
     * plays once every pending load has finished or failed. isFromLoading forces the switch even
     * when status equals the current icon. Example: switching to DS_LOADING_LOTTIE twice in a row
     * without the flag does nothing the second time.
     */
    fun switchIconState(status: StatusBarIcon, isFromLoading : Boolean = false) {
        // 状态未变化且非强制刷新时不重复切换
        if(statusIcon != status || isFromLoading){
            statusIcon = status
            if (status.isLottieIcon()) {
                compositionCache[status]?.let { setCompositionAndPlay(it) }
                    ?: loadAnimations {
                        playIconAfterLoad(status)
                    }
            } else {
                updateIcon(status)
            }
        }
    }

    private fun loadAnimations(onComplete: (() -> Unit)? = null) {
        // DRS_LOADING_LOTTIE uses the same asset as NORMAL_LOADING_LOTTIE but gets its own cache
        // entry.
        val iconRawMap = mapOf(
            StatusBarIcon.NORMAL_LOADING_LOTTIE to "chatLoadingLottie/data.json",
            StatusBarIcon.DS_LOADING_LOTTIE to "chatDSLoadingLottie/data.json",
            StatusBarIcon.DRS_LOADING_LOTTIE to "chatLoadingLottie/data.json"
        )

        // Only icons without a cached composition are requested, so repeated calls don't reload
        // assets that have already finished loading.
        val entriesToLoad = iconRawMap.filterKeys { it !in compositionCache }
        // 成功和失败共用计数，全部结束后回调
        val loadedCount = Ref.IntRef()
        // Example: with only NORMAL_LOADING_LOTTIE cached, total is 2, and onComplete runs when
        // the second listener to fire, whether on success or failure, brings the count to 2.
        val total = entriesToLoad.size

        entriesToLoad.forEach { (icon, rawresPath) ->
            val future = LottieCompositionFactory.fromAsset(
                context,
                rawresPath
            )

            future.addListener { composition ->
                onCompositionLoaded(icon, composition, loadedCount, total, onComplete)
            }

            future.addFailureListener { error ->
                onLoadFailed(error, loadedCount, total, onComplete)
            }
        }
    }

    /**
     * Stores the composition before counting, so by the time onComplete runs every successful load
     * can be read from the cache.
     */
    private fun onCompositionLoaded(icon: StatusBarIcon, composition: LottieComposition, loadedCount: Ref.IntRef, total: Int, onComplete: (() -> Unit)?) {
        compositionCache[icon] = composition
        loadedCount.element++

        if (loadedCount.element == total) {
            onComplete?.invoke()
        }
    }

    /**
     * A failed asset adds nothing to the cache but still counts toward total, so one failure does
     * not hold back the callback for the others.
     */
    private fun onLoadFailed(error: Throwable, loadedCount: Ref.IntRef, total: Int, onComplete: (() -> Unit)?) {
        loadedCount.element++
        if (loadedCount.element == total) {
            onComplete?.invoke()
        }
    }

    /**
     * Clears the static tint first, then restarts the animation from scratch with endless looping;
     * the value callback on KeyPath("**") recolors every layer with Icon_Black in SRC_ATOP mode.
     */
    private fun setCompositionAndPlay(composition: LottieComposition) {
        iconImg.setColorFilter(null)
        iconImg.cancelAnimation()
        iconImg.setAutoplay(true)
        iconImg.setRepeatMode(ValueAnimator.RESTART)
        iconImg.setRepeatCount(ValueAnimator.INFINITE)
        iconImg.setComposition(composition)
        iconImg.playAnimation()
        iconImg.addValueCallback(
            KeyPath("**"), LottieProperty.COLOR_FILTER
        ) {
            PorterDuffColorFilter(
                ResourceUtil.getColorByName("Icon_Black"),
                PorterDuff.Mode.SRC_ATOP
            )
        }
    }

    /**
     * Checks the icon that is current when loading ends, not when it started: if statusIcon has
     * meanwhile become a static icon, that icon is drawn instead of the animation.
     */
    private fun playIconAfterLoad(icon: StatusBarIcon) {
        if(statusIcon?.isLottieIcon() == true) {
            compositionCache[icon]?.let { setCompositionAndPlay(it) }
        }else{
            updateIcon(statusIcon)
        }
    }

    fun stopLoading() {
        stopLoading(false)
    }

    /**
     * With after set to true, only the callback is stored and the animation keeps running;
     * otherwise the animation stops and the callback runs at once.
     */
    private fun stopLoading(after: Boolean, onComplete: (() -> Unit)? = null) {
        if (after) {
            pendingStopCallback = onComplete
        } else {
            iconImg.cancelAnimation()
            iconImg.setAutoplay(false)
            onComplete?.invoke()
        }
    }

    /**
     * Only ERROR_ICON gets the warning color; every other state, including null, gets Icon_Black,
     * and the arrow drawable is tinted Text_Grey2.
     */
    fun applyTheme() {
        if(statusIcon != StatusBarIcon.ERROR_ICON){
            iconImg.setColorFilter(ResourceUtil.getColorByName("Icon_Black"))
        }else{
            iconImg.setColorFilter(ResourceUtil.getColorByName("default_warning"))
        }
        titleView?.updateColors()
        downArrowIv.drawable?.setTint(ResourceUtil.getColorByName("Text_Grey2"))
    }


    /**
     * Stops any running animation before drawing a static drawable; null and Lottie icons fall
     * through to the empty branch, which sets no new drawable.
     */
    private fun updateIcon(icon: StatusBarIcon?) {
        iconImg.cancelAnimation()
        iconImg.setAutoplay(false)
        when (icon) {
            StatusBarIcon.NORMAL_ICON -> {
                iconImg.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_normal_status))
                iconImg.setColorFilter(ResourceUtil.getColorByName("Icon_Black"))
            }
            StatusBarIcon.DS_ICON -> {
                iconImg.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_ds_status))
                iconImg.setColorFilter(ResourceUtil.getColorByName("Icon_Black"))
            }
            StatusBarIcon.ERROR_ICON -> {
                iconImg.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_attention_fill))
                iconImg.setColorFilter(ResourceUtil.getColorByName("default_warning"))
            }
            else -> {
            }
        }
    }

    /**
     * Clears the icon state and the title but keeps compositionCache; the down arrow's visibility
     * is left as it is.
     */
    fun reset() {
        iconImg.cancelAnimation()
        statusIcon = null
        titleContainer.removeAllViews()
        titleView = null
    }

    /*
	* 暂停文本加载动画
	* */
    fun pauseLoadingText(){
        // Cancels only the title view's animation, leaving the icon untouched; nothing happens
        // when there is no title view.
        titleView?.cancelAnimation()
    }

    fun showDownArrow() {
        downArrowIv.show()
    }

    fun hideDownArrow() {
        downArrowIv.hide()
    }
}
