/*
 * Renders quick-comment load results: only a UiResource whose status is 2 is acted on, with its
 * data stored on the QuickCommentView and refreshUI deciding whether the list shows. Any other
 * status is ignored, and a value that is not a UiResource, null included, fails the cast.
 */
package com.norveza.platform.community.quark.post.post.widget.fastcomment.ui

import androidx.lifecycle.Observer
import com.norveza.platform.community.quark.post.post.widget.fastcomment.data.QuickCommentBean
import com.norveza.platform.framework.arch.UiResource

/**
 * 快速评论结果渲染
 *
 */
class QuickCommentResultObserver2<T>(quickCommentView: QuickCommentView) : Observer<T?> {
    private val quickCommentView: QuickCommentView

    init {
        this.quickCommentView = quickCommentView
    }

    override fun onChanged(quickCommentResultUiResource: T?) {
        val resource = quickCommentResultUiResource as UiResource<*>
        val status = resource.status
        if (status == 2) {
            quickCommentView.quickCommentBean = (resource.data as QuickCommentBean?)
            quickCommentView.refreshUI(quickCommentView.quickCommentBean)
        }
    }
}
