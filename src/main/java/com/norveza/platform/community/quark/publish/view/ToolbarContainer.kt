/*
 * Serves as a vertical LinearLayout that passes each toolbar call to a ToolbarProxy supplied later
 * through setProxy. Until a proxy is set, each forwarding call does nothing and the two queries
 * fall back to false or null. Only the open params, the click listener and the template state view
 * are stored in fields. setProxy then replays those three into the new proxy, so they may be set
 * before or after it. Every other call made before setProxy is lost and has to be repeated once
 * the proxy exists.
 */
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
     * Pushes the stored open params, listener and template state view into the new proxy, so the
     * order of these setters against setProxy does not matter. Passing null drops the proxy and
     * turns every later forwarding call into a no-op.
     */
    fun setProxy(proxy: ToolbarProxy?) {
        this.proxy = proxy
        applyOpenParams(openParams)
        setListener(listener)
        this.proxy?.setTemplateStateView(templateStateView)
    }

    /**
     * The callback is not stored here. One passed while the proxy is null is dropped and must be
     * set again after setProxy.
     */
    fun setUiCallback(uiCallback: UiCallback) {
        proxy?.setUiCallback(uiCallback)
    }

    fun applyOpenParams(params: OpenPublishPostParams?) {
        this.openParams = params
        proxy?.applyOpenParams(params)
    }

    fun fillMentionTags(postInfo: PostInfo) {
        proxy?.fillMentionTags(postInfo)
    }

    fun updatePostInfo(info: PostInfo?) {
        proxy?.updatePostInfo(info)
    }

    fun updateViewState(toolBarViewState: ToolbarStates.ToolbarViewState) {
        proxy?.updateViewState(toolBarViewState)
    }

    fun setOutlineVisible(visible: Boolean) {
        proxy?.setOutlineVisible(visible)
    }

    fun setAddTopicEnabled(enabled: Boolean) {
        proxy?.setAddTopicEnabled(enabled)
    }

    fun setSeekBookNoticeEnabled(enabled: Boolean) {
        proxy?.setSeekBookNoticeEnabled(enabled)
    }

    fun bindPostInfo(postInfo: PostInfo) {
        proxy?.bindPostInfo(postInfo)
    }

    fun setEmojiMode(mode: Int) {
        proxy?.setEmojiMode(mode)
    }

    fun applyTypeStyle(style: Int) {
        proxy?.applyTypeStyle(style)
    }

    fun setAddPicEnabled(enabled: Boolean) {
        proxy?.setAddPicEnabled(enabled)
    }

    /**
     * The listener is stored as well as forwarded, so setProxy can hand the same listener to a
     * proxy attached later.
     */
    fun setListener(toolBarClickListener: ToolbarClickListener?) {
        listener = toolBarClickListener
        proxy?.setListener(toolBarClickListener)
    }

    /**
     * Reports false when no proxy is set.
     */
    fun isNeedSaveDraft(): Boolean = proxy?.isNeedSaveDraft() ?: false

    fun clearTags() {
        proxy?.clearTags()
    }

    /**
     * Unlike isNeedSaveDraft, this falls back to null rather than false, so before setProxy
     * callers get null.
     */
    fun isNeedSeekBookNotice(): Boolean? = proxy?.isNeedSeekBookNotice()

    fun refreshTags(postInfo: PostInfo) {
        proxy?.refreshTags(postInfo)
    }

    fun scheduleTypeSwitchTip() {
        proxy?.scheduleTypeSwitchTip()
    }

    fun trackExposures() {
        proxy?.trackExposures()
    }

    fun fillPublishParams(builder: PublishPostParams.PublishPostParamsBuilder) {
        proxy?.fillPublishParams(builder)
    }

    fun loadRecommendTags(
        text: String,
        bookId: String,
        imgList: String,
    ) {
        proxy?.loadRecommendTags(text, bookId, imgList)
    }

    fun updateAddBookEnabled(curCount: Int, maxCount: Int) {
        proxy?.updateAddBookEnabled(curCount, maxCount)
    }

    fun setTemplateStateView(templateStateView: StateView?) {
        this.templateStateView = templateStateView
        proxy?.setTemplateStateView(templateStateView)
    }

    fun interface ToolbarClickListener {
        fun onToolbarClick(type: Int)
    }

}
