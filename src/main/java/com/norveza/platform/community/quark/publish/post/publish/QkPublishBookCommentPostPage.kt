/*
 * Customizes the book-comment publish page by adding its own ToolbarView, counting and collecting
 * user mentions from the content editor, and restoring tagged text when a post is bound.
 * initToolbar creates the toolbar view and wires it both ways: it reports back to this page, and
 * the inherited toolbar proxies to it. bindPost and onPageInit use that view only through ?.
 * calls, so they do nothing until initToolbar has run. onBindImages rebuilds the editor text and
 * its tag spans from the post, and buildPublishParams adds the mentioned users to the base
 * parameters.
 */
package com.norveza.platform.community.quark.publish.post.publish

import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout
import stateview.StateView
import community.publish.PublishPostViewModel
import publishcallback.PublishUiCallback
import com.norveza.platform.community.quark.mention.UserInsertData
import com.norveza.platform.community.quark.mention.getUserList
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.bean.TagInfo
import com.norveza.platform.community.quark.publish.post.PublishPostPageBase
import com.norveza.platform.community.quark.publish.post.PublishPostParams
import com.norveza.platform.community.quark.publish.post.publish.tag.TagParser.parseContentTags
import com.norveza.platform.community.quark.publish.post.publish.view.ToolbarView
import com.norveza.platform.community.quark.utils.appendTagsToContent
import novel.tab.NovelTabInfo

@SuppressLint("ViewConstructor")
class QkPublishBookCommentPostPage(
    context: Context,
    viewModel: PublishPostViewModel,
    stateView: StateView,
    platformPage: PublishPostPageBase,
    uiCallback: PublishUiCallback,
) : PublishBookCommentPostPage(context, viewModel, stateView, platformPage, uiCallback) {

    /**
     * Stays null until initToolbar assigns it.
     */
    private var toolbarView: ToolbarView? = null

    override fun hasLinkPeople(): Boolean {
        // Counts UserInsertData spans in the editor, so one mentioned user gives 1 and returns
        // true; contentEditText must already exist or !! throws.
        return contentEditText!!.getInsertDataCount(UserInsertData::class.java) > 0
    }

    override fun initToolbar() {
        super.initToolbar()
        toolbarView = ToolbarView(context)
        toolbarView?.setUiCallback(this)
        // If the inherited toolbar is null the proxy is skipped, but the view is still added
        // below.
        toolbar?.setProxy(toolbarView)
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT)
        addToolbarView(toolbarView, lp)
    }

    override fun bindPost(info: PostInfo?) {
        super.bindPost(info)
        // On an existing post being edited, the circle is marked not editable before the toolbar
        // shows it.
        if (circleInfo != null && isEditMode()) {
            circleInfo?.setEditable(false)
        }
        toolbarView?.setCircle(circleInfo)
    }

    override fun confirmTag(tagInfo: TagInfo): Boolean {
        // Passes contentLengthLimiter to the inserter and returns its Boolean unchanged.
        return PublishMentionInserter.insertTagMention(contentEditText!!, tagInfo, contentLengthLimiter)
    }

    override fun getSelectedState(): Boolean {
        return false
    }

    override fun getTabInfo(): NovelTabInfo? {
        return null
    }

    override fun onPageInit() {
        // Add-book and add-topic entries are hidden on this page.
        toolbarView?.setAddBookVisible(false)
        toolbarView?.setAddTopicVisible(false)
    }

    override fun onBindImages(postInfo: PostInfo) {
        // Text comes from the first rich-content block if any exist, else from content after
        // appendTagsToContent; a null first block yields "".
        var textValue: String? = ""
        if (!postInfo.richContent.isNullOrEmpty()) {
            postInfo.richContent?.let {
                textValue = it[0]?.text ?: ""
            }
        } else {
            appendTagsToContent(postInfo)
            textValue = postInfo.content
        }
        // Null or empty text leaves both the editor and postInfo.content untouched.
        if (textValue.isNullOrEmpty()) {
            return
        }
        val content = parseContentTags(textValue!!)
        // Only the stored content is trimmed; the editor gets the untrimmed text because the
        // parsed startIndex values were measured on it.
        postInfo.content = content.first.trim()
        contentEditText!!.setText(content.first)
        for (data in content.second) {
            contentEditText!!.insertTagData(data, data.startIndex, data.length)
        }
    }

    override fun buildPublishParams(): PublishPostParams.PublishPostParamsBuilder {
        return super.buildPublishParams().apply {
            // Applied after the base builder is filled, adding the users found in the editor's
            // mention spans.
            setUserList(contentEditText!!.getUserList())
        }
    }

    /**
     * Empty override, so marginTop is ignored.
     */
    override fun setContentMarginTop(marginTop: Int) {}
}
