/*
 * Turns a bound QuesPageModel into flows the page can observe. bind stores the model, pushes a
 * first snapshot through updateUI and registers this object as the model's QuesPageActions
 * listener. The model's start and finish callbacks then re-read its getters into a new
 * QuesPageState and BottomBarState. User actions pass straight to the model. release detaches the
 * listener and cancels the scope, after which no new update is launched.
 */
package com.alrivik.feature.study.main.practice.vmodel

import android.graphics.Rect
import com.alrivik.brivanix.cache.CacheEntry2
import com.alrivik.feature.study.main.practice.model.PageState
import com.alrivik.feature.study.main.practice.model.QuesPageActions
import com.alrivik.feature.study.main.practice.model.QuesPageModel
import com.alrivik.feature.study.main.practice.model.request.RequestState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class QuesPageVModel : QuesPageActions {

    /**
     * Null until bind's coroutine sets it; until then questionId is null and the callbacks and
     * user actions do nothing.
     */
    private var pageModel: QuesPageModel? = null
    /**
     * Held only until the first updateUI, which replaces every field.
     */
    private var mutableState: MutableStateFlow<QuesPageState> = MutableStateFlow(
        QuesPageState(
            id = "",
            loading = false,
            state = PageState.IDEA,
            originImageId = null,
            imageId = null,
            question = null,
            captureRotation = 0,
            removeHandwrite = false
        )
    )
    private var mutableBottomState: MutableStateFlow<BottomBarState> = MutableStateFlow(
        BottomBarState(showSelectTab = false)
    )
    val uiState: StateFlow<QuesPageState> = mutableState.asStateFlow()
    val bottomState: StateFlow<BottomBarState> = mutableBottomState.asStateFlow()

    private val mutableRequestFailed = MutableStateFlow(false)

    /** The file of the picture the page shows: its processed image once there is one, else the shot. */
    val imagePath: Flow<String> = uiState
        .map { CacheEntry2.resolve(it.imageId ?: it.originImageId) ?: "" }
        .filter { it.isNotEmpty() }
        .distinctUntilChanged()

    /** The question the page found. */
    val question: Flow<QuestionVModel> = uiState.map { QuestionVModel(it.question) }.distinctUntilChanged()

    /** Whether the page's last request failed. */
    val requestFailed: StateFlow<Boolean> = mutableRequestFailed.asStateFlow()

    /** The turn of the picture as it was shot, in degrees. */
    val rotation: Flow<Float> = uiState.map { it.captureRotation.toFloat() }.distinctUntilChanged()

    private val scope = MainScope()

    val questionId get() = pageModel?.questionId()

    private suspend fun updateUI(model: QuesPageModel) {
        val originImage = model.originImage()
        val newImage = model.processedImage()
        val question = model.question()
        // Only PROCESSING counts as loading and only FAILED as failed, so any other request state
        // clears both flags.
        val loading = model.requestState() == RequestState.PROCESSING
        var state = mutableState.value.copy(
            id = model.questionId(),
            loading = loading,
            state = model.pageInfo().pageState(),
            originImageId = originImage?.imageId(),
            imageId = newImage?.imageId(),
            question = question,
            captureRotation = model.captureRotation(),
            removeHandwrite = model.pageInfo().isRemoveHandwrite(),
        )
        // StateFlow drops a value equal to the current one, so an unchanged snapshot reaches no
        // collector.
        mutableState.emit(state)
        mutableRequestFailed.emit(model.requestState() == RequestState.FAILED)
        var bottomState = mutableBottomState.value.copy(
            showSelectTab = model.bottomInfo().isShowSelectTab(),
        )
        mutableBottomState.emit(bottomState)
    }

    // Re-reads the model like onFinishProcess, so the page shows it is loading.
    override fun onStartProcess() {
        onFinishProcess()
    }

    override fun onFinishProcess() {
        // MainScope runs this on the main thread, whatever thread the model calls back on.
        scope.launch {
            pageModel?.let { updateUI(it) }
        }
    }

    /**
     * Returns as soon as the coroutine is launched, before pageModel is set or the first snapshot
     * is emitted.
     */
    suspend fun bind(model: QuesPageModel) {
        scope.launch(Dispatchers.IO) {
            this@QuesPageVModel.pageModel = model
            updateUI(model)
            // Shares its lock with release: if release cancelled the scope first, isActive is
            // false and the model is never attached; if attach runs first, release then detaches
            // it.
            synchronized(this@QuesPageVModel) {
                if (isActive) model.attach(this@QuesPageVModel)
            }
        }
    }

    fun release() {
        synchronized(this) {
            pageModel?.detach(this)
            scope.cancel()
        }
    }

    // user event
    fun setRemoveHandwrite(removeHandwrite: Boolean) {
        // Inside run the model is the nearest receiver, so this call goes to the model's
        // setRemoveHandwrite rather than recursing into this method.
        pageModel?.run {
            setRemoveHandwrite(removeHandwrite)
            this.refresh()
        }
    }

    fun retry() {
        pageModel?.retry()
    }

    fun setCaptureRect(captureRect: Rect) {
        pageModel?.setCaptureRect(captureRect)
    }
}
