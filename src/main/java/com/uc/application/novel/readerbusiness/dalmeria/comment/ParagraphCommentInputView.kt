/*
 * A bottom panel for writing a comment on a reader paragraph, or a reply to an existing comment,
 * then submitting it. bind loads a CommentRequest, sets the hint and the quoted paragraph, and
 * restores any saved draft; the panel keeps the request and reuses it in every later step. Tapping
 * the post button reports a click event, then makes sure the user is logged in before doSubmit
 * builds a ParagraphComment and hands it to the shared listener. The outcome comes back through
 * dispatchSubmitResult, which closes the loading dialog, clears the draft, re-enables the button
 * and refreshes the paragraph's comments.
 */
package com.uc.application.novel.readerbusiness.dalmeria.comment

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import app.comment.CommentRequest
import app.comment.CommentInputTarget
import comment.CommentUiCallback
import com.bririlin.browser.R
import com.norveza.novel.platform.reader.business.paragraph.comment.CommentDraftManager
import com.norveza.novel.platform.reader.business.paragraph.comment.CommentListenerHolder
import com.norveza.novel.platform.reader.business.paragraph.comment.ParagraphComment
import com.norveza.novel.platform.reader.business.paragraph.comment.ReaderCommentResponse
import com.norveza.novel.platform.reader.statistic.ReadReportHelper
import com.norveza.platform.framework.api.AccountManagerApi
import com.norveza.platform.framework.util.AndroidUtils
import com.norveza.platform.framework.util.ClickThrottle
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.framework.util.SharedPrefsUtil
import com.norveza.platform.skin.SkinHelper
import com.alrivik.ui.resource.ResourceUtil
import dialog.AudioBinderInterface
import java.util.HashMap
import java.util.Objects
import locator.ServiceLocator
import org.json.JSONObject
import app.reader3.ReaderSettings
import app.service.api.JsonEventService
import app.service.api.LegacyToastService
import util.TaskRunner2
import util.DimenUtil

/**
 * The view listens for clicks on its own post button and on itself; onClick acts only on the post
 * button, so taps elsewhere on the panel are consumed and ignored.
 */
class ParagraphCommentInputView : RelativeLayout, View.OnClickListener {
    private lateinit var paragraphContentText: TextView
    private lateinit var paragraphContentLayout: LinearLayout
    private lateinit var editIcon: ImageView
    private lateinit var commentEditText: AppCompatEditText
    private lateinit var aiReplyCheckBox: CheckBox
    private lateinit var aiReplyTipText: TextView
    private lateinit var postCommentButton: TextView
    /**
     * Set by bind. Submit, draft and reporting paths read it, and several of them dereference it
     * with !!, so bind must run before the user can post.
     */
    private var commentRequest: CommentRequest? = null
    /**
     * Receives publish and refresh notifications after a successful submit; when it is null those
     * notifications are skipped.
     */
    private var commentUiCallback: CommentUiCallback? = null

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews()
    }

    /**
     * Held so that onSubmitResult can dismiss it; it stays null until showLoadingRunnable has
     * actually run.
     */
    private var loadingDialog: AudioBinderInterface? = null
    /**
     * Posted with a delay by doSubmit, so quick submits never show a dialog. If no toast service
     * is registered, nothing is shown. The dialog cannot be cancelled, so it stays up until
     * onSubmitResult dismisses it.
     */
    private val showLoadingRunnable = Runnable {
        val toastService = ServiceLocator.get(LegacyToastService::class.java)
        if (toastService != null) {
            loadingDialog = toastService.createLoadingDialog(getContext())
            loadingDialog?.let {
                it.setCancelable(false)
                it.setText("发布中...")
                it.show()
            }
        }
    }

    /**
     * Exposes the input field so that outside code can reach it, for example to focus it or to
     * read its text.
     */
    val commentEdit: AppCompatEditText
        get() = commentEditText

    /**
     * Builds the draft key by joining the non-blank ids with "_". Null, empty and literal "null"
     * ids are dropped, so bookId "b1", chapterId "c2", paragraphId "p3", commentId null and
     * replyId "" give "b1_c2_p3". It returns null before bind has run, and callers then fall back
     * to "".
     */
    private fun getDraftCacheKey(): String? {
        val request = commentRequest ?: return null
        CommentDraftManager
        val allIds = arrayOf(
            request.bookId,
            request.chapterId,
            request.paragraphId,
            request.commentId,
            request.replyId
        )
        return allIds.toList()
            .filter { it != null && it.isNotEmpty() && it != "null" }
            .joinToString(separator = "_")
    }

    /**
     * True when the stored preference is on (it defaults to true) or when the user ticked the
     * visible checkbox. bind shows the checkbox only while the preference is off, so either way
     * this reflects the user's choice.
     */
    private fun isEnableRoleReply(): Boolean {
        ReaderSettings.NONE
        return SharedPrefsUtil.getBoolean2("booksettings", "enableRoleReply", true) ||
                (aiReplyCheckBox.visibility == VISIBLE && aiReplyCheckBox.isChecked)
    }

    private val isNetworkConnected: Boolean
        get() = ServiceLocator.get(LegacyToastService::class.java).isNetworkConnected

    /**
     * When the user is not logged in, it first refreshes user info. Code -7 from the refresh goes
     * straight to submit; any other code starts a login flow, and only authCode -9 from that flow
     * submits, while other codes show a hint. isRelogin is passed unchanged to doSubmit.
     */
    private fun checkAuthAndSubmit(isRelogin: Boolean) {
        val accountApi = ServiceLocator.require(
            AccountManagerApi::class.java
        )
        accountApi.isCloudEnabled
        accountApi.isLoggedIn
        if (accountApi.isLoggedIn) {
            doSubmit(isRelogin)
        } else {
            accountApi.refreshUserInfo { code: Int ->
                if (code == -7) {
                    doSubmit(isRelogin)
                } else {
                    accountApi.login(
                        context,
                        "novel_para_comment"
                    ) { authCode: Int ->
                        if (authCode == -9) doSubmit(isRelogin) else showMessage("请手机号认证成功后发表")
                    }
                }
            }
        }
    }

    /**
     * Greys out the post button at half alpha while the trimmed text is empty, and shows it fully
     * opaque otherwise. Only the look changes here; the button stays clickable, and onClick itself
     * rejects empty text. Trimming with it <= ' ' removes spaces and control characters, so text
     * made only of whitespace still counts as empty.
     */
    private fun updatePostButton() {
        val commentText: String = commentEditText.getText().toString().trim { it <= ' ' }
        val blackColor: Int = ResourceUtil.getColor("Icon_Black")
        val whiteColor: Int = ResourceUtil.getColor("Icon_White")
        val radius = DimenUtil.dpToPx(6f)
        if (TextUtils.isEmpty(commentText)) {
            postCommentButton.setTextColor(ResourceUtil.withAlpha(0.5f, whiteColor))
            postCommentButton.background = ResourceUtil.createRoundRectDrawable(
                radius, radius, radius, radius,
                ResourceUtil.withAlpha(0.5f, blackColor)
            )
        } else {
            postCommentButton.setTextColor(whiteColor)
            postCommentButton.background = ResourceUtil.createRoundRectDrawable(
                radius, radius, radius, radius, blackColor
            )
        }
    }

    /**
     * Shared by all three constructors. The layout is inflated into this view, so the findViewById
     * calls below only work after the inflate.
     */
    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_paragraph_comment_input_view, this)
        setPadding(0, DensityUtils.dpToPx(context, 20f), 0, 0)
        paragraphContentLayout = findViewById(R.id.lin_paragraph_content)
        paragraphContentText = findViewById(R.id.tv_paragraph_content)
        editIcon = findViewById(R.id.iv_edit)
        commentEditText = findViewById(R.id.comment_edit_text)
        val operateLayout: RelativeLayout = findViewById(R.id.rel_comment_operate)
        aiReplyCheckBox = findViewById(R.id.iv_ai_reply_checkbox)
        aiReplyTipText = findViewById(R.id.tv_ai_reply_setting_tip)
        postCommentButton = findViewById(R.id.btn_post_comment)
        // Every edit, including the setText calls in bind and after a submit, ends in
        // afterTextChanged and updates the button's look.
        commentEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                updatePostButton()
            }
        })
        commentEditText.setFilters(arrayOf<InputFilter>(MaxLengthFilter()))
        postCommentButton.setOnClickListener(this)
        setOnClickListener(this)
        // Called last because updatePostButton, which it ends with, needs postCommentButton and
        // commentEditText to be assigned.
        applyTheme()
    }

    /**
     * Always cancels the pending loading runnable and dismisses any dialog, and re-enables the
     * post button on both success and failure. Success needs all three: code 0, a non-null
     * response and status 0.
     */
    private fun onSubmitResult(
        isRelogin: Boolean,
        response: ReaderCommentResponse?,
        code: Int,
        tipMsg: String?,
    ) {
        Objects.toString(response)
        removeCallbacks(showLoadingRunnable)
        if (loadingDialog != null) {
            loadingDialog!!.dismiss()
            loadingDialog = null
        }
        val success = code == 0 && response != null && response.status == 0
        if (success) {
            // A successful submit with the checkbox ticked turns the preference on. The next bind
            // therefore hides the checkbox and the tip.
            if (aiReplyCheckBox.visibility == VISIBLE && aiReplyCheckBox.isChecked) {
                ReaderSettings.NONE
                SharedPrefsUtil.putBoolean("booksettings", "enableRoleReply", true)
            }
            if (this.commentUiCallback != null) {
                this.commentUiCallback!!.onCommentPublished()
            }

            if (commentRequest != null) {
                // The draft key is taken before the text is cleared. Clearing the text fires the
                // watcher, which greys out the button again.
                CommentDraftManager.removeDraft(getDraftCacheKey() ?: "")
                commentEditText.setText("")
            }
            val request = commentRequest
            // Sends a publish event with the request ids, reply as "1" or "0", and the raw
            // response JSON. Any exception from building or sending it is swallowed, so the
            // success toast and the refresh below still run.
            if (request != null && response != null) {
                try {
                    val jsonParams = JSONObject()
                    jsonParams.put("bookId", request.bookId)
                    jsonParams.put("chapterId", request.chapterId)
                    jsonParams.put("paragraphId", request.paragraphId)
                    jsonParams.put("reply", if (request.isReply) "1" else "0")
                    jsonParams.put("commentId", request.commentId)
                    jsonParams.put("replyId", request.replyId)
                    jsonParams.put("result", response.originRespJson)
                    ServiceLocator.get(JsonEventService::class.java)
                        .sendJson("QKEVT_OnNovelCommentPublishSuccess", jsonParams)
                } catch (ignored: Exception) {
                }
            }
            showMessage("评论成功")
        } else {
            showMessage("评论失败")
            Objects.toString(response)
        }
        postCommentButton.setEnabled(true)
        if (success && this.commentUiCallback != null) {
            // After a re-login the refresh waits 500 ms; otherwise it runs at once. Both branches
            // read commentRequest again at the moment they run.
            if (isRelogin) {
                TaskRunner2.runDelayed({
                    val request = commentRequest
                    this@ParagraphCommentInputView.commentUiCallback!!.refreshParagraphComments(
                        request!!.bookId,
                        request.chapterId,
                        request.paragraphId
                    )
                }, 500L)
            } else {
                commentUiCallback!!.refreshParagraphComments(
                    commentRequest!!.bookId,
                    commentRequest!!.chapterId,
                    commentRequest!!.paragraphId
                )
            }
        }
    }

    private fun showMessage(tip: String?) {
        ServiceLocator.get(LegacyToastService::class.java).showToast(tip)
    }

    /**
     * Without a network connection it only shows the error string; the button stays enabled and
     * nothing is sent. With a connection, the button stays disabled until onSubmitResult
     * re-enables it.
     */
    private fun doSubmit(isRelogin: Boolean) {
        val commentText: String = commentEditText.getText().toString().trim { it <= ' ' }
        if (isNetworkConnected) {
            postCommentButton.setEnabled(false)
            // The loading dialog only appears if the submit is still running after the delay.
            removeCallbacks(showLoadingRunnable)
            postDelayed(showLoadingRunnable, 1500L)
            // Position 0 marks role reply as enabled and 1 as disabled, matching the ai_reply flag
            // that onClick reports.
            var position = 0
            if (!isEnableRoleReply()) {
                position = 1
            }
            val request = commentRequest!!
            val comment =
                ParagraphComment.ParagraphCommentBuilder(request.bookId, request.chapterId, request.paragraphId, commentText)
            comment.setSelected(request.isReply, request.commentId)
            comment.setNote(request.replyId)
            comment.setPosition(position)
            // The CommentInputTarget carries this view and isRelogin, so the same flag can reach
            // onSubmitResult later.
            CommentListenerHolder.getListener().onCommentResult(
                comment.build(),
                CommentInputTarget(
                    this, isRelogin
                )
            )
        } else {
            showMessage(getResources().getString(R.string.net_error_tip))
        }
    }

    /**
     * Public so that it can be called again when the theme changes. Only the top two corners of
     * the panel get the 16 dp radius. The checkbox swaps between its day and night selector
     * drawables, and the post button is restyled last because its colours come from the current
     * theme.
     */
    fun applyTheme() {
        val backgroundColor: Int = ResourceUtil.getColor("OnPage_Bg_White")
        val radius = DimenUtil.dpToPx(16f)
        setBackground(
            ResourceUtil.createRoundRectDrawable(
                radius, radius, 0, 0, backgroundColor
            )
        )
        val backgroundRadius = DimenUtil.dpToPx(6f)
        paragraphContentLayout.setBackground(
            ResourceUtil.createRoundRectDrawable(
                backgroundRadius, backgroundRadius, backgroundRadius, backgroundRadius,
                ResourceUtil.getColor("Button_LightBlue")
            )
        )
        paragraphContentText.setTextColor(
            ResourceUtil.getColorWithAlpha(
                "Button_Blue", 0.5f
            )
        )
        val editDrawable = this.resources.getDrawable(R.drawable.icon_paragraph_comment_edit)
        SkinHelper.tintDrawable(
            editDrawable,
            ResourceUtil.getColor("Text_Grey3")
        )
        editIcon.setImageDrawable(editDrawable)
        commentEditText.setHintTextColor(ResourceUtil.getColor("Text_Grey3"))
        commentEditText.setTextColor(ResourceUtil.getColor("Text_Black"))
        if (ResourceUtil.isNightMode()) {
            aiReplyCheckBox.setButtonDrawable(R.drawable.novel_reader_checkbox_btn_selector_night)
        } else {
            aiReplyCheckBox.setButtonDrawable(R.drawable.novel_reader_checkbox_btn_selector_day)
        }
        aiReplyTipText.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        updatePostButton()
    }

    /**
     * Replaces the request that every later step uses. The quoted paragraph is hidden for replies
     * and when the content is empty. A draft saved under this request's key is restored with the
     * cursor at its end; otherwise the field is cleared, so text typed for an earlier request does
     * not carry over.
     */
    fun bind(request: CommentRequest) {
        this.commentRequest = request
        var hint = "有趣评论千千万·不如你也来一条"
        if (request.isReply && !TextUtils.isEmpty(request.replyToName)) {
            hint = "回复 @" + request.replyToName
        }
        commentEditText.setHint(hint)
        if (TextUtils.isEmpty(request.content) || request.isReply) {
            paragraphContentLayout.visibility = GONE
        } else {
            paragraphContentText.setText(request.content)
            paragraphContentLayout.visibility = VISIBLE
        }
        ReaderSettings.NONE
        val enableRoleReply: Boolean =
            SharedPrefsUtil.getBoolean2("booksettings", "enableRoleReply", true)
        aiReplyCheckBox.setVisibility(if (enableRoleReply) GONE else VISIBLE)
        aiReplyTipText.setVisibility(if (enableRoleReply) GONE else VISIBLE)
        val draft: String? = CommentDraftManager.getDraft(getDraftCacheKey() ?: "")
        if (draft != null && !TextUtils.isEmpty(draft)) {
            commentEditText.setText(draft)
            commentEditText.setSelection(draft.length)
        } else {
            commentEditText.setText("")
        }
    }

    /**
     * Empty text removes any stored draft; non-empty text is stored as it is, untrimmed, so text
     * made only of whitespace is kept as a draft. Nothing is saved before bind has set a request.
     */
    fun saveDraft() {
        val commentText = commentEditText.getText().toString()
        if (TextUtils.isEmpty(commentText)) {
            if (commentRequest != null) {
                CommentDraftManager.removeDraft(getDraftCacheKey() ?: "")
                commentEditText.setText("")
            }
            return
        }
        if (commentRequest == null) {
            return
        }
        CommentDraftManager.saveDraft(getDraftCacheKey() ?: "", commentText)
    }

    /**
     * Returns early whenever ClickThrottle.isFastClick() is false. Empty trimmed text only shows a
     * prompt. Otherwise the click is reported with the content, the paragraph id and the ai_reply
     * flag, before any account check runs.
     */
    override fun onClick(v: View?) {
        if (v === postCommentButton) {
            if (!ClickThrottle.isFastClick()) {
                return
            }
            val commentText: String = commentEditText.getText().toString().trim { it <= ' ' }
            if (TextUtils.isEmpty(commentText)) {
                showMessage("请输入评论")
            } else {
                val request = commentRequest!!
                val extraParams = HashMap<String, String>()
                extraParams["content"] = commentText
                extraParams["para_id"] = request.paragraphId
                extraParams["ai_reply"] = if (this.isEnableRoleReply()) "1" else "0"
                ReadReportHelper.addSpmParams(extraParams, "comment_input_page_post_btn", "clk")
                ReadReportHelper.reportEventWithBook(
                    "comment_input_page_post_btn_clk",
                    request.readBookInfo,
                    extraParams
                )
                val accountApi = ServiceLocator.require(
                    AccountManagerApi::class.java
                )
                // When the account is not available, a successful login callback (code 0) leads
                // to a submit with isRelogin set to true.
                if (accountApi.isAvailable) {
                    checkAuthAndSubmit(false)
                } else {
                    accountApi.login(
                        context,
                        "novel_para_comment",
                        { loginCode: Int ->
                            if (loginCode == 0) {
                                checkAuthAndSubmit(true)
                            } else {
                                showMessage("请登录后发表")
                            }
                        }
                    )
                }
            }
        }
    }

    /**
     * Makes the panel visible and asks for the soft keyboard on the input field, then runs
     * onRender synchronously if one was given.
     */
    fun show(onRender: Runnable?) {
        visibility = VISIBLE
        AndroidUtils.showSoftInput(context, commentEditText)
        if (onRender != null) {
            onRender.run()
        }
    }

    /**
     * Passing null turns off the publish and refresh notifications.
     */
    fun setCommentUICallback(callback: CommentUiCallback?) {
        commentUiCallback = callback
    }

    // Limits the comment to 800 characters and tells the user when input is cut.
    private inner class MaxLengthFilter : InputFilter {
        /**
         * keep is the room left once the replaced range is counted out. For example, with 790
         * characters in the field, nothing selected and a 15-character paste, keep is 10, so only
         * the first 10 characters are inserted and the limit message is shown. Returning null
         * accepts the input unchanged, and returning "" rejects it entirely.
         */
        override fun filter(
            source: CharSequence?,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int,
        ): CharSequence? {
            val keep = 800 -
                    (dest.length - (dend - dstart))
            if (keep <= 0) {
                showMessage("评论最多800字")
                return ""
            }
            if (keep >= end - start) {
                return null
            }
            showMessage("评论最多800字")
            return source!!.subSequence(start, start + keep)
        }
    }

    companion object {
        // Called by CommentSubmitCallback when the submit request finishes.
        @JvmStatic
        fun dispatchSubmitResult(
            view: ParagraphCommentInputView,
            isRelogin: Boolean,
            response: ReaderCommentResponse?,
            code: Int,
            tipMsg: String?,
        ) {
            // Lets outside code reach the private onSubmitResult without exposing it on the
            // instance.
            view.onSubmitResult(isRelogin, response, code, tipMsg)
        }
    }
}
