/*
 * Customizes the picture-text publish page, passing the fixed arguments 3 and 0 to its base.
 * Construction can enable a cover module from config and sets up keyboard handling with the post
 * outline template. initToolbar adds a ToolbarView whose outline and picture buttons depend on the
 * community style. initContentEditor puts a clickable hint into config before the base builds the
 * editor. onHeaderAction switches to the digest page, first offering a draft dialog when needed.
 * onEditStateChanged sets the type button from edit mode, circle and readiness. Tagged text is
 * restored in fillContent, and mentioned users are added in buildPublishParams.
 */
package com.norveza.platform.community.quark.publish.post.publish

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.widget.LinearLayout
import app.config3.ConfigReader
import app.service.api.EventService
import app.service.api.TrackerService
import locator.ServiceLocator
import stateview.StateView
import com.bravadex.android.templates.data.Books
import community.publish.PublishPostViewModel
import callback.PageSwitchCallback
import com.norveza.platform.community.quark.mention.UserInsertData
import com.norveza.platform.community.quark.mention.getUserList
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.bean.TagInfo
import com.norveza.platform.community.quark.publish.post.PublishPostPageBase
import com.norveza.platform.community.quark.publish.post.PublishPostParams
import com.norveza.platform.community.quark.publish.post.page.publish.PublishEditorConfig
import com.norveza.platform.community.quark.publish.post.page.publish.PublishPicTextPostPage
import com.norveza.platform.community.quark.publish.post.page.widgets.outline.OutlineTemple
import com.norveza.platform.community.quark.publish.post.publish.tag.TagParser.parseContentTags
import com.norveza.platform.community.quark.publish.post.publish.view.ToolbarView
import com.norveza.platform.community.quark.utils.CommunityUtils
import com.norveza.platform.community.quark.utils.appendTagsToContent
import novel.tab.NovelTabInfo

@SuppressLint("ViewConstructor")
class QkPublishPicTextPostPage(
    context: Context, viewModel: PublishPostViewModel, stateView: StateView, platformPage: PublishPostPageBase,
    uiCallback: PageSwitchCallback, config: PublishEditorConfig
): PublishPicTextPostPage(context, viewModel, stateView, platformPage, uiCallback, config, 3, 0) {

    /**
     * Null until initToolbar; each use is a ?. call.
     */
    private var toolbarView: ToolbarView? = null

    init {
        // The cover is enabled only when the config flag is true, since the default is false.
        if (ConfigReader.getBoolean("postNeedCover", false)) {
            enablePostCover("PostNormalCoverModule")
        }
        initKeyboardCompat(OutlineTemple.getPostTemple())
    }

    override fun hasLinkPeople(): Boolean {
        // True once the editor contains any UserInsertData span.
        return contentEditText!!.getInsertDataCount(UserInsertData::class.java) > 0
    }

    override fun setSelectedState(selected: Boolean) {
        super.setSelectedState(selected)
        // pendingSave makes the exposure event fire once: it is set only after a send, and that
        // needs a non-empty hint URL and an enabled hint view.
        if (!pendingSave && isContentEditorHintViewEnable()) {
            val url = ConfigReader.getString("publishTextPicPostHintLinkUrl", "")
            if (!TextUtils.isEmpty(url)) {
                // post_type is sent as the string "0".
                ServiceLocator.get(EventService::class.java).trackExposure(
                    "page_new_post", "page_new_post", "page_new_post_quality_templete_guide_expose",
                    hashMapOf("post_type" to 0.toString()))
                pendingSave = true
            }
        }
    }

    override fun initToolbar() {
        super.initToolbar()
        toolbarView = ToolbarView(context)
        toolbarView?.setUiCallback(this)
        // A null inherited toolbar skips the proxy only; the view is added anyway.
        toolbar?.setProxy(toolbarView)
        if (CommunityUtils.isNewCommunityStyle()) {
            // 内容图片和大纲按钮隐藏
            toolbarView?.setAddOutlineVisible(false)
            toolbarView?.setAddPicVisible(false)
        } else {
            // In the other style, both buttons are shown explicitly.
            toolbarView?.setAddOutlineVisible(true)
            toolbarView?.setAddPicVisible(true)
        }
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT)
        addToolbarView(toolbarView, lp)
        contentEditorHintEnabled = true
    }

    override fun onAddBook(book: Books): Boolean {
        // Book mentions go through the same inserter and length limiter as tags, and its Boolean
        // is returned.
        return PublishMentionInserter.insertBookMention(contentEditText!!, book, contentLengthLimiter)
    }

    override fun bindPost(info: PostInfo?) {
        super.bindPost(info)
        // Editing an existing post makes its circle non-editable.
        if (circleInfo != null && isEditMode()) {
            circleInfo?.setEditable(false)
        }
        toolbarView?.setCircle(circleInfo)
    }

    override fun initContentEditor(maxLength: Int) {
        // The hint is built and set on config before super.initContentEditor runs.
        val hint = CommunityUtils.buildShareHint(0, object : CommunityUtils.LinkClickListener {
            override fun onLinkClick(tag: String) {
                // When the publisher state is locked, a click hides the keyboard, checks the tag
                // key and records a click event; otherwise it starts editing, shows the keyboard
                // and binds the editor to maxLength with a message built from that number.
                if (stateController.getPublisherState().hasLocked) {
                    hideSoftInput()
                    (ServiceLocator.getHandle(TrackerService::class.java) as TrackerService).hasKey(tag)
                    ServiceLocator.get(EventService::class.java).trackClick(
                        "page_new_post", "page_new_post", "page_new_post_quality_templete_guide_clk",
                        hashMapOf("post_type" to 0.toString()))
                } else {
                    startEdit()
                    showSoftInput(contentEditText!!)
                    bindEditText(contentEditText!!, maxLength, "正文最多输入${maxLength}字")
                }
            }
        })
        config.setContentHint(hint)
        super.initContentEditor(maxLength)
    }

    override fun confirmTag(tagInfo: TagInfo): Boolean {
        // Tag insertion respects contentLengthLimiter and returns the inserter's result.
        return PublishMentionInserter.insertTagMention(contentEditText!!, tagInfo, contentLengthLimiter)
    }

    override fun onHeaderAction() {
        // presenter must be a PublishSwitchablePage.PageSwitcher or the cast throws; a null
        // presenter skips the switch, but type style 0 is still applied.
        val task = Runnable {
            presenter?.let {
                (it as PublishSwitchablePage.PageSwitcher).outer.run {
                    ensureDigestPage()
                    switchToPage(digestPage)
                }
            }
            toolbar.applyTypeStyle(0)
        }
        // With unsaved work the task goes to the draft dialog; otherwise the draft is deleted and
        // the switch runs at once.
        if (isNeedSaveDraft()) {
            showSaveDraftDialog("即将切换书摘发布，当前帖子内容是否存草稿？", true, task)
        } else {
            deleteDraft()
            task.run()
        }
    }

    override fun setContentMarginTop(marginTop: Int) {}

    override fun getSelectedState(): Boolean {
        return false
    }

    override fun getTabInfo(): NovelTabInfo? {
        return null
    }

    override fun fillContent(postInfo: PostInfo) {
        // Text comes from the first rich-content block if present, else from content after
        // appendTagsToContent; a null first block gives "".
        var textValue: String? = ""
        if (!postInfo.richContent.isNullOrEmpty()) {
            postInfo.richContent?.let {
                textValue = it[0]?.text ?: ""
            }
        } else {
            appendTagsToContent(postInfo)
            textValue = postInfo.content
        }
        // Null or empty text returns early, leaving the editor unchanged.
        if (textValue.isNullOrEmpty()) {
            return
        }
        val content = parseContentTags(textValue!!)
        // Only the stored copy is trimmed; the editor keeps the untrimmed text so the parsed
        // startIndex values still line up.
        postInfo.content = content.first.trim()
        contentEditText!!.setText(content.first)
        for (data in content.second) {
            contentEditText!!.insertTagData(data, data.startIndex, data.length)
        }
    }

    override fun onPageReady() {
        // A new post has no post info to show.
        openParams.postInfo?.let { toolbarView?.bindPostInfo(it) }
    }

    override fun buildPublishParams(): PublishPostParams.PublishPostParamsBuilder {
        return super.buildPublishParams().apply {
            // Adds the users from the editor's mention spans after the base builder is filled.
            setUserList(contentEditText!!.getUserList())
        }
    }

    override fun onEditStateChanged(isReady: Boolean) {
        // When editing, the type button is hidden if the post has a circle, and otherwise is fixed
        // at style 0 and disabled.
        if (isEditMode()) {
            if (isShowTypeButton()) {
                val postInfo = openParams.postInfo
                toolbarView?.setTypeButtonVisible(
                    !(postInfo != null && postInfo.circleInfo != null))
                toolbarView?.setTypeStyle(0)
                toolbarView?.setTypeButtonEnable(false)
            } else {
                toolbarView?.setTypeButtonVisible(false)
            }
        } else if (isShowTypeButton()) {
            // For a new post the button shows only with an empty circleId, uses style -1 when
            // ready and 0 otherwise, and stays enabled.
            toolbarView?.setTypeButtonVisible(TextUtils.isEmpty(
                openParams.circleId))
            toolbarView?.setTypeStyle(
                if (isReady) -1 else 0)
            toolbarView?.setTypeButtonEnable(true)
        } else {
            toolbarView?.setTypeButtonVisible(false)
        }
    }
}
