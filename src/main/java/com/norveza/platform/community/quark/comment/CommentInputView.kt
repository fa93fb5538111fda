/*
 * Implements a comment composer panel that collects text with @mentions, quick-comment words, one
 * picture and a book pick, then publishes it as a new comment or a reply. bindPostInfo must run
 * before anything reads postInfo: it sets the target post, picks the callback, toggles the toolbar
 * buttons and restores any saved draft. show() reveals the panel and registers it;
 * hideAndSaveDraft() saves or clears the draft and unregisters it. A submit click flows through
 * the login check, then submitInput (which uploads a pending picture first), then publishComment,
 * whose result callback reports stats, shows feedback and notifies the host. selectedImage and
 * hasQuickComment are shared state that the draft, submit and tracking paths all read.
 */
package com.norveza.platform.community.quark.comment

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.bririlin.browser.R
import com.norveza.controller.network.data.HttpResult
import com.norveza.platform.community.quark.mention.UserInsertData
import com.norveza.platform.community.quark.mention.getUserList
import com.norveza.platform.community.quark.mention.showMentionUserDialog
import com.norveza.platform.community.quark.post.bean.ImageInfo
import com.norveza.platform.community.quark.post.bean.ReplyInfo
import com.norveza.platform.community.quark.post.post.widget.fastcomment.ui.QuickCommentView
import com.norveza.platform.community.quark.post.publish.CommentDraftData
import com.norveza.platform.community.quark.post.widgets.selectbook.QuarkSelectBookView
import com.norveza.platform.community.quark.publish.guide.PublishSuccessGuideHelper
import com.norveza.platform.community.quark.publish.guide.success.motivate.showDialog
import com.norveza.platform.community.quark.publish.post.PostPublishTracker
import com.norveza.platform.community.quark.publish.post.data.service.DraftManager
import com.norveza.platform.community.quark.publish.post.page.widgets.pic.PostUploadImgHelper
import com.norveza.platform.community.quark.publish.post.page.widgets.pic.PublishPostPicItemView
import com.norveza.platform.community.quark.publish.post.page.widgets.pic.PublishPostPicParam
import com.norveza.platform.community.quark.publish.post.page.widgets.selectbook.SelectBookDialog
import com.norveza.platform.community.quark.publish.post.page.widgets.selectbook.SelectBookView
import com.norveza.platform.community.quark.publish.post.publish.tag.TagParser
import com.norveza.platform.community.quark.utils.CommunityUtils
import com.norveza.platform.community.quark.utils.getCommentButtonText
import com.norveza.platform.community.quark.utils.openImageGallery
import com.norveza.platform.config.ConfigManager2
import com.norveza.platform.framework.api.AccountManagerApi
import com.norveza.platform.framework.util.AndroidUtils
import com.norveza.platform.framework.util.ClickUtils
import com.norveza.platform.framework.util.DateUtils2
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.framework.util.Logger
import com.norveza.platform.framework.util.SharedPrefsUtil
import com.norveza.platform.framework.util.TempObjectStore
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.ImageWidget
import com.norveza.platform.widgets.emoji.EmojiIconEditText
import com.norveza.platform.widgets.emoji.InputLengthLimiter
import com.norveza.platform.widgets.mention.MentionEditText
import app.comment.request.AddCommentRequester
import app.comment.request.CommentRequester
import app.comment.request.PostCommentTask
import app.comment.request.ReplyCommentRequester
import handler.BookshelfApi
import mentionedit.MentionEditDataListener
import perf.SessionFactory
import guidedialog.GuideDialogListener
import org.json.JSONArray
import org.json.JSONObject
import listener.ListenerRegistry
import app.service.api.AdService
import app.service.api.EventService
import app.service.api.LegacyCallbackService
import app.service.api.LegacyRunnableService
import app.service.api.LegacyToastService
import app.service.api.LegacyUserInfo
import locator.ServiceLocator
import b60.SkinAware
import app.community.style.PostTrackUtils
import file.upload.FileUploadResult
import app.config3.ConfigReader

open class CommentInputView : ConstraintLayout, SkinAware, View.OnClickListener,
    AccountManagerApi.UploadProgressListener {
    /**
     * The single attached picture, or null. It is set by setSelectedImage and then filled in by
     * updateUploadedImage as the upload finishes; publishComment and the draft both read it.
     */
    private var selectedImage: ImageInfo? = null
    /**
     * Guards submitInput so that only one upload runs for a not-yet-uploaded picture; it is
     * cleared in the upload callback before the result is handled.
     */
    private var uploadingImage = false
    /**
     * Becomes true when a quick word is tapped, when a restored draft says so, or when
     * bindPostInfo appends preset inputContent. bindPostInfo resets it, and it feeds the draft,
     * the H5 success event and the host callback.
     */
    private var hasQuickComment = false
    private var eventCallback: OnEventCallback? = null
    private lateinit var tipGroup: Group
    private lateinit var profileGroup: Group
    private lateinit var tipText: TextView
    private lateinit var tipClose: ImageView
    private lateinit var tipArrow: ImageView
    private lateinit var avatarView: ImageWidget
    private lateinit var nicknameView: TextView
    private lateinit var backgroundView: View
    private lateinit var avatarLeft: ImageView
    private lateinit var avatarRight: ImageView

    /**
     * Every constructor inflates and wires the layout through initViews, so all lateinit views are
     * ready once construction returns.
     */
    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(
        context: Context, attrs: AttributeSet?
    ) : super(context, attrs) {
        initViews()
    }

    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    fun setFromGuidance(isFromGuidance: Boolean) {
    }

    private lateinit var quickCommentView: QuickCommentView
    private var selectBookView: SelectBookView? = null
    private var selectBookDialog: SelectBookDialog.SelectBookDialogConfig? = null
    lateinit var editText: MentionEditText
    private lateinit var mentionButton: ImageView
    private lateinit var addPicButton: ImageView
    private lateinit var bookTitleButton: ImageView
    private lateinit var submitButton: TextView
    private lateinit var picItemView: PublishPostPicItemView
    private lateinit var editLayout: LinearLayout
    /**
     * Set to 500 characters in initViews and handed to the mention dialogs; the actual typing cap
     * is enforced separately by LengthLimitFilter.
     */
    val inputLimiter: InputLengthLimiter = InputLengthLimiter()
    private lateinit var emojiButton: ImageView
    /**
     * Target post parameters from bindPostInfo. Most paths dereference it with !!, so they need
     * bindPostInfo to have run first.
     */
    private var postInfo: CommentInputParams? = null
    /**
     * The requester used by the latest publish, chosen fresh each time in publishComment.
     */
    private var publishTask: CommentRequester? = null
    /**
     * Host callback that gets show/hide and publish results; it comes from the params or, failing
     * that, from TempObjectStore.
     */
    private var callBack: CallBack? = null
    private var commentUiCallback: CommentHost? = null

    fun setOnEventCallback(callback: OnEventCallback?) {
        this.eventCallback = callback
    }

    fun setCommentUICallback(callback: CommentHost?) {
        this.commentUiCallback = callback
    }

    /**
     * Runs once login is settled. If the attached picture has not uploaded successfully yet, it
     * uploads it first and publishes only after the upload result arrives; otherwise it publishes
     * right away.
     */
    private fun submitInput() {
        // 这里是输入文字后。点击评论按钮发布的地方。
        val text = editText.getMentionText()?.trim()

        val img = selectedImage
        if (img != null && !img.isUploadSuccess) {
            // Captures this view and the trimmed text now, so that continueAfterLogin publishes
            // exactly this text once the upload ends.
            val callback = CommentInputCallback(this, text)
            commentUiCallback?.onPageShown()
            // A tap while an upload is already running only shows the page indicator again; no
            // second upload starts.
            if (!uploadingImage) {
                uploadingImage = true
                PostUploadImgHelper.uploadImage(
                    img.imgOutId,
                    img.filePath,
                    img.fileContentType,
                    "comment",
                    img.size,
                    img.width,
                    img.height
                ) { result: FileUploadResult? ->
                    uploadingImage = false
                    // Store the upload result on selectedImage before publishing, so that
                    // publishComment serializes the uploaded URLs and ids.
                    updateUploadedImage(result)
                    // The upload's success flag is passed as the third argument: true publishes
                    // the text, false shows the upload-failure toast.
                    continueAfterLogin(callback.inputView, callback.text, result!!.isSuccess)
                }
            }
        } else {
            publishComment(text)
        }
    }

    /**
     * Deletes the stored draft for this post/comment key (subjectId joined with mid) and empties
     * the input. It does nothing when no post is bound.
     */
    private fun clearDraft() {
        postInfo?.let { DraftManager.getInstance().removeDraft(DraftManager.joinKeyParts(it.subjectId, it.mid))
            editText.setText("")
        }
    }

    /**
     * Styles the submit button as inactive (CO4 text on CO8) when the trimmed text is empty and no
     * picture is attached, and as active (CO25 on CO10) otherwise. Both use a 13dp pill radius. It
     * only changes looks; onClick does its own emptiness check.
     */
    private fun refreshSubmitButton() {
        // The trim removes every character whose code is at most a space, so input made only of
        // spaces or newlines counts as empty.
        if (TextUtils.isEmpty(editText.text.toString().trim { it <= ' ' }) && selectedImage == null) {
            submitButton.setTextColor(
                resources.getColor(
                    R.color.CO4
                )
            )
            val radius = DensityUtils.dpToPx(
                context, 13f
            )
            submitButton.background = SkinHelper.createRoundRectDrawable(
                resources.getColor(
                    R.color.CO8
                ), radius, radius, radius, radius
            )
        } else {
            submitButton.setTextColor(
                resources.getColor(
                    R.color.CO25
                )
            )
            val radius = DensityUtils.dpToPx(
                context, 13f
            )
            submitButton.background = SkinHelper.createRoundRectDrawable(
                resources.getColor(
                    R.color.CO10
                ), radius, radius, radius, radius
            )
        }
    }

    /**
     * Shows the avatar/nickname header and maybe the edit-profile tip, but only when the account
     * service reports available and the remote config isShowModifyUserProfileGuideEntry equals 1.
     * Otherwise it hides both groups and sets the background top margin back to 0. isShow controls
     * only whether the tip exposure is tracked; onUploadProgress passes false so that a profile
     * change does not count as a new exposure.
     */
    private fun updateProfileGuide(avatarUrl: String?, nickname: String?, isShow: Boolean) {
        if (ServiceLocator.requireService(AccountManagerApi::class.java).isAvailable
            && ConfigReader.getInt("isShowModifyUserProfileGuideEntry", 0) == 1
        ) {
            var params =
                backgroundView.layoutParams as ConstraintLayout.LayoutParams
            // Pushes the background down 10dp to make room for the header; the else branch undoes
            // this with a margin of 0.
            params.topMargin = DensityUtils.dpToPx(context, 10f)
            backgroundView.layoutParams = params

            profileGroup.visibility = VISIBLE

            // Prefers the drawable that AdService provides for the logged-in default icon and
            // falls back to the bundled default_avatar when that is null.
            val defaultAvatar =
                ServiceLocator.requireService(AdService::class.java).getDrawable("menu_personal_default_icon_logined.png")
            if (defaultAvatar != null) {
                avatarView.setDefaultDrawable(defaultAvatar)
            } else {
                avatarView.setDefaultDrawable(R.drawable.default_avatar)
            }

            avatarView.setImageUrl(avatarUrl)
            nicknameView.text = nickname

            // Holds the account service's isTourist value; together with a missing avatar it
            // decides whether to offer the tip.
            val isLoggedIn =
                ServiceLocator.requireService(AccountManagerApi::class.java).isTourist
            // An avatar URL that is empty or the literal text "null" counts as having no avatar.
            val isDefaultAvatar = TextUtils.isEmpty(avatarUrl) || "null" == avatarUrl
            // Reads a per-day flag whose key ends in today's date; tipClose writes true under the
            // same key. The tip therefore stays hidden for the rest of the day once closed and
            // comes back under the next day's key.
            val shouldShowTip = SharedPrefsUtil.getBoolean2(
                "config_create_comment", "hasShownTipToday_" + DateUtils2.today(), false
            )

            if (!shouldShowTip && (isDefaultAvatar || isLoggedIn)) {
                tipGroup.visibility = VISIBLE
                if (isShow) {
                    Logger.debug(
                        "CommentInputStat",
                        "userProfileGuideExpo",
                        true
                    )
                    ServiceLocator.getService(EventService::class.java).trackExposure(
                        "page_create_comment_wnd", "page_create_comment_wnd",
                        "page_create_comment_wnd_guide_expose", null
                    )
                }
            } else {
                tipGroup.visibility = GONE
            }
        } else {
            tipGroup.visibility = GONE
            profileGroup.visibility = GONE
            val params =
                backgroundView.layoutParams as ConstraintLayout.LayoutParams
            params.topMargin = 0
            backgroundView.layoutParams = params
        }
    }

    /**
     * Inflates the layout, finds every child view, wires the click, text and mention listeners,
     * sets the 500-character limits and finally applies the skin. The lateinit fields are used
     * only after this point.
     */
    private fun initViews() {
        LayoutInflater.from(context)
            .inflate(R.layout.qk_post_comment_input_layout, this)
        editLayout = findViewById(R.id.post_comment_edit_ll)
        quickCommentView = findViewById(R.id.post_quick_comment_view)

        // The quick-comment strip is enabled only under the new quick-comment logic; otherwise it
        // stays GONE and hasQuickComment can only be set by drafts or inputContent.
        if (CommunityUtils.isQuickCommentNewLogic()) {
            quickCommentView.visibility = VISIBLE
            quickCommentView.needShowQuickComment = true
            quickCommentView.setQuickCommentIconVisible(false)
            quickCommentView.setShadowImgVisible(false)
            quickCommentView.callback = QuickCommentView.QuickCommentCallback { word ->
                PostTrackUtils.trackQuickWord(
                    "page_post_comment_wnd_quick_word_clk",
                    word.text
                )
                // 点击快捷评论词的地方
                editText.getEditableText().insert(
                    editText.getSelectionStart(), word.text
                )
                // The tapped word is inserted at the cursor rather than appended, and the flag
                // records that a quick word was used.
                hasQuickComment = true
            }
            (quickCommentView.quickCommentContainer.layoutParams as RelativeLayout.LayoutParams).leftMargin =
                DensityUtils.dpToPx(context, 14f)
        } else {
            quickCommentView.visibility = GONE
        }
        picItemView = findViewById(R.id.post_comment_pic)
        addPicButton = findViewById(R.id.comment_add_pic)
        emojiButton = findViewById(R.id.post_add_emoji)
        bookTitleButton = findViewById(R.id.post_add_book_title)
        mentionButton = findViewById(R.id.mention_user)
        editText = findViewById(R.id.post_comment_edit)
        // Typing the mention trigger opens the user picker with the flag set to true and the value
        // 20; the dismiss listener is CommentDismissListener, unlike the mention button, which
        // re-shows the keyboard on dismiss.
        editText.setMEditDataListener(object : MentionEditDataListener {
            override fun onMentionTrigger(triggerIndex: Int) {
                showMentionUserDialog(
                    context,
                    editText,
                    inputLimiter,
                    true,
                    20,
                    CommentDismissListener(this@CommentInputView),
                    editText.getInsertDataCount(
                        UserInsertData::class.java
                    )
                )
            }
        })
        // Re-evaluates the submit button style after every edit; the other two watcher hooks are
        // intentionally empty.
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                refreshSubmitButton()
            }
        })
        // Replaces any existing filters with the hard 500-character cap defined in
        // LengthLimitFilter.
        editText.setFilters(arrayOf<InputFilter>(LengthLimitFilter()))
        submitButton = findViewById(R.id.comment_submit_btn)
        tipGroup = findViewById(R.id.group_tip)
        tipText = findViewById(R.id.tv_tip)
        tipClose = findViewById(R.id.iv_tip_close)
        tipArrow = findViewById(R.id.iv_tip_arrow)
        avatarView = findViewById(R.id.iv_avatar)
        nicknameView = findViewById(R.id.tv_nickname)
        backgroundView = findViewById(R.id.view_bg)
        avatarLeft = findViewById(R.id.iv_avatar_left)
        avatarRight = findViewById(R.id.iv_avatar_right)
        profileGroup = findViewById(R.id.group_profile)
        // A circular avatar with 1dp padding on all sides, so the round CO9 background set in
        // applySkin shows as a thin ring.
        avatarView.setCircular(true)
        avatarView.setPadding(
            DensityUtils.dpToPx(context, 1f),
            DensityUtils.dpToPx(context, 1f),
            DensityUtils.dpToPx(context, 1f),
            DensityUtils.dpToPx(context, 1f)
        )
        tipText.setOnClickListener(this)
        tipClose.setOnClickListener(this)
        nicknameView.setOnClickListener(this)
        avatarView.setOnClickListener(this)
        inputLimiter.setLimit(500, "评论最多500字")
        submitButton.setOnClickListener(this)
        addPicButton.setOnClickListener(this)
        // The root view is also a click target; onClick matches no branch for it, so taps on empty
        // panel space are absorbed.
        setOnClickListener(this)
        picItemView.setCallback(CommentPicItemListener(this))
        // Tapping the attached picture fires onPanelShow and then onPanelHide back to back before
        // it opens the full-screen gallery at index 0 with that single image.
        picItemView.setOnClickListener(OnClickListener {
            val img = selectedImage
            if (img != null) {
                eventCallback?.onPanelShow()
                eventCallback?.onPanelHide()
                openImageGallery(
                    listOf<ImageInfo>(img),
                    0,
                    false
                )
            }
        })

        // Unlike the other buttons, book selection requires commentUiCallback to be set, because
        // the dialog config is built with its pageHelper.
        bookTitleButton.setOnClickListener(OnClickListener {
            if (ClickUtils.isFastClick()) {
                // 这里是点击书籍的地方
                if (selectBookView == null) {
                    selectBookView = QuarkSelectBookView(context)
                }
                var config = selectBookDialog
                if (config == null) {
                    config = SelectBookDialog.SelectBookDialogConfig()
                    selectBookDialog = config
                    config.setPageHelper(commentUiCallback!!.pageHelper)
                    config.setContentView(selectBookView!!)
                    config.setSearchEnabled(true)
                    config.setCallback(CommentBookSelectListener(this))
                }

                // Every opening resets the limit to Int.MAX_VALUE and the preselection to empty,
                // so earlier picks are not carried into the dialog.
                config.setMaxSelectCount(Int.MAX_VALUE)
                config.setSelectedBooks(ArrayList())
                SelectBookDialog.show(
                    context,
                    config,
                    6.toString()
                )
            }
        })

        // The mention button opens the same picker as typed mentions, but with the flag set to
        // false and a dismiss listener that brings the keyboard back after 200ms.
        mentionButton.setOnClickListener(OnClickListener {
            if (ClickUtils.isFastClick()) {
                eventCallback?.onPanelShow()
                eventCallback?.onPanelHide()
                // 这里是点击艾特的按钮的地方
                showMentionUserDialog(
                    context,
                    editText,
                    inputLimiter,
                    false,
                    20,
                    DialogInterface.OnDismissListener { showKeyboardDelayed() },
                    editText.getInsertDataCount(
                        UserInsertData::class.java
                    )
                )
                // Reads postInfo with !!, so this button relies on bindPostInfo having run first.
                PostPublishTracker.trackLinkPeopleClick(
                    "page_post_comment_wnd",
                    postInfo!!.subjectId
                )
            }
        })

        applySkin()
    }

    /**
     * Sends the comment: it checks the network, disables the submit button, builds the request
     * task and posts it through LegacyRunnableService. The result callback turns the submit button
     * back on for every outcome and reports the result to the host.
     */
    private fun publishComment(text: String?) {
        // When offline it returns before disabling the button, so the user can simply tap again.
        if (!isNetworkConnected) {
            showToast3(resources.getString(R.string.net_error_tip))
            return
        }
        submitButton.setEnabled(false)
        // A bound post with hasContent is treated as a reply target, so it uses
        // ReplyCommentRequester; otherwise AddCommentRequester creates a top-level comment.
        val publishTask =
            if (postInfo!!.hasContent) ReplyCommentRequester(postInfo!!) else AddCommentRequester(
                postInfo!!
            )
        this.publishTask = publishTask
        SessionFactory.createMonitor("page_post_comment_publish_request")
            .addParam("post_id", if (postInfo != null) postInfo!!.subjectId else "")
            .addParam("post_type", if (postInfo != null) postInfo!!.postType else "")
            .report()
        commentUiCallback?.onPageShown()

        val img = selectedImage
        // The one picture is wrapped in a single-element list and serialized with formatKey; with
        // no picture, pictureInfo is an empty string. The isEmpty check always passes because one
        // element was just added.
        val pictureInfo = if (img != null) {
            val params: MutableList<PublishPostPicParam?> =
                ArrayList<PublishPostPicParam?>()
            params.add(PublishPostPicParam.from(img))
            if (!params.isEmpty()) {
                ServiceLocator.getService(LegacyCallbackService::class.java).formatKey(params)
            } else {
                ""
            }
        } else {
            ""
        }
        // Mentioned users are sent as a JSON array of objects holding only userId, for example
        // [{"userId":"42"}]. With no mentions, or if building the JSON throws, the field is an
        // empty string.
        val userList = editText.getUserList()
        var mentionUserJson = ""
        if (!userList.isEmpty()) {
            try {
                val array = JSONArray()
                for (info in userList) {
                    val obj = JSONObject()
                    obj.put("userId", info.userId)
                    array.put(obj)
                }
                mentionUserJson = array.toString()
            } catch (ignore: Exception) {
            }
        }

        val extraParams: MutableMap<String?, String?> = HashMap<String?, String?>()
        extraParams.put("mentionedUserList", mentionUserJson)

        // Start time for the t1 timing, which measures the delay from queueing to the result.
        val requestStart = System.currentTimeMillis()
        val context = context
        val callback = CommentRequester.ResultCallback { result: HttpResult<ReplyInfo?>? ->
            SessionFactory.createMonitor("page_post_comment_publish_result")
                .addParam("post_id", if (postInfo != null) postInfo!!.subjectId else "")
                .addParam("post_type", if (postInfo != null) postInfo!!.postType else "")
                .putTiming("t1", System.currentTimeMillis() - requestStart)
                .setResultStatus(result!!)
                .report()
            commentUiCallback?.onPageHidden()
            val success = result!!.isSuccessStatus()
            val replyInfo = result.getData()
            val callbackId = postInfo?.callbackId
            // When the caller provided a callbackId, a kknovel_send_comment event goes back
            // through BookshelfApi dispatchJsEvent. On success it also carries the content and
            // whether the reply has an image.
            if (!TextUtils.isEmpty(callbackId)) {
                try {
                    val innerParams = JSONObject()
                    innerParams.put("callbackId", callbackId)
                    innerParams.put("result", success)
                    innerParams.put("subjectId", postInfo!!.subjectId)
                    innerParams.put("mid", postInfo!!.mid)
                    if (success && replyInfo != null) {
                        innerParams.put("content", replyInfo.content)
                        innerParams.put("haveImage", replyInfo.getImageInfo() != null)
                    }

                    val eventInfo = JSONObject()
                    eventInfo.put("event_type", "kknovel_send_comment")
                    eventInfo.put("params", innerParams)
                    ServiceLocator.getService(BookshelfApi::class.java).handle(
                        "dispatchJsEvent", eventInfo.toString()
                    )
                } catch (ignore: Exception) {
                }
            }
            // On success the new reply is highlighted and the success guide dialog is offered; the
            // plain success toast appears only when the guide was not shown.
            if (success && replyInfo != null) {
                replyInfo.setHighLight(true)
                showDialog(
                    context,
                    2,
                    GuideDialogListener(PublishSuccessGuideHelper.GuideShowCallback { guideShown ->
                        if (!guideShown) {
                            showToast3("发表成功")
                        }
                    }, context, 2)
                )
                // hideAndSaveDraft runs first to close the keyboard, unregister and notify the
                // host; clearDraft then deletes whatever draft that step just saved and empties
                // the text.
                hideAndSaveDraft()
                clearDraft()
            } else if (TextUtils.equals(result.getStatus(), "1001")) {
                ServiceLocator.requireService(AccountManagerApi::class.java).showLoginPage(
                    getContext()
                ) { loginResult ->
                    if (loginResult == -3) {
                        publishComment(text)
                    } else {
                        showToast3("绑定手机号后才可评论")
                    }
                }
            } else if (!TextUtils.isEmpty(result.getMessage())) {
                showToast3(result.getMessage())
            } else {
                showToast3("发表失败")
            }
            submitButton.setEnabled(true)
            // The success event fires only for H5 entry points and is named statPage plus
            // _comment_success, with quick-word and mention flags sent as "1" or "0".
            if (success && postInfo!!.isH5) {
                val pageName = postInfo!!.statPage
                val eventService = ServiceLocator.requireService(EventService::class.java)
                val eventParams = HashMap<String?, String?>()
                eventParams.put("post_id", postInfo!!.subjectId)
                eventParams.put("has_quick_word", if (hasQuickComment) "1" else "0")
                eventParams.put("rid", postInfo!!.rid)
                eventParams.put("has_link_people", if (!userList.isEmpty()) "1" else "0")
                eventService.trackEvent(
                    pageName, pageName, pageName + "_comment_success", eventParams
                )
            }
            // The host gets the outcome whatever the status. selectedImage is cleared here only
            // when a callback exists, so without one the picture stays attached.
            if (callBack != null) {
                val image = selectedImage
                callBack!!.onCommentPublishResult(
                    result.isSuccessStatus(),
                    postInfo!!.subjectId,
                    postInfo!!.rootMid,
                    result.getData(),
                    postInfo!!.statPage,
                    hasQuickComment,
                    postInfo!!.isFromGuidance,
                    !userList.isEmpty(),
                    if (image != null) image.emojiType else ""
                )
                selectedImage = null
            }
        }
        val runnableService = ServiceLocator.getService(LegacyRunnableService::class.java)
        val requestTask = PostCommentTask(
            publishTask,
            text,
            pictureInfo,
            extraParams,
            runnableService,
            callback,
            context
        )
        // The request itself runs through LegacyRunnableService; PostCommentTask gets the same
        // service so it can deliver the callback.
        runnableService.postDelayed(requestTask)
    }

    private val isNetworkConnected: Boolean
        get() = ServiceLocator.getService(LegacyToastService::class.java).isNetworkConnected

    /**
     * Applies an upload result to the attached picture only when the request MD5 matches the
     * picture's imgOutId, so a late result for a replaced picture leaves it unchanged. The item
     * view is rebound in either case; with no attached picture nothing happens.
     */
    fun updateUploadedImage(uploadResult: FileUploadResult?) {
        val selectImg = selectedImage
        if (selectImg != null) {
            val sameFile = TextUtils.equals(
                uploadResult!!.getRequest().getMd5(), selectImg.imgOutId
            )
            if (sameFile) {
                val success = uploadResult.isSuccess()
                selectImg.isUploading = false
                selectImg.isUploadSuccess = success
                selectImg.fileContentType = uploadResult.getRequest().getContentType()
                selectImg.imgId = uploadResult.imgId
                // URLs and the object id are copied only on success and only when the result
                // carries data; a failed upload keeps the old values with isUploadSuccess false.
                if (success) {
                    val imageInfo = uploadResult.getData()
                    if (imageInfo != null) {
                        val url = imageInfo.url
                        val thumbUrl = imageInfo.thumbnailUrl
                        val objectId = imageInfo.objectId
                        selectImg.url = url
                        selectImg.objectId = objectId
                        selectImg.thumbnailUrl = thumbUrl
                    }
                }
            }
            picItemView.bindData(selectImg, "publish_comment")
        }
    }

    private fun showToast3(s: String?) {
        ServiceLocator.getService(LegacyToastService::class.java).showToast(s)
    }


    /**
     * Closes the keyboard and keeps the input as a draft keyed by subjectId and mid, with text,
     * picture, quick-word flag and user id. Empty text with no picture deletes the draft instead,
     * and nothing is saved when no post is bound. It then unregisters the view and tells the UI
     * and host that the panel is gone.
     */
    fun hideAndSaveDraft() {
        hideKeyboard()
        val text = editText.getMentionText()
        val textEmpty = TextUtils.isEmpty(text)
        if (textEmpty && selectedImage == null) {
            clearDraft()
        } else if (postInfo != null) {
            val userId = ServiceLocator.requireService(AccountManagerApi::class.java).getUserId()
            val draftData = CommentDraftData()
            draftData.setUid(userId)
            draftData.setMid(postInfo!!.mid)
            draftData.setPostId(postInfo!!.subjectId)
            draftData.setContent(text)
            draftData.setSelectImgInfo(selectedImage)
            draftData.setHasQuickComment(hasQuickComment)

            // The draft object is serialized with formatKey, and the resulting string is what
            // DraftManager stores under the key.
            val key = ServiceLocator.getService(LegacyCallbackService::class.java)
                .formatKey(draftData)
            DraftManager.getInstance()
                .saveDraft(DraftManager.joinKeyParts(postInfo!!.subjectId, postInfo!!.mid), key)
        }
        ListenerRegistry.unregisterView(this)
        commentUiCallback?.onDispose()
        callBack?.hide()
    }

    fun hideKeyboard() {
        AndroidUtils.hideSoftInput(context, editText)
        editText.clearFocus()
    }

    /**
     * Shows the keyboard 200ms later, after a dialog or picker has closed, by posting
     * showSoftInput through LegacyRunnableService.
     */
    fun showKeyboardDelayed() {
        ServiceLocator.getService(LegacyRunnableService::class.java)
            .postAfter(Runnable { showSoftInput(this) }, 200L)
    }

    /**
     * Used here as a profile-change notice: it logs the new user id, nickname and avatar, redraws
     * the profile header without counting a tip exposure and tracks an edit-success click.
     */
    override fun onUploadProgress(
        userId: String?,
        nickname: String?,
        avatar: String?
    ) {
        Logger.debug(
            "CommentInputView",
            "onUserInfoChange: userId = $userId, nickname = $nickname, avatar = $avatar",
            true
        )
        updateProfileGuide(avatar, nickname, false)
        Logger.debug("CommentInputStat", "userProfileEditSuccess", true)
        ServiceLocator.getService(EventService::class.java).trackClick(
            "page_create_comment_wnd", "page_create_comment_wnd",
            "page_create_comment_wnd_guide_edit_success", null
        )
    }

    /**
     * Re-tints every part of the panel for the current skin. The edit box uses a hard-coded light
     * or dark grey depending on SkinHelper.isDarkContext; everything else uses color resources. It
     * finishes with refreshSubmitButton so that the submit colors follow too.
     */
    override fun applySkin() {
        val bgColor = "#F5F6F7"
        val blackBgColor = "#161616"
        val bg: View = editLayout
        var color = Color.parseColor(bgColor)
        if (SkinHelper.isDarkContext(context)) {
            color = Color.parseColor(blackBgColor)
        }
        val bgRadius = DensityUtils.dpToPx(context, 8f)
        bg.background = SkinHelper.createRoundRectDrawable(
            color,
            bgRadius, bgRadius, bgRadius, bgRadius
        )
        val radius = DensityUtils.dpToPx(context, 12f)

        tipText.setTextColor(resources.getColor(R.color.CO25))
        val tipRadius = DensityUtils.dpToPx(context, 6f)
        tipText.background = SkinHelper.createRoundRectDrawable(
            resources.getColor(
                R.color.CO10
            ), tipRadius, tipRadius, tipRadius, tipRadius
        )
        tipClose.colorFilter = SkinHelper.createLightingFilter(
            resources.getColor(
                R.color.CO25
            )
        )
        tipArrow.colorFilter = SkinHelper.createLightingFilter(
            resources.getColor(
                R.color.CO10
            )
        )
        val avatarRadius = DensityUtils.dpToPx(context, 21f)
        avatarView.background = SkinHelper.createRoundRectDrawable(
            resources.getColor(
                R.color.CO9
            ), avatarRadius, avatarRadius, avatarRadius, avatarRadius
        )
        nicknameView.setTextColor(resources.getColor(R.color.CO1))
        // Only the top two corners of the header background are rounded (12dp), so it joins the
        // panel below flush.
        backgroundView.background = SkinHelper.createRoundRectDrawable(
            resources.getColor(
                R.color.CO9_1
            ), radius, radius, 0, 0
        )
        avatarLeft.colorFilter = SkinHelper.createLightingFilter(
            resources.getColor(
                R.color.CO9
            )
        )
        avatarRight.colorFilter = SkinHelper.createLightingFilter(
            resources.getColor(
                R.color.CO9
            )
        )
        var tintColor = resources.getColor(R.color.CO2_2)
        addPicButton.colorFilter = SkinHelper.createLightingFilter(tintColor)
        emojiButton.colorFilter = SkinHelper.createLightingFilter(tintColor)
        bookTitleButton.colorFilter = SkinHelper.createLightingFilter(tintColor)
        mentionButton.colorFilter = SkinHelper.createLightingFilter(tintColor)

        refreshSubmitButton()
    }

    /**
     * Exposes the same editText instance typed as EmojiIconEditText for callers that need only the
     * emoji input API.
     */
    val commentEdit: EmojiIconEditText
        get() = editText

    /**
     * Host hooks for picture changes and for panel show/hide. Several click paths call onPanelShow
     * and onPanelHide back to back just before they open another screen.
     */
    interface OnEventCallback {
        fun onImageChanged(hasImage: Boolean, image: ImageInfo?)
        fun onPanelHide()
        fun onPanelShow()
    }

    /**
     * The single entry point for changing the attached picture. It notifies the host, shows and
     * binds or hides the picture view and restyles the submit button; null removes the picture.
     */
    fun setSelectedImage(img: ImageInfo?) {
        selectedImage = img
        eventCallback?.onImageChanged(img != null, img)
        if (img != null) {
            picItemView.setVisibility(VISIBLE)
            picItemView.bindData(img, "publish_comment")
        } else {
            picItemView.setVisibility(GONE)
        }
        refreshSubmitButton()
    }

    /**
     * Binds the panel to a post or comment: it stores the params, picks the callback, toggles the
     * picture, book and mention buttons, loads quick comments, sets the hint and restores any
     * draft. Calling it again resets hasQuickComment and replaces the text and picture with the
     * new target's draft or with empty values.
     */
    fun bindPostInfo(commentInfo: CommentInputParams) {
        this.postInfo = commentInfo
        callBack = commentInfo.callback
        addPicButton.setVisibility(if (commentInfo.isSupportAddPic) VISIBLE else GONE)
        bookTitleButton.setVisibility(if (commentInfo.isSupportBookTitle) VISIBLE else GONE)
        mentionButton.setVisibility(if (commentInfo.isSupportMentionUser) VISIBLE else GONE)
        // With no callback in the params, it takes one left in TempObjectStore under
        // commentInputCallback and keeps it only if it is a CallBack.
        if (callBack == null) {
            val obj = TempObjectStore.take("commentInputCallback")
            if (obj is CallBack) {
                callBack = obj
            }
        }

        quickCommentView.commentCallback = callBack
        quickCommentView.loadQuickComments(commentInfo)
        hasQuickComment = false
        // A non-empty inputHint becomes a reply-style hint using that name; otherwise the hint
        // comes from the comment type and subType.
        if (!TextUtils.isEmpty(commentInfo.inputHint)) {
            editText.setHint("回复：" + commentInfo.inputHint)
        } else {
            editText.setHint(
                getCommentButtonText(
                    commentInfo.type,
                    commentInfo.subType
                )
            )
        }

        var item: CommentDraftData? = null
        if (postInfo != null) {
            item = DraftManager.getInstance().getDraft(
                DraftManager.joinKeyParts(postInfo!!.subjectId, postInfo!!.mid),
                CommentDraftData::class.java
            )
        }
        if (item != null) {
            // Draft text holds tag markup; parseContentTags splits it into plain text plus tag
            // data, which is reinserted as spans after setText so that mentions stay structured.
            // The cursor then moves to the end.
            val contentResult = TagParser.parseContentTags(item.content)
            editText.setText(contentResult.first)
            for (tagData in contentResult.second) {
                editText.insertTagData(tagData, tagData.startIndex, tagData.length)
            }
            editText.setSelection(editText.length())
            hasQuickComment = item.isHasQuickComment
            setSelectedImage(item.selectImgInfo)
        } else {
            editText.setText("")
            setSelectedImage(null)
        }

        val hasDraft = item != null
        var pageName = commentInfo.statPage
        val postId = commentInfo.subjectId
        val commentId = commentInfo.mid
        // Exposure tracking falls back to page_post_comment_wnd when statPage is empty and reports
        // has_draft as "1" or "0".
        if (TextUtils.isEmpty(pageName)) {
            pageName = "page_post_comment_wnd"
        }
        val eventParams: MutableMap<String?, String?> = HashMap<String?, String?>()
        eventParams.put("post_id", postId)
        eventParams.put("comment_id", commentId)
        eventParams.put("has_draft", if (hasDraft) "1" else "0")
        ServiceLocator.getService(EventService::class.java)
            .trackExposure(pageName, pageName, pageName + "_comment_wnd_expose", eventParams)
        // Preset inputContent is appended after any restored draft and marks the comment as
        // quick-word content.
        if (!TextUtils.isEmpty(commentInfo.inputContent)) {
            editText.append(commentInfo.inputContent)
            hasQuickComment = true
        }
        if (mentionButton.getVisibility() == VISIBLE) {
            PostPublishTracker.trackLinkPeopleExpose("page_post_comment_wnd", commentInfo.subjectId)
        }
    }

    /**
     * Reveals the panel and opens the keyboard, runs the optional callback and registers the view
     * with ListenerRegistry. It then refreshes the profile header with the session token as the
     * avatar argument and the account id as the nickname, tracks exposures and reports the
     * measured height to the host.
     */
    fun show(onShowCallback: Runnable?) {
        this.setVisibility(VISIBLE)
        AndroidUtils.showSoftInput(context, editText)
        if (onShowCallback != null) {
            onShowCallback.run()
        }
        ListenerRegistry.registerView(this)
        val accountManagerApi =
            ServiceLocator.requireService(AccountManagerApi::class.java)
        updateProfileGuide(accountManagerApi.sessionToken, accountManagerApi.accountId, true)
        Logger.debug("CommentInputStat", "userProfileExpo", true)
        ServiceLocator.getService(EventService::class.java).trackExposure(
            "page_create_comment_wnd", "page_create_comment_wnd",
            "page_create_comment_wnd_head_icon_expose", null
        )
        PostTrackUtils.trackQuickWordList(
            "page_post_comment_wnd_quick_word_expose",
            quickCommentView.getQuickCommentData()
        )
        callBack?.show(this.getMeasuredHeight())
    }

    /**
     * The skin listener is registered on attach and removed on detach, so skin changes call
     * applySkin only while the view is in a window.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SkinHelper.registerSkinListener(context, this)
    }

    /**
     * Dispatches clicks by view identity. Each branch proceeds only when ClickUtils.isFastClick()
     * returns true, and the root view itself matches no branch.
     */
    override fun onClick(v: View) {
        // 点击了评论发送按钮
        if (v === submitButton) {
            if (!ClickUtils.isFastClick()) return
            val inputText = editText.text.toString()
            // The same emptiness rule as refreshSubmitButton: text made only of whitespace with no
            // picture shows a prompt and stops.
            if (TextUtils.isEmpty(inputText.trim { it <= ' ' }) && selectedImage == null) {
                showToast3("请输入评论")
                return
            }
            val postId = postInfo!!.subjectId
            val rid = postInfo!!.rid
            val pageName = postInfo!!.statPage
            ServiceLocator.requireService(EventService::class.java).trackClick(
                pageName, pageName, pageName + "_comment_send_clk",
                HashMap<String?, String?>().apply {
                    put("post_id", postId)
                    // rid is added to the send-click event only when it is non-empty.
                    if (!TextUtils.isEmpty(rid)) {
                        put("rid", rid)
                    }
                }
            )
            val accountManagerApi =
                ServiceLocator.requireService(AccountManagerApi::class.java)
            // When the account service is unavailable, the login callback decides. Result 0
            // refreshes config and then submits, and any other result asks the user to log in.
            if (accountManagerApi.isAvailable) {
                submitInput()
            } else {
                accountManagerApi.login(context, "", { result: Int ->
                    if (result == 0) {
                        ConfigManager2.getInstance()
                            .requestConfig(0L) { _, _ -> submitInput() }
                    } else {
                        showToast3("请登录后发表")
                    }
                })
            }
        } else if (v === addPicButton) {
            if (!ClickUtils.isFastClick()) return
            // 点击了添加图片的按钮
            eventCallback?.onPanelShow()
            // Lets the user pick at most one picture; the keyboard is re-shown after the picker
            // returns, whatever the outcome.
            PostUploadImgHelper.pickImage(
                context,
                1
            ) { absImageWrapInfo: List<AdService.AdInfo>? ->
                showKeyboardDelayed()
                // Only the first picked item becomes the attached picture, marked as uploading.
                // Its file path, size and MD5-like id come from the picker's iconUrl, duration and
                // linkUrl fields.
                if (absImageWrapInfo != null && !absImageWrapInfo.isEmpty()) {
                    val imgList: MutableList<ImageInfo?> =
                        ArrayList<ImageInfo?>()
                    for (imageInfo in absImageWrapInfo) {
                        val item = ImageInfo()
                        item.filePath = imageInfo!!.iconUrl
                        item.size = imageInfo.duration
                        item.imgOutId = imageInfo.linkUrl
                        item.width = imageInfo.width
                        item.height = imageInfo.height
                        item.isUploading = true
                        imgList.add(item)
                    }
                    setSelectedImage(imgList[0])
                }
                // The upload starts right away, even when nothing was picked; each result passes
                // through updateUploadedImage, which ignores results whose MD5 does not match.
                PostUploadImgHelper.uploadImages("comment", absImageWrapInfo) { fileUploadResult: FileUploadResult? ->
                    updateUploadedImage(
                        fileUploadResult
                    )
                }
            }
        } else if (v === tipText) {
            if (!ClickUtils.isFastClick()) return

            CommunityUtils.openProfileWithHiddenActions()

            Logger.debug(
                "CommentInputStat",
                "userProfileGuideClk",
                true
            )
            ServiceLocator.getService(EventService::class.java).trackClick(
                "page_create_comment_wnd", "page_create_comment_wnd",
                "page_create_comment_wnd_guide_clk", null
            )
            eventCallback?.onPanelShow()
            eventCallback?.onPanelHide()
        } else if (v === tipClose) {
            if (!ClickUtils.isFastClick()) return
            tipGroup.visibility = GONE
            SharedPrefsUtil.putBoolean(
                "config_create_comment", "hasShownTipToday_" + DateUtils2.today(), true
            )
            Logger.debug(
                "CommentInputStat",
                "userProfileGuideCloseClk",
                true
            )
            ServiceLocator.getService(EventService::class.java).trackClick(
                "page_create_comment_wnd", "page_create_comment_wnd",
                "page_create_comment_wnd_guide_close_clk", null
            )
        } else if (v === nicknameView || v === avatarView) {
            if (!ClickUtils.isFastClick()) return
            CommunityUtils.openUserCenter(
                ServiceLocator.requireService(AccountManagerApi::class.java).userId,
                ServiceLocator.getService(LegacyUserInfo::class.java).nickName
            )
            Logger.debug(
                "CommentInputStat",
                "userProfileClk",
                true
            )
            ServiceLocator.getService(EventService::class.java).trackClick(
                "page_create_comment_wnd", "page_create_comment_wnd",
                "page_create_comment_wnd_head_icon_clk", null
            )
            eventCallback?.onPanelShow()
            eventCallback?.onPanelHide()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinHelper.unregisterSkinListener(context, this)
    }

    /**
     * Caps the text at 500 characters by computing how many characters of the incoming edit still
     * fit: keep = 500 - (current length - replaced length). For example, with 498 characters and a
     * 5-character paste that replaces nothing, keep = 2, so only the first 2 characters are
     * inserted and the limit toast appears.
     */
    private inner class LengthLimitFilter : InputFilter {
        override fun filter(
            source: CharSequence?,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            val max = 500
            val keep = max - (dest!!.length - (dend - dstart))
            // With no room left, the whole insertion is rejected, and this also shows the toast.
            if (keep <= 0) {
                showToast3("评论最多500字")
                return ""
            } else if (keep >= end - start) {
                // Returning null accepts the edit unchanged when all of it fits.
                return null // keep original

            } else {
                showToast3("评论最多500字")
                return source!!.subSequence(start, start + keep)
            }
        }
    }

    companion object {
        @JvmStatic
        fun continueAfterLogin(view: CommentInputView?, text: String?, loginSuccess: Boolean) {
            if (loginSuccess) {
                view!!.publishComment(text)
            } else {
                view!!.showToast3("图片上传失败")
            }
        }

        @JvmStatic
        fun showSoftInput(view: CommentInputView?) {
            AndroidUtils.showSoftInput(view!!.context, view.editText)
        }
    }

    internal interface UploadCallback
}
