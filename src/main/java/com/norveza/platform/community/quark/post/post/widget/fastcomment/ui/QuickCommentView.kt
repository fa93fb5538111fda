/*
 * Shows a horizontal strip of suggested quick comments under a post and handles posting one.
 * loadQuickComments stores the input params and fetches prompts for the post id through an async
 * workflow. Results reach the view through observers registered on the presenter in init, and
 * refreshUI shows the strip only when needShowQuickComment is true and prompts exist. Tapping a
 * prompt records it, notifies callback and, unless CommunityUtils selects the new logic, submits
 * it via the presenter, whose outcome lands in success or failed. Both of those dereference
 * openCommentInputParams and its subjectId, so loadQuickComments must run before any submit result
 * arrives.
 */
package com.norveza.platform.community.quark.post.post.widget.fastcomment.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.norveza.controller.network.data.HttpResult
import com.norveza.platform.community.quark.comment.CallBack
import com.norveza.platform.community.quark.comment.CommentInputParams
import com.norveza.platform.community.quark.post.bean.ReplyInfo
import com.norveza.platform.community.quark.post.post.widget.fastcomment.data.QuickCommentBean
import com.norveza.platform.community.quark.publish.guide.success.motivate.showDialog
import com.norveza.platform.community.quark.utils.CommunityUtils
import com.norveza.platform.framework.api.AccountManagerApi
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.operation.core.Request
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.recycler.SpacingItemDecoration
import guide.PublishGuideDialogListener
import operation2.OperationRegistry
import locator.ServiceLocator
import app.community.comment.QuickCommentPresenter
import com.norveza.platform.framework.arch.UiResource
import app.service.api.LegacyToastService
import b60.SkinAware

/**
 * 快评控件：横向展示快评，点击后发送
 *
 */
class QuickCommentView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), SkinAware {
    var quickCommentContainer: RecyclerView
    private val quickCommentIcon: ImageView
    private val shadowImage: ImageView
    private val commentAdapter: QuickCommentAdapter
    lateinit var viewModel: QuickCommentPresenter
    /**
     * Last loaded prompts, written by QuickCommentResultObserver2; null until the first successful
     * load, so getQuickCommentData returns null before then.
     */
    var quickCommentBean: QuickCommentBean? = null

    /**
     * 是否需要展示加载的快评
     *
     * true 需要展示，false不需要展示
     */
    var needShowQuickComment = false

    var callback: QuickCommentCallback? = null
    @JvmField
    var openCommentInputParams: CommentInputParams? = null
    /**
     * Set before callback is invoked, so the callback can already read the tapped prompt.
     */
    @JvmField
    var selectedComment: QuickCommentBean.QuickComment? = null
    var commentCallback: CallBack? = null//快评发表结果的回调

    init {
        inflate(context, R.layout.qk_quick_comment_view, this)
        quickCommentContainer = findViewById(R.id.post_fast_comment_container)
        quickCommentIcon = findViewById(R.id.quick_icon)
        shadowImage = findViewById(R.id.post_quick_comment_shadow)//底部栏的阴影效果
        viewModel = QuickCommentPresenter(context)
        commentAdapter = QuickCommentAdapter(viewModel)
        commentAdapter.setOnCommentClickListener(object : QuickCommentAdapter.CommentClickListener {
            override fun onItemClick(comment: QuickCommentBean.QuickComment?) {
                if (comment != null) {
                    selectedComment = comment
                    callback?.onQuickCommentClick(comment)
                    // Under the new logic nothing is submitted here; callback is the only party
                    // told about the tap.
                    if (!CommunityUtils.isQuickCommentNewLogic()) {
                        viewModel.submitComment(selectedComment?.text, openCommentInputParams)
                    }
                }

            }

        })
        quickCommentContainer.apply {
            adapter = commentAdapter
            layoutManager = androidx.recyclerview.widget.LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            // Puts 6dp of spacing around every item, outer edges included.
            addItemDecoration(SpacingItemDecoration().apply {
                setRowSpacing(DensityUtils.dip2px(context, 6f))
                setIncludeAllEdges(true)
                setEvenlyDistributed(false)
            })
        }
        // Stays hidden until refreshUI finds prompts to show.
        this.visibility = GONE
        // observeForever keeps both observers attached without any lifecycle owner. Reply results
        // go to QuickCommentResultObserver and prompt lists go to QuickCommentResultObserver2.
        viewModel.getReplyResult().observeForever(QuickCommentResultObserver<Any>(this))
        viewModel.getQuickCommentResult().observeForever(QuickCommentResultObserver2<UiResource<QuickCommentBean>>(this))
    }

    fun loadQuickComments(openCommentInputParams: CommentInputParams) {
        // Kept for later use by the item click submission and by success and failed.
        this.openCommentInputParams = openCommentInputParams
        val presenter = viewModel
        // Requests prompts by the post's subjectId; the async result is handed to the presenter's
        // postQuickComment as a QuickCommentBean, or as null.
        val request = Request<QuickCommentBean>(QuickCommentPresenter.promptTypeToken, true)
        request.putParam("postId", openCommentInputParams.subjectId)
        OperationRegistry.createWorkFlow(request).async { result ->
            QuickCommentPresenter.postQuickComment(presenter, result as QuickCommentBean?)
        }
    }

    fun getQuickCommentData(): List<QuickCommentBean.QuickComment>? {
        return quickCommentBean?.postReplyPrompts
    }

    internal fun refreshUI(bean: QuickCommentBean?) {
        val postReplyPrompts = bean?.postReplyPrompts
        // Example: if needShowQuickComment is false, or the prompt list is null or empty, the view
        // is hidden even though data arrived; if it is true with three prompts, all three are
        // shown.
        if (needShowQuickComment && !postReplyPrompts.isNullOrEmpty()) {
            visibility = VISIBLE
            commentAdapter.setComments(postReplyPrompts)
            return
        }
        visibility = GONE
    }

    fun showToast(message: String?) {
        ServiceLocator.findService(LegacyToastService::class.java).showToast(message)
    }

    fun success(result: HttpResult<*>?) {
        if (result != null) {
            // A null result or null data does nothing: no dialog is shown and no callback is made.
            val data = result.data as ReplyInfo?
            if (data != null) {
                // Marks the new reply as highlighted before passing it on, then shows the
                // publish-guide dialog with type 2.
                data.setHighLight(true)
                val context = context
                val guideCallback = PublishGuideCallback(this)
                showDialog(context, 2, PublishGuideDialogListener(guideCallback, context, 2))
                commentCallback?.onCommentPublishResult(
                    true,
                    openCommentInputParams!!.subjectId!!,
                    openCommentInputParams?.rootMid,
                    data,
                    openCommentInputParams?.statPage,
                    true,
                    openCommentInputParams!!.isFromGuidance,
                    false,
                    ""
                )
            }
        }
    }

    fun failed(code: String?, message: String?) {
        // Code "1001" opens the login page instead of showing a toast; otherwise the server
        // message is shown, or "发表失败" when that message is empty.
        if (code == "1001") {
            // 未登录时先拉起登录
            ServiceLocator.getService(AccountManagerApi::class.java)
                .showLoginPage(context, LoginResultCallback(this))
        } else if (!message.isNullOrEmpty()) {
            ServiceLocator.findService(LegacyToastService::class.java).showToast(message)
        } else {
            ServiceLocator.findService(LegacyToastService::class.java).showToast("发表失败")
        }
        // Failure is reported in every case, the login case included, with no reply data.
        commentCallback?.onCommentPublishResult(
            false,
            openCommentInputParams!!.subjectId!!,
            openCommentInputParams?.rootMid,
            null,
            openCommentInputParams?.statPage,
            true,
            openCommentInputParams!!.isFromGuidance,
            false,
            ""
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SkinHelper.registerSkinListener(context, this)

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinHelper.unregisterSkinListener(context, this)
    }

    override fun refreshSkin() {

    }

    fun setQuickCommentIconVisible(visible: Boolean) {
        quickCommentIcon.visibility =
            if (visible) VISIBLE else GONE
    }

    fun setShadowImgVisible(visible: Boolean) {
        shadowImage.visibility =
            if (visible) VISIBLE else GONE
    }

    /**
     * Receives the tapped prompt before any submission happens, under both the old and the new
     * logic.
     */
    fun interface QuickCommentCallback {
        fun onQuickCommentClick(comment: QuickCommentBean.QuickComment)

    }
}
