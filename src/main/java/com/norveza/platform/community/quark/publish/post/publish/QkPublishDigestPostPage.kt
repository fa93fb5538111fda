/*
 * Customizes the digest publish page: it can enable a cover module from remote config, adds its
 * own ToolbarView, and restores tagged text into the editor after the base focus step. The toolbar
 * view is created in initToolbar, and onInitCompleted and onFirstLoad then set which entries show
 * and how the type button looks. Edit mode shapes both: a bound circle becomes non-editable, and
 * the type button is fixed to style 2 and disabled. Mentioned users are read from the editor when
 * building publish parameters.
 */
package com.norveza.platform.community.quark.publish.post.publish

import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout
import app.config3.ConfigReader
import stateview.StateView
import community.publish.PublishPostViewModel
import callback.PageSwitchCallback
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
class QkPublishDigestPostPage(
    context: Context,
    viewModel: PublishPostViewModel,
    stateView: StateView,
    platformPage: PublishPostPageBase,
    uiCallback: PageSwitchCallback,
    isDefault: Boolean,
) : PublishDigestPostPage(context, viewModel, stateView, platformPage, uiCallback, isDefault) {

    /**
     * Assigned in initToolbar; every later use goes through ?. and does nothing while it is null.
     */
    private var toolbarView: ToolbarView? = null

    init {
        // The flag defaults to false, so the cover module is enabled only when the config sets it
        // to true; it is read once, at construction.
        if (ConfigReader.getBoolean("postNeedCover", false)) {
            enablePostCover("PostDigestCoverModule")
        }
    }

    override fun hasLinkPeople(): Boolean {
        // True when the editor holds at least one UserInsertData span.
        return contentEditText!!.getInsertDataCount(UserInsertData::class.java) > 0
    }

    override fun initToolbar() {
        super.initToolbar()
        toolbarView = ToolbarView(context)
        toolbarView?.setUiCallback(this)
        // A null inherited toolbar skips the proxy, yet the view is still added.
        toolbar?.setProxy(toolbarView)
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT)
        addToolbarView(toolbarView, lp)
    }

    override fun bindPost(info: PostInfo?) {
        super.bindPost(info)
        // A post opened for editing gets a circle that is not editable.
        if (circleInfo != null && isEditMode()) {
            circleInfo?.setEditable(false)
        }
        toolbarView?.setCircle(circleInfo)
    }

    override fun confirmTag(tagInfo: TagInfo): Boolean {
        // The length limiter goes to the inserter, whose result is returned as is.
        return PublishMentionInserter.insertTagMention(contentEditText!!, tagInfo, contentLengthLimiter)
    }

    override fun getSelectedState(): Boolean {
        return false
    }

    override fun getTabInfo(): NovelTabInfo? {
        return null
    }

    override fun buildPublishParams(): PublishPostParams.PublishPostParamsBuilder {
        return super.buildPublishParams().apply {
            // Adds the users found in the editor's mention spans to the base builder.
            setUserList(contentEditText!!.getUserList())
        }
    }

    override fun onInitCompleted() {
        // Add-book, outline, emoji and scope entries are always hidden here.
        toolbarView?.setAddBookVisible(false)
        toolbarView?.setAddOutlineVisible(false)
        toolbarView?.setEmojiIconVisible(false)
        // The type button's visibility simply follows isShowTypeButton().
        if (isShowTypeButton()) {
            toolbarView?.setTypeButtonVisible(true)
        } else {
            toolbarView?.setTypeButtonVisible(false)
        }
        toolbarView?.setAvailableScopeVisible(false)
    }

    override fun setContentMarginTop(marginTop: Int) {}

    override fun focusEditorIfNeeded(postInfo: PostInfo) {
        // The base focus step runs first; the editor text is then replaced.
        super.focusEditorIfNeeded(postInfo)
        // Text comes from the first rich-content block when present, otherwise from content after
        // appendTagsToContent.
        var textValue: String? = ""
        if (!postInfo.richContent.isNullOrEmpty()) {
            postInfo.richContent?.let {
                textValue = it[0]?.text ?: ""
            }
        } else {
            appendTagsToContent(postInfo)
            textValue = postInfo.content
        }
        // Null or empty text returns with the editor unchanged.
        if (textValue.isNullOrEmpty()) {
           return
        }
        // Unlike the other pages, the text is trimmed before parsing, and each mention is inserted
        // at its parsed startIndex.
        val content = parseContentTags(textValue!!.trim())
        // Stored content and editor text are the same parsed string, so tag offsets match both;
        // with two leading spaces removed before parsing, a tag found at index 0 goes in at index
        // 0.
        postInfo.content = content.first
        contentEditText!!.setText(content.first)
        for (data in content.second) {
            contentEditText!!.insertTagData(data, data.startIndex, data.length)
        }
    }

    override fun onFirstLoad(mentionEnterClick: Boolean) {
        // Editing fixes style 2 and disables the button; a new post uses -1 when entered by a
        // mention click, else 2, and stays switchable.
        if (isEditMode()) {
            toolbarView?.setTypeStyle(2)
            toolbarView?.setTypeButtonEnable(false)
        } else {
            toolbarView?.setTypeStyle(
            if (mentionEnterClick) -1 else 2)
            toolbarView?.setTypeButtonEnable(true)
        }
    }
}
