/*
 * Drives one picture page: it loads the preview and the full image through the image loader, then
 * records each result in the picture's two status flows and in the preload helper. Call initEvent
 * first, because it creates the main-thread scope. That scope forwards both status flows into
 * eventFlow and the page-visibility flow into toggleFlow. When autoStart is false, initEvent waits
 * until setLoading(true) before loading; otherwise the caller must call subscribeImages itself.
 * cancelScope stops the forwarding and the loads.
 */
package com.alrivik.feature.bradavan.model

import com.alrivik.feature.bradavan.BradaVanVModel
import com.alrivik.feature.bradavan.stat.ResultStatus
import com.alrivik.feature.bradavan.view.PageView
import com.alrivik.feature.bradavan.ImageLoader
import imageloader.ImageLoadResult
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import java.util.Objects
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 子页面的 VM
 *
 * 监听数据源里的变化
 */
class PageVModel(
    val viewModel: BradaVanVModel,
    val picInfo: PicInfo,
    val scope: CoroutineScope,
    private val imageLoader: ImageLoader
) {

    /**
     * Only gets success callbacks; while null, results still update the status flows.
     */
    var viewListener: PageView? = null

    /**
     * Replaced on every initEvent call.
     */
    private var scopeJob: CoroutineScope? = null

    /**
     * Holds both load subscriptions so cancelScope can dispose them.
     */
    private val disposables = CompositeDisposable()

    /**
     * When true, initEvent skips the loading gate and never calls subscribeImages.
     */
    var autoStart = false

    /**
     * Starts false; because a state flow conflates, repeated setLoading(true) calls trigger only
     * one load.
     */
    private val loadingState_ = MutableStateFlow(false)
    var loadingFlow: StateFlow<Boolean> = loadingState_


    /**
     * Receives LoadStatus values from both the full-image and the preview flow, mixed in one
     * stream.
     */
    val eventFlow = MutableSharedFlow<Any>()

    val toggleFlow = MutableSharedFlow<Boolean>()

    /**
     * Reports to the preload helper first; SUCCESS sets loadStatus and tells the view, and any
     * other status sets FAILURE.
     */
    private fun onImageLoaded(timeStamp: Long, result: ImageLoadResult?) {
        val finishTime = System.currentTimeMillis()
        Objects.toString(result)
        viewModel.preloadHelper.onOriginLoadResult(picInfo, result!!)
        if (result.status == ResultStatus.SUCCESS) {
            picInfo.loadStatus.update {
                LoadStatus.SUCCESS
            }
            viewListener?.onImageLoadSuccess()
        } else {
            picInfo.loadStatus.update { LoadStatus.FAILURE }
        }
    }

    /**
     * Works like onImageLoaded, but for the preview and thumbLoadStatus.
     */
    private fun onPreviewLoaded(timeStamp: Long, result: ImageLoadResult?) {
        val finishTime = System.currentTimeMillis()
        Objects.toString(result)
        viewModel.preloadHelper.onThumbLoadResult(picInfo, result!!)
        if (result.status == ResultStatus.SUCCESS) {
            picInfo.thumbLoadStatus.update {
                LoadStatus.SUCCESS
            }
            viewListener?.onPreviewLoadSuccess()
        } else {
            picInfo.thumbLoadStatus.update { LoadStatus.FAILURE }
        }
    }

    fun subscribeImages() {
        val startTime = System.currentTimeMillis()
        // Both callbacks get the same startTime. The subscriptions are kept, so cancelScope
        // stops these loads.
        disposables.add(imageLoader.loadPreview(picInfo).subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                onPreviewLoaded(startTime, it)
            }))
        // Each start notice is sent after its subscription is made.
        viewModel.preloadHelper.onThumbLoadStart(picInfo)
        disposables.add(imageLoader.loadImage(picInfo)
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                onImageLoaded(startTime, it)
            }))
        viewModel.preloadHelper.onOriginLoadStart(picInfo)
    }

    fun initEvent() {
        scopeJob = MainScope()
        scopeJob?.launch {
            // A state flow's collect never completes, so each forwarder runs until scopeJob is
            // cancelled and first emits the current value.
            picInfo.loadStatus.collect {
                eventFlow.emit(it)
            }
        }
        scopeJob?.launch {
            picInfo.thumbLoadStatus.collect {
                eventFlow.emit(it)
            }
        }
        scopeJob?.launch {
            viewModel.pageVisibleFlow.collect {
                toggleFlow.emit(it)
            }
        }
        if (!autoStart) {
            scopeJob?.launch {
                // images are only fetched once loading has been requested
                loadingState_.first { it }
                subscribeImages()
            }
        }
    }

    fun cancelScope() {
        // Also drops a still-pending loading gate, so no load starts after cancellation.
        scopeJob?.cancel()
        disposables.clear()
    }

    fun notifyPageLongClick(x: Int, y: Int) {
        viewModel.webLayerVModel.onPageLongClick(x, y)
    }

    fun toggleVisible() {
        // Flips the page's current visibility value.
        viewModel.setPageVisible(!viewModel.pageVisibleFlow.value)
    }

    fun setLoadStatus(loadStatus: LoadStatus) {
        picInfo.loadStatus.update { loadStatus }
    }

    fun setLoading(bool: Boolean) {
        loadingState_.update { bool }
    }

    fun setPreviewStatus(loadStatus: LoadStatus) {
        picInfo.thumbLoadStatus.update { loadStatus }
    }

}
