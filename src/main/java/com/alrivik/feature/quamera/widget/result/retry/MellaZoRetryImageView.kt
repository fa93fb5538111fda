/*
 * A ConstraintLayout that shows one image slot in one of three modes: a loading animation with a
 * percentage, the final picture, or a retry panel. Its height is derived from its width. bind()
 * takes an ImageItem and picks RETRY or SUCCESS from the item and its URL. For a retry item it
 * starts collecting the item's progress flow, and it loads the URL into the content view only when
 * it differs from the last bound one. Progress strings reach BindCollector, which writes the
 * percentage and switches to LOADING; the collecting job is cancelled on detach and relaunched on
 * attach.
 */
package com.alrivik.feature.quamera.widget.result.retry

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import bigfile.AiPicVideoController
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.Target
import com.bririlin.browser.R
import com.bririlin.kmp.base.kmp_base.collectWith
import com.alrivik.feature.quamera.tools.func.MellaZoDrawableUtil
import util.DimenUtil
import com.alrivik.feature.quamera.tools.func.CdnUrlHelper
import com.alrivik.feature.searchpage.AnimatableImageView
import com.alrivik.ui.resource.ResourceUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

/**
 * 图片预览视图，支持加载、成功、重试三种状态
 */
class MellaZoRetryImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    enum class State {
        LOADING,
        SUCCESS,
        RETRY,
    }

    /**
     * Height-to-width ratio read by onMeasure; with the default 9/16 a 900px-wide view gets (900 *
     * 0.5625).toInt() = 506px of height.
     */
    private var aspectRatio: Float = 9f / 16f

    // 内容图片（成功态）
    private lateinit var contentView: AppCompatImageView

    private lateinit var loadingView: AnimatableImageView

    // 重试按钮视图
    private lateinit var retryButton: AppCompatButton

    // loading 态视图
    private lateinit var loadingTxt: TextView

    // retry 态视图
    private lateinit var retryIcon: AppCompatImageView

    private lateinit var loadingProgressTxt: AppCompatTextView

    private lateinit var loadingContainer: LinearLayout

    private lateinit var retryContainer: LinearLayout

    /**
     * Index handed back to the retry listener; while it is null a retry click only switches to
     * LOADING.
     */
    var currentIndex: Int? = null

    /**
     * Null until the first applyState, so the first call for any state always takes effect.
     */
    var currentState: State? = null

    /**
     * Progress source, non-null only while the bound item is a retry item; flowJob is the
     * coroutine collecting it.
     */
    var flow: kotlinx.coroutines.flow.Flow<String>? = null
    var flowJob: Job? = null
    private var flowScene: String? = null
    private var indexListener: ((Int) -> Unit)? = null

    // 当前绑定的 URL
    private var boundUrl: String? = null

    /**
     * The container lookups and the loading animation all depend on the inflated layout, so
     * inflation must come first.
     */
    init {
        View.inflate(context, R.layout.ai_pic_retry_image_layout, this)
        contentView = rootView.findViewById(R.id.content_iv)
        loadingView = rootView.findViewById(R.id.loading_iv)
        retryButton = rootView.findViewById(R.id.retry_button)
        retryIcon = rootView.findViewById(R.id.retry_iv)
        loadingProgressTxt = rootView.findViewById(R.id.loading_progress)
        loadingTxt = rootView.findViewById(R.id.loading_text)
        retryButton.background = ResourceUtil.createRoundRectDrawable(
            DimenUtil.dpToPxF(18), DimenUtil.dpToPxF(18), DimenUtil.dpToPxF(18), DimenUtil.dpToPxF(18),
            Color.parseColor("#38FFFFFF")
        )
        loadingTxt.setTextColor(Color.parseColor("#FFFFFF"))
        loadingProgressTxt.setTextColor(Color.parseColor("#FFFFFF"))
        Glide.with(this).load(
            MellaZoDrawableUtil.loadTintedDrawable("ai_pic_loading_close_icon.png", Color.parseColor("#FFFFFF"))
        ).into(retryIcon)


        retryButton.setTextColor(Color.parseColor("#FFFFFF"))

        loadingContainer = rootView.findViewById(R.id.loading_container)
        retryContainer = rootView.findViewById(R.id.retry_container)

        // The loading animation uses the local file path when AiPicVideoController supplies one,
        // otherwise the bundled placeholder.
        Glide.with(this).load(
            AiPicVideoController.getLocalFile()?.localPath
                ?: MellaZoDrawableUtil.loadDrawable("ai_pic_loading_place_holder.webp")
        ).into(loadingView)


        // A click reports the index and then forces LOADING at once, before any progress value
        // arrives.
        retryButton.setOnClickListener { view ->
            currentIndex?.let {
                indexListener?.invoke(it)
            }
            applyState(State.LOADING)
        }
    }

    @SuppressLint("SetTextI18n")
    fun bind(wrapper: ImageItem?, index: Int, imageRatio: Float, onRetryListener: ((Int) -> Unit)?, scene: String?) {
        if (wrapper?.isRetry() == true) {
            // Collection starts only when no flow is held and no job is running, so rebinding the
            // same retry item does not launch a second collector.
            if (flow == null
                && flowJob?.isActive != true
            ) {
                flow = wrapper.flow()
                flowScene = scene
                collectFlow()
            }
        } else {
            // Dropping the flow as well as cancelling keeps onAttachedToWindow from relaunching
            // collection for a non-retry item.
            flowJob?.cancel()
            flow = null
        }
        currentIndex = index
        indexListener = onRetryListener
        val image = wrapper?.image()
        // URL precedence: converted cdnUrl, then url, then bigPicCache; all null leads to RETRY
        // below.
        val url = image?.cdnUrl?.let { CdnUrlHelper.convertUrl(it) } ?: image?.url ?: image?.bigPicCache
        // 根据数据分阶段显示
        if (wrapper?.isRetry() == true || url.isNullOrBlank()) {
            // wrapper 是重试类型 或者 没有 url 显示重试
            applyState(State.RETRY)
        } else {
            // 反之 显示图片
            applyState(State.SUCCESS)
        }
        // 只在 URL 变化时才加载图片（避免重复加载）
        if (boundUrl != url) {
            boundUrl = url
            // Glide replaces any request already on contentView, so this load supersedes the
            // placeholder that RETRY just set.
            Glide.with(this).load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL).override(Target.SIZE_ORIGINAL)
                .placeholder(MellaZoDrawableUtil.loadDrawable("ai_pic_loading_place_holder.webp")).into(contentView)
        }
        this.aspectRatio = imageRatio
        // Needed so onMeasure recomputes the height from the new ratio.
        requestLayout()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // After a detach cancelled the job, reattaching relaunches collection from the held flow,
        // if any.
        if (flowJob?.isActive != true) {
            collectFlow()
        }
    }

    private fun collectFlow() {
        val f = flow ?: return
        // Each launch uses a fresh Main scope, so the job ends only through the cancel calls in
        // bind and onDetachedFromWindow.
        flowJob = CoroutineScope(Dispatchers.Main).launch {
            // Empty strings are dropped so the progress text never shows a bare "%".
            f.filter { it.isNotEmpty() }
                .collectWith(BindCollector(flowScene, this@MellaZoRetryImageView))
        }
    }

    override fun onDetachedFromWindow() {
        flowJob?.cancel()
        super.onDetachedFromWindow()
    }

    // 高度按宽高比由宽度计算
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width is taken from the spec size whatever its mode; e.g. width 1080 with ratio 1.0
        // gives a 1080 target height.
        val w = MeasureSpec.getSize(widthMeasureSpec)
        val targetH = (w * aspectRatio).toInt()
        setMeasuredDimension(w, targetH)
        // Children are then measured with that height fixed as EXACTLY.
        super.onMeasure(
            widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                targetH, MeasureSpec.EXACTLY
            )
        )
    }

    /**
     * Sets views directly without touching currentState, so a later applyState for the previously
     * recorded state returns early and changes nothing.
     */
    fun showImage(url: String?, isLoading: Boolean, imageRatio: Float) {
        // 重置所有状态，显示成功态
        Glide.with(this).load(
            AiPicVideoController.getLocalFile()?.localPath
                ?: MellaZoDrawableUtil.loadDrawable("ai_pic_loading_place_holder.webp")
        ).into(loadingView)
        loadingContainer.visibility = GONE
        retryContainer.visibility = GONE
        aspectRatio = imageRatio
        if (isLoading) {
            contentView.visibility = VISIBLE
            loadingView.visibility = GONE
            // With isLoading the content view shows only the placeholder, and boundUrl is left
            // unchanged.
            Glide.with(this).load(MellaZoDrawableUtil.loadDrawable("ai_pic_loading_place_holder.webp")).into(contentView)
        } else {
            contentView.visibility = VISIBLE
            loadingView.visibility = GONE
            boundUrl = url
            Glide.with(this).load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(Target.SIZE_ORIGINAL)
                .into(contentView)
        }
        requestLayout()
    }

    @SuppressLint("SetTextI18n")
    fun applyState(state: State) {
        // Repeats are ignored; e.g. a second RETRY does not reload the placeholder.
        if (currentState == state) return
        currentState = state
        when (state) {
            State.LOADING -> {
                loadingContainer.visibility = VISIBLE
                retryContainer.visibility = GONE
                loadingView.visibility = VISIBLE
                contentView.visibility = GONE
            }
            State.SUCCESS -> {
                loadingContainer.visibility = GONE
                retryContainer.visibility = GONE
                loadingView.visibility = GONE
                contentView.visibility = VISIBLE
            }
            State.RETRY -> {
                loadingContainer.visibility = GONE
                retryContainer.visibility = VISIBLE
                loadingView.visibility = GONE
                // In RETRY the content view stays visible, showing the placeholder under the retry
                // panel.
                contentView.visibility = VISIBLE
                Glide.with(this).load(MellaZoDrawableUtil.loadDrawable("ai_pic_loading_place_holder.webp")).into(contentView)
            }
        }
    }

    /**
     * Changes only these two views; the containers and currentState stay as they were.
     */
    fun showLoadingView() {
        contentView.visibility = GONE
        loadingView.visibility = VISIBLE
    }

    /**
     * Receives progress values on the main thread, since collectFlow launches on Dispatchers.Main.
     */
    class BindCollector(
        val scene: String?, val target: MellaZoRetryImageView
    ) : FlowCollector<String> {
        @SuppressLint("SetTextI18n")
        override suspend fun emit(value: String) {
            // The value is shown with a percent sign appended; e.g. "42" becomes "42%".
            target.loadingProgressTxt.text = "${value}%"
            // Any progress value moves a RETRY or SUCCESS view back to LOADING.
            if (target.currentState != State.LOADING) {
                target.applyState(State.LOADING)
            }
        }
    }
}
