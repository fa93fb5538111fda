/*
 * Shows one square cell of a four-column template grid: a clickable image with a small
 * download-state icon pinned to its top-left corner. The icon follows the downloader's state for a
 * node's resource key, either read once through updateDownloadStateIcon or followed live through
 * observeDownloadState. While the node's resource is in the DownloadFailed state the icon spins;
 * in the DownloadPending and DownloadFailure states it shows a static download bitmap; in the
 * DownloadReady state it is hidden. The live observation is cancelled when the view is detached
 * and restarted when it is attached again, using the node remembered in observedNode.
 */
package com.brarelor.panel.text

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsRDownloader
import com.bririlin.kmp_ai_studio.image_editor_v2.download.DownloadState2
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtil
import image.load.ImageDisplay
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Each child view and the animator is built lazily on first access, and init touches the two image
 * views at once, so they always exist after construction.
 */
class TemplateGridAdapterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    // 使用 lazy 初始化所有 View
    private val gridImageViewLazy = lazy { createGridImageView(context) }
    val gridImageView by gridImageViewLazy

    private val downloadStateIVLazy = lazy { createDownloadStateImageView(context) }
    val downloadStateIV by downloadStateIVLazy

    private val downloadStateIVSizeLazy = lazy { getDefaultDownloadStateIVSize() }
    private val downloadStateIVSize by downloadStateIVSizeLazy

    private val downloadStateIVMarginLazy = lazy { getDefaultSpacing() }
    private val downloadStateIVMargin by downloadStateIVMarginLazy

    private val downloadStateIVAnimatorLazy = lazy { createRotateAnimator(this) }
    val downloadStateIVAnimator by downloadStateIVAnimatorLazy

    private var downloadStateJob: Job? = null
    /**
     * Kept after observation ends so onAttachedToWindow can resume following the same node.
     */
    private var observedNode: NodeWrapper? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val node = observedNode
        // A job that already ended, for example one that reached a settled state, is not active,
        // so reattaching starts a fresh collection and reapplies the current state.
        if (node != null && downloadStateJob?.isActive != true) {
            observeDownloadState(node)
        }
    }

    override fun onDetachedFromWindow() {
        downloadStateJob?.cancel()
        // Ending the animator stops the infinite rotation so it does not keep running while the
        // view is off screen.
        downloadStateIVAnimator.end()
        super.onDetachedFromWindow()
    }

    // 初始化容器和视图
    init {
        val defaultRadius = getGridRadius()
        val itemSize = getItemSize()

        // The inner container is sized as a fixed square; the state icon is added after the image
        // so it is drawn above it.
        val imageContainer = FrameLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(itemSize, itemSize)
            addView(gridImageView)
            addView(downloadStateIV, LayoutParams(downloadStateIVSize, downloadStateIVSize).apply {
                leftMargin = downloadStateIVMargin
                topMargin = downloadStateIVMargin
            })
        }

        addView(imageContainer)
    }

    // 计算每个item大小的逻辑
    private fun getItemSize(): Int {
        // Worked example with a 1080 px screen, 12 dp as 36 px and a 2 dp gap as 6 px: (1080 - 72
        // - 18) / 4 = 247, with integer division dropping the remainder.
        val screenWidth = Resources.getSystem().displayMetrics.widthPixels
        val gridGap = getGridGap()
        val totalMargin = DimenUtil.dpToPx(12) * 2
        val totalGap = gridGap * (4 - 1)
        return (screenWidth - totalMargin - totalGap) / 4
    }

    // 创建 downloadStateIV
    private fun createDownloadStateImageView(context: Context): ImageView {
        return ImageView(context)
    }

    // 创建并初始化 gridImageView
    private fun createGridImageView(context: Context): ImageView {
        return ImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
            )
            // Clipping to the outline lets a rounded background drawable also clip the image
            // content.
            clipToOutline = true
            this.isClickable = true
            this.isFocusable = true
        }
    }

    /**
     * If the node has no resource key, taskState is null and the launched job finishes at once
     * without changing the icon.
     */
    fun observeDownloadState(nodeWrapper: NodeWrapper) {
        val key = nodeWrapper.getResourceKey()
        val taskState = key?.let { AsRDownloader.getInstance().getStateManager().getStateFlow(it) }
        // The previous job is cancelled first so only one collection updates this view at a time,
        // which matters when the cell is rebound to another node.
        downloadStateJob?.cancel()
        observedNode = nodeWrapper
        // The scope is created per call, so cancelling downloadStateJob is the only way this
        // collection is stopped from outside.
        downloadStateJob = CoroutineScope(Dispatchers.IO).launch {
            // collectLatest drops the work for an older state when a newer one arrives; the view
            // changes are switched to the main thread.
            taskState?.collectLatest {
                withContext(Dispatchers.Main) {
                    when (it) {
                        is DownloadState2.DownloadFailed -> {
                            downloadStateIV.visibility = VISIBLE
                            downloadStateIV.setImageBitmap(ResourceUtil.getBitmap("brarelor_tool_panel_resource_downloading.png"))
                            downloadStateIVAnimator.start()
                        }

                        is DownloadState2.DownloadFailure, is DownloadState2.DownloadPending -> {
                            downloadStateIVAnimator.end()
                            downloadStateIV.visibility = VISIBLE
                            downloadStateIV.setImageBitmap(ResourceUtil.getBitmap("brarelor_tool_panel_resource_download.png"))
                            // 状态已确定，停止收集
                            cancel()
                        }

                        is DownloadState2.DownloadReady -> {
                            downloadStateIVAnimator.end()
                            downloadStateIV.visibility = GONE
                            // 状态已确定，停止收集
                            cancel()
                        }

                        else -> Unit
                    }
                }
            }
        }
    }

    fun setGridBackground(drawable: GradientDrawable) {
        gridImageView.background = drawable
    }

    fun updateDownloadStateIcon(item: NodeWrapper) {
        val key = item.getResourceKey()
        val taskState = key?.let { AsRDownloader.getInstance().getStateManager().getStateFlow(it) }
        // A one-shot read of the current state value; unlike observeDownloadState, a missing key
        // or any other state hides the icon.
        when (taskState?.value) {
            is DownloadState2.DownloadFailed -> {
                downloadStateIV.visibility = View.VISIBLE
                downloadStateIV.setImageBitmap(ResourceUtil.getBitmap("brarelor_tool_panel_resource_downloading.png"))
                downloadStateIVAnimator.start()
            }

            is DownloadState2.DownloadPending, is DownloadState2.DownloadFailure -> {
                downloadStateIVAnimator.end()
                downloadStateIV.visibility = View.VISIBLE
                downloadStateIV.setImageBitmap(ResourceUtil.getBitmap("brarelor_tool_panel_resource_download.png"))
            }

            is DownloadState2.DownloadReady -> {
                downloadStateIVAnimator.end()
                downloadStateIV.visibility = View.GONE
            }

            else -> {
                downloadStateIVAnimator.end()
                downloadStateIV.visibility = View.GONE
            }
        }
    }

    fun loadGridImage(url: String?) {
        ImageDisplay.loadImage(context, url, gridImageView)
    }

    fun loadGridImageFallback(url: String?) {
        ImageDisplay.loadImageFallback(context, url, gridImageView)
    }

    fun setGridOverlay(drawable: GradientDrawable) {
        gridImageView.overlay.apply {
            clear()
            // mutate keeps the bounds change from leaking into other drawables that share this
            // one's state; bounds use the current size, which is 0 before layout, so the overlay
            // covers nothing until set again after measuring.
            add(drawable.mutate().apply {
                setBounds(
                    0, 0, gridImageView.width, gridImageView.height
                )
            })
        }
    }

    fun setClickCallback(callback: (() -> Unit)?) {
        // A listener is always installed; with a null callback a click does nothing.
        gridImageView.setOnClickListener {
            callback?.invoke()
        }
    }

    companion object {
        fun getGridRadius() = DimenUtil.dpToPx(85)
        fun getGridGap() = DimenUtil.dpToPx(2)
        fun getDefaultSpacing() = DimenUtil.dpToPx(2)
        fun getDefaultDownloadStateIVSize() = DimenUtil.dpToPx(16)
    }
}

/**
 * Rotates the state icon a full turn every second, restarting endlessly until end is called.
 */
fun createRotateAnimator(templateGridAdapter: TemplateGridAdapterView): ObjectAnimator {
    return ObjectAnimator.ofFloat(
        templateGridAdapter.downloadStateIV, "rotation", 0f, 360f
    ).apply {
        duration = 1000L
        repeatCount = ValueAnimator.INFINITE
        repeatMode = ValueAnimator.RESTART
    }
}
