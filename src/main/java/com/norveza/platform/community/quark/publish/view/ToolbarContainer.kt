package com.norveza.platform.community.quark.publish.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.publish.post.OpenPublishPostParams
import com.norveza.platform.community.quark.publish.post.PublishPostParams
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import stateview.StateView
import toolbar.ToolbarProxy
import toolbar.UiCallback
import toolbarstate.ToolbarStates

/**
 * Forwards every call to the proxy, so calls made while no proxy is set do nothing. Only
 * openParams, listener and templateStateView are cached, and they are reapplied when a proxy
 * arrives.
 */
class ToolbarContainer(
    context: Context, attrs: AttributeSet?,
) : LinearLayout(context, attrs) {

    @Retention(AnnotationRetention.SOURCE)
    annotation class InputBoardStatus

    private var proxy: ToolbarProxy? = null
    private var openParams: OpenPublishPostParams? = null

    private var listener: ToolbarClickListener? = null
    private var templateStateView: StateView? = null

    init {
        orientation = VERTICAL
    }

    /**
     * Replays the cached openParams, listener and templateStateView onto the new proxy so values
     * set before it was attached are not lost. A null proxy clears delegation, but the cached
     * values are kept.
     */
    fun setProxy(proxy: ToolbarProxy?) {
        this.proxy = proxy
        setOpenParams(openParams)
        setListener(listener)
        this.proxy?.setTemplateStateView(templateStateView)
    }

    fun setUiCallback(uiCallback: UiCallback) {

    }

    fun setOpenParams(params: OpenPublishPostParams?) {
        // Cached so that a later setProxy can pass it on again.
        this.openParams = params
        proxy?.setOpenParams(params)
    }

    fun addPost(postInfo: PostInfo) {
        proxy?.addPost(postInfo)
    }

    fun showInfo(info: PostInfo?) {
        proxy?.showInfo(info)
    }

    fun updateViewState(toolBarViewState: ToolbarStates.ToolbarViewState) {
        proxy?.updateViewState(toolBarViewState)
    }

    fun setCompact(compact: Boolean) {
        proxy?.setCompact(compact)
    }

    fun setEditable(editable: Boolean) {
        proxy?.setEditable(editable)
    }

    fun setFullscreen(fullscreen: Boolean) {
        proxy?.setFullscreen(fullscreen)
    }

    fun bindPostInfo(postInfo: PostInfo) {
        proxy?.bindPostInfo(postInfo)
    }

    fun setMode(mode: Int) {
        proxy?.setMode(mode)
    }

    fun setStatus(status: Int) {
        proxy?.setStatus(status)
    }

    fun setLoadingState(isLoading: Boolean) {
        proxy?.setLoadingState(isLoading)
    }

    fun setListener(toolBarClickListener: ToolbarClickListener?) {
        // Kept for setProxy to reapply; passing null clears the listener on the current proxy too.
        listener = toolBarClickListener
        proxy?.setListener(toolBarClickListener)
    }

    /**
     * Reports false when no proxy is set, so callers never save a draft without one.
     */
    fun isNeedSaveDraft(): Boolean = proxy?.isNeedSaveDraft() ?: false

    fun reset() {
        proxy?.reset()
    }

    /**
     * Null means no proxy is set, which is distinct from the proxy answering false.
     */
    fun getSeekBookNotice(): Boolean? = proxy?.isNeedSeekBookNotice()

    fun refresh(postInfo: PostInfo) {
        proxy?.refresh(postInfo)
    }

    fun cancel() {
        proxy?.cancel()
    }

    fun release() {
        proxy?.release()
    }

    fun bindBuilder(builder: PublishPostParams.Builder) {
        proxy?.bindBuilder(builder)
    }

    fun submitContent(
        text: String,
        bookId: String,
        imgList: String,
    ) {
        proxy?.submitContent(text, bookId, imgList)
    }

    fun updateSize(width: Int, height: Int) {
        proxy?.updateSize(width, height)
    }

    fun setTemplateStateView(templateStateView: StateView?) {
        // Cached alongside the forward, like openParams and listener, for replay in setProxy.
        this.templateStateView = templateStateView
        proxy?.setTemplateStateView(templateStateView)
    }

    fun interface ToolbarClickListener {
        fun onToolbarClick(type: Int)
    }

}
