/*
 * Specializes the seek-book publish page. It adds a ToolbarView as the toolbar's proxy, can enable
 * a cover module from config, and wires tag and user mentions into the content editor. When a post
 * is applied, its text is split by TagParser and the tags are re-inserted as spans. At publish
 * time, the editor's mentioned users are added to the params. Methods that dereference
 * contentEditText with !! need it set before they run.
 */
package com.norveza.platform.community.quark.publish.post.publish

import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout
import app.config3.ConfigReader
import com.norveza.platform.community.quark.mention.UserInsertData
import com.norveza.platform.community.quark.mention.getUserList
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.bean.TagInfo
import com.norveza.platform.community.quark.publish.post.PublishPostPageBase
import com.norveza.platform.community.quark.publish.post.PublishPostParams
import com.norveza.platform.community.quark.publish.post.publish.tag.TagParser
import com.norveza.platform.community.quark.publish.post.publish.view.ToolbarView
import com.norveza.platform.community.quark.utils.appendTagsToContent
import publishcallback.PublishUiCallback
import stateview.StateView
import community.publish.PublishPostViewModel
import novel.tab.NovelTabInfo

@SuppressLint("ViewConstructor")
class QkPublishSeekBookPostPage(
    context: Context,
    viewModel: PublishPostViewModel,
    stateView: StateView,
    platformPage: PublishPostPageBase,
    uiCallback: PublishUiCallback,
) : PublishSeekBookPostPage(context, viewModel, stateView, platformPage, uiCallback) {

    private var toolbarView : ToolbarView? = null

    init {
        // The cover module is enabled only when the config flag postNeedCover is true; it defaults
        // to false.
        if (ConfigReader.getBoolean("postNeedCover", false)) {
            enablePostCover("PostSeekBookCoverModule")
        }
    }

    override fun hasLinkPeople(): Boolean {
        // True when at least one UserInsertData mention exists in the editor.
        return contentEditText!!.countInsertData(UserInsertData::class.java) > 0
    }

    override fun getTabInfo(): NovelTabInfo? {
        return null
    }

    override fun getSelectedState(): Boolean {
        return false
    }

    override fun initToolbar() {
        super.initToolbar()
        // The view is kept in the field so bindPost and onEditorReady can reach it; before
        // initToolbar runs, their null-safe calls do nothing.
        val toolbarView = ToolbarView(context).also {
            this.toolbarView = it
        }
        toolbarView.setUiCallback(this)//事件回调
        // The new view becomes the proxy of the existing toolbar, if there is one, and is also
        // added to the layout at full width and wrapped height.
        this.toolbar?.setProxy(toolbarView)
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        addToolbarView(toolbarView, layoutParams)
    }

    /**
     * Left empty, so margin requests from the base page have no effect here.
     */
    override fun setContentMarginTop(marginTop: Int) {
    }

    override fun bindPost(info: PostInfo?) {
        super.bindPost(info)
        val circle = circleInfo
        // In edit mode the bound circle is marked not editable; for new posts it is left as is.
        if (circle != null && isEditMode()) {
            circle.setEditable(false)
        }
        // circleInfo is passed even when it is null.
        toolbarView?.setCircle(circleInfo)
    }

    override fun confirmTag(tagInfo: TagInfo): Boolean {
        return PublishMentionInserter.insertTagMention(contentEditText!!, tagInfo, contentLengthLimiter)
    }

    /**
     * Only the topic entry stays visible; the add-book, book-title and scope entries are hidden.
     */
    override fun onEditorReady() {
        toolbarView?.setAddBookVisible(false)
        toolbarView?.setAddTopicVisible(true)
        toolbarView?.setBookTitleVisible(false)
        toolbarView?.setAvailableScopeVisible(false)
    }

    override fun buildPublishParams(): PublishPostParams.PublishPostParamsBuilder {
        val builder = super.buildPublishParams()
        // Adds the users mentioned in the editor on top of whatever the base builder already
        // holds.
        builder.setUserList(contentEditText!!.getUserList())
        return builder
    }

    override fun onPostInfoApplied(postInfo: PostInfo) {
        // Without rich content, appendTagsToContent runs on the post first and its plain content
        // is used. Otherwise only the first rich-content block's text is taken, or an empty string
        // if that text is null.
        val content = (if (postInfo.richContent.isNullOrEmpty()) {
            appendTagsToContent(postInfo)
            postInfo.content
        } else {
            postInfo.richContent?.get(0)?.text ?: ""
        })
        if (content.isNullOrEmpty()) {
            return
        }
        // pair.first is the text given to the editor, and pair.second holds the parsed tags with
        // their start index and length. Each tag is inserted as span data over its range only
        // after setText. postInfo.content receives a trimmed copy, while the editor gets the
        // untrimmed text.
        val pair = TagParser.parseContentTags(content)
        postInfo.content = pair.first.trim()
        contentEditText!!.setText(pair.first)
        pair.second.forEach {
            contentEditText!!.insertTagData(it, it.startIndex, it.length)
        }
    }
}
