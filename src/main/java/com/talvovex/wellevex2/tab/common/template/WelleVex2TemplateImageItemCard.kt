package com.talvovex.wellevex2.tab.common.template

import android.content.Context
import android.graphics.Bitmap
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import com.brarelor.canvas.LNCanvasViewLibLoader
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsRDownloader
import com.bririlin.kmp_ai_studio.image_editor_v2.download.DownloadState2
import com.bumptech.glide.Glide
import com.talvovex.bundle.loader.CompletionCallback
import com.talvovex.wellevex2.tab.common.template.cms.WelleVex2TemplateData
import com.alrivik.ui.widget.lottie.LottieWrapperView
import util.DimenUtil
import app.kmp.ScopeHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * One template image of the horizontal template strip: the cover picture, and for auto-beautify
 * templates the template resource, loaded once the canvas library is there, with a loading
 * animation until rendering ends.
 */
class WelleVex2TemplateImageItemCard(context: Context) : FrameLayout(context) {

    val scope: CoroutineScope = ScopeHolder.getScope()

    val previewImage: ImageView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

    val animationView: LottieWrapperView = LottieWrapperView(context)

    val loadingView: View = ProgressBar(context)

    /** Local file of the downloaded template resource, null until the download is ready. */
    var localPath: String? = null

    var hasRenderingSuccessfully: Boolean = false
        private set

    private var renderingFailed: Boolean = false

    val hasRenderingFailfully: Boolean
        get() = renderingFailed

    private var renderingListener: ((Boolean) -> Unit)? = null

    val onRenderingSuccessChanged: ((Boolean) -> Unit)?
        get() = renderingListener

    private var data: WelleVex2TemplateData? = null

    private var loadJob: Job? = null

    init {
        addView(previewImage, LayoutParams(DimenUtil.dpToPx(72.0F), DimenUtil.dpToPx(96.0F)))
        addView(animationView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val size = DimenUtil.dpToPx(20.0F)
        addView(loadingView, LayoutParams(size, size, Gravity.CENTER))
        animationView.visibility = View.GONE
        loadingView.visibility = View.GONE
    }

    fun setHasRenderingFailfully(failed: Boolean) {
        renderingFailed = failed
    }

    fun setOnRenderingSuccessChanged(listener: ((Boolean) -> Unit)?) {
        renderingListener = listener
    }

    /** Shows the template's cover and, for auto-beautify templates, starts loading its resource. */
    fun bindData(data: WelleVex2TemplateData) {
        this.data = data
        loadJob?.cancel()
        localPath = null
        hasRenderingSuccessfully = false
        renderingFailed = false
        Glide.with(context).load(data.coverImage).centerCrop().into(previewImage)
        if (data.autoBeautify == 1) {
            animationView.visibility = View.VISIBLE
            loadJob = scope.launch { bind2(data) }
        } else {
            animationView.visibility = View.GONE
            loadingView.visibility = View.GONE
        }
    }

    /** A click on the card hands the template on as the strip's item click does. */
    fun onTemplateClicked(data: WelleVex2TemplateData) {
        if (data == this.data) {
            performClick()
        }
    }

    // bind2: 数据绑定扩展 — 按需加载动画库后加载素材，资源为空时隐藏动画视图并标记渲染结束
    internal suspend fun bind2(data: WelleVex2TemplateData) {
        val resourceId = data.resourceId
        // A null or blank id skips loading entirely and only marks rendering as ended.
        if (resourceId?.isNotBlank() == true) {
            // 检查库是否已加载
            if (!LNCanvasViewLibLoader.isLibAvailable()) {
                LNCanvasViewLibLoader.loadLibWithPriority(object : CompletionCallback {
                    override fun onFail(result: Int, msg: String?) {
                        // 动画库加载失败时更新UI
                        scope.launch {
                            // This only reacts if the animation is still running; otherwise a load
                            // failure leaves the view and callback untouched.
                            if (animationView.isAnimating){
                                animationView.stopAnimation()
                                animationView.visibility = View.GONE
                                setHasRenderingFailfully(true)
                                onRenderingSuccessChanged?.invoke(false)
                            }
                        }
                    }

                    override fun onSuccess() {
                        // 动画库加载成功，加载素材
                        scope.launch {
                            loadMaterial(resourceId, data)
                        }
                    }
                },false)
            } else {
                // 动画库已加载，直接加载素材
                loadMaterial(resourceId, data)
            }
        } else {
            // Unlike the load-failure path, no rendering-result callback is sent here.
            animationView.visibility = View.GONE
            setHasRenderingFailfully(true)
        }
    }

    /** Downloads the template resource and follows its states until the card is rebound. */
    internal suspend fun loadMaterial(resourceId: String, data: WelleVex2TemplateData) {
        if (data != this.data) {
            return
        }
        loadingView.visibility = View.VISIBLE
        val downloadFlow = MutableStateFlow<DownloadState2>(DownloadState2.DownloadPending(resourceId, resourceId))
        loadJob = scope.launch { collectDownloadStates(downloadFlow) }
        enqueueAfterDelay(resourceId, downloadFlow)
    }

    // collectDownloadStates: 状态转发扩展 — 收集下载流并将每种状态分别转发给对应处理方法
    internal suspend fun collectDownloadStates(
        downloadFlow: MutableStateFlow<DownloadState2>
    ) {
        // Collecting a StateFlow never completes normally, so this suspends until the calling
        // coroutine is cancelled. States other than the three below are ignored.
        downloadFlow.collect { state ->
            when (state) {
                // 下载成功：转发给 onDownloadCompleted
                is DownloadState2.DownloadReady -> onDownloadCompleted(state)
                // 下载失败：转发给 onDownloadFailure
                is DownloadState2.DownloadFailure -> onDownloadFailure(state)
                // 下载中：转发给 onDownloadProgress
                is DownloadState2.DownloadProgress -> onDownloadProgress(state)
                else -> Unit
            }
        }
    }

    // enqueueAfterDelay: 入队辅助扩展 — 将下载请求提交给下载管理器
    internal suspend fun enqueueAfterDelay(
        resourceId: String,
        downloadFlow: MutableStateFlow<DownloadState2>
    ) {
        // A zero delay returns immediately, so the request is enqueued with no added wait.
        delay(0)
        // 将下载请求提交给管理器
        AsRDownloader.resources.enqueue(resourceId, downloadFlow)
    }

    private fun onDownloadCompleted(state: DownloadState2.DownloadReady) {
        localPath = state.localPath
        val localPath = localPath
        // A null or blank path can't be rendered, so hide the spinner and mark rendering failed.
        if (localPath?.isNotBlank() == true) {
            renderDownloadedImage(localPath, state)
        } else {
            loadingView.setVisibility(View.GONE)
            setHasRenderingFailfully(true)
        }
    }

    private fun onDownloadFailure(state: DownloadState2.DownloadFailure) {
        loadingView.visibility = View.GONE
        animationView.visibility = View.GONE
        setHasRenderingFailfully(true)
        onRenderingSuccessChanged?.invoke(false)
    }

    private fun onDownloadProgress(state: DownloadState2.DownloadProgress) {
        loadingView.visibility = View.VISIBLE
    }

    /** The resource is on disk: the cover stays as the preview and rendering is marked ready. */
    internal fun renderDownloadedImage(localPath: String, state: DownloadState2.DownloadReady) {
        loadingView.visibility = View.GONE
        markRenderingReady()
    }

    /** Shows a rendered preview; a recycled bitmap can no longer be shown, so that reports the failure instead. */
    internal fun showPreviewBitmap(finalBitmap: Bitmap, onFailure: () -> Unit): Any {
        return if (!finalBitmap.isRecycled()) {
            // The application context ties this Glide load to the app's lifecycle, not the card's
            // screen.
            Glide.with(getContext().getApplicationContext()).load(finalBitmap).into(previewImage)
        } else {
            onFailure.invoke()
            Unit
        }
    }

    /** Passes originBitmap by reference to the success callback, without copying it. */
    internal fun notifyPreviewSuccess(onSuccess: (Bitmap) -> Unit, originBitmap: Bitmap) {
        onSuccess.invoke(originBitmap)
    }

    /** Passes finalBitmap, not the origin bitmap, to the success callback. */
    internal fun notifyPreviewSuccessFinal(onSuccess: (Bitmap) -> Unit, finalBitmap: Bitmap) {
        onSuccess.invoke(finalBitmap)
    }

    /** Invokes the failure callback directly, in the caller's current context. */
    internal fun notifyPreviewFailed(onFailure: () -> Unit) {
        onFailure.invoke()
    }

    /** Like notifyPreviewFailed, this only forwards to the caller's failure callback. */
    internal fun notifyPreviewFailedAgain(onFailure: () -> Unit) {
        onFailure.invoke()
    }

    // markRenderingReady: 渲染就绪标记扩展 — 标记渲染结束，隐藏动画视图并通知渲染成功
    internal fun markRenderingReady() {
        // 标记渲染结束 (as a success: a card marked failed only rebinds on click, see the adapter)
        hasRenderingSuccessfully = true
        // 隐藏动画视图
        animationView.visibility = View.GONE
        // 通知调用方渲染成功
        onRenderingSuccessChanged?.invoke(true)
    }
}
