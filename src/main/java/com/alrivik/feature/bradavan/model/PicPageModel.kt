/*
 * Drives one picture page. loadImages requests the thumbnail and the original separately; each
 * result goes to the preload helper, then into picInfo's status flows, and on success to the
 * listener. startEvents opens a new MainScope for the event collectors and cancelJobs cancels it,
 * so the two bracket the page's active time. Gestures are passed up to the shared BradaVanVModel.
 */
package com.alrivik.feature.bradavan.model

import com.alrivik.feature.bradavan.BradaVanVModel
import com.alrivik.feature.bradavan.stat.ResultStatus
import com.alrivik.feature.bradavan.view.PicViewListener
import imageloader.ImageLoadResult
import imageloader.ImageLoader
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class PicPageModel(
    val bradaVanVModel: BradaVanVModel,
    val picInfo: PicInfo,
    val scope: CoroutineScope,
    private val imageLoader: ImageLoader,
) {
    /**
     * Null until startEvents runs, so cancelJobs called earlier does nothing.
     */
    private var scopeJob: CoroutineScope? = null
    private val loadingFlag = MutableStateFlow(false)
    private var loadingState: StateFlow<Boolean> = loadingFlag
    var listener: PicViewListener? = null
    /**
     * Set this before startEvents, which reads it once to decide whether to launch initEvent4.
     */
    var isSingleFrame: Boolean = false
    /**
     * With no replay or buffer, emit suspends until every collector takes the value. Values
     * emitted while nothing collects are dropped.
     */
    val clickEvents: MutableSharedFlow<Any> = MutableSharedFlow()
    val visibilityEvents: MutableSharedFlow<Boolean> = MutableSharedFlow()

    fun startEvents() {
        scopeJob = MainScope()
        scopeJob?.launch {
            initEvent1()
        }
        scopeJob?.launch {
            initEvent2()
        }
        scopeJob?.launch {
            initEvent3()
        }
        // the fourth event stream is only needed for multi-frame pages
        if (!isSingleFrame) scopeJob?.launch {
            initEvent4()
        }
    }

    fun cancelJobs() {
        scopeJob?.cancel()
    }

    fun loadImages() {
        val start = System.currentTimeMillis()
        // The thumbnail and original requests are independent, so either may finish first, and a
        // thumbnail failure does not stop the original.
        imageLoader.loadThumb(picInfo)
            .o(AndroidSchedulers.mainThread())
            .r { onThumbLoaded(start, it) }
        bradaVanVModel.preloadHelper.onThumbLoadStart(picInfo)
        imageLoader.loadOrigin(picInfo)
            .o(AndroidSchedulers.mainThread())
            .r {
                onOriginLoaded(start, it)
            }
        bradaVanVModel.preloadHelper.onOriginLoadStart(picInfo)
    }

    private fun onOriginLoaded(start: Long, it: ImageLoadResult) {
        bradaVanVModel.preloadHelper.onOriginLoadResult(picInfo, it)
        // Any status other than SUCCESS is stored as FAILURE. The listener only hears about
        // success.
        if (it.status == ResultStatus.SUCCESS) {
            picInfo.loadStatus.update { LoadStatus.SUCCESS }
            listener?.onLoadSuccess()
        } else {
            picInfo.loadStatus.update { LoadStatus.FAILURE }
        }
    }

    private fun onThumbLoaded(start: Long, it: ImageLoadResult) {
        bradaVanVModel.preloadHelper.onThumbLoadResult(picInfo, it)
        if (it.status == ResultStatus.SUCCESS) {
            picInfo.thumbLoadStatus.update { LoadStatus.SUCCESS }
            listener?.onThumbLoadSuccess()
        } else {
            picInfo.thumbLoadStatus.update { LoadStatus.FAILURE }
        }
    }

    fun onLongClick(x: Int, y: Int) {
        bradaVanVModel.webLayerVModel.onPageLongClick(x, y)
    }

    fun toggleControls() {
        // Flips visibility from the current value, e.g. true becomes false.
        bradaVanVModel.setPageVisible(!bradaVanVModel.pageVisibleFlow.value)
    }

    fun setLoadStatus(loadStatus: LoadStatus) {
        picInfo.loadStatus.update { loadStatus }
    }

    fun setThumbLoadStatus(loadStatus: LoadStatus) {
        picInfo.thumbLoadStatus.update { loadStatus }
    }

    fun setLoadingFlag(loading: Boolean) {
        loadingFlag.update { loading }
    }
}
