/*
 * Specializes the switchable publish page by supplying its own digest and pic-text subpages, and
 * by turning off selection state and margin handling. Each factory checks whether the other
 * subpage already exists. The digest page receives picTextPage == null as its last argument, and
 * the pic-text editor is enabled only while digestPage is null.
 */
package com.norveza.platform.community.quark.publish.post.publish

import android.annotation.SuppressLint
import android.content.Context
import com.norveza.platform.community.quark.publish.post.PublishPostPageBase
import com.norveza.platform.community.quark.publish.post.page.publish.PublishEditorConfig
import com.norveza.platform.community.quark.publish.post.page.publish.PublishPicTextPostPage
import publishcallback.PublishUiCallback
import stateview.StateView
import community.publish.PublishPostViewModel

@SuppressLint("ViewConstructor")
class QkPublishSwitchablePage(
    context: Context,
    viewModel: PublishPostViewModel,
    stateView: StateView,
    platformPage: PublishPostPageBase,
    uiCallback: PublishUiCallback
) : PublishSwitchablePage(context, viewModel, stateView, platformPage, uiCallback) {

    override fun getSelectedState(): Boolean {
        return false
    }

    override fun createDigestPage(): PublishDigestPostPage {
        return QkPublishDigestPostPage(
            context,
            publishArgs,
            templateEnv,
            postEnv,
            pageContext,
            picTextPage == null
        )
    }

    override fun createPicTextPage(): PublishPicTextPostPage {
        val editorConfig = PublishEditorConfig().apply {
            // Creation order matters here: if the digest page was created first, this editor
            // starts disabled.
            setEnabled(digestPage == null)
        }
        return QkPublishPicTextPostPage(
            context,
            publishArgs,
            templateEnv,
            postEnv,
            pageContext,
            editorConfig
        )
    }

    /**
     * Margin requests are ignored on this page.
     */
    override fun setContentMarginTop(marginTop: Int) {
    }

}
