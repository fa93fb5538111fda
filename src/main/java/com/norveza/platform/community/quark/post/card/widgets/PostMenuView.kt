/*
 * Builds the horizontal button bar of a post card. It holds a comment entry that opens the comment
 * input, plus reply, like and collect buttons whose order comes from a cached config string.
 * setPostInfo binds a post to all three buttons and re-arms two one-shot exposure flags, which
 * reportExpose consumes to send collection and comment-entry exposure events. The click handlers
 * and exposure reporting all read the shared postInfo, buildParam and statCustomParams fields. A
 * host should therefore set buildParam, statPage and the stat fields before calling setPostInfo
 * and reportExpose.
 */
package com.norveza.platform.community.quark.post.card.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.community.style.PostTrackUtils
import app.config3.ConfigReader
import app.service.api.EventService
import com.bririlin.browser.R
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.post.PostCardConfig
import com.norveza.platform.community.quark.post.post.PostLikeWidget
import com.norveza.platform.community.quark.post.post.widget.fastcomment.ui.CommentView
import com.norveza.platform.community.quark.post.post.widget.fastcomment.ui.HorizontalCommentLayout
import com.norveza.platform.community.quark.post.widget.CollectView
import com.norveza.platform.community.quark.post.widget.HorizontalCollectView
import com.norveza.platform.community.quark.post.widget.HorizontalPraiseView
import com.norveza.platform.community.quark.post.widget.PraiseBaseView
import com.norveza.platform.community.quark.utils.openCommentInput
import com.norveza.platform.community.quark.utils.openPostDetail
import com.norveza.platform.framework.util.ClickUtils
import com.norveza.platform.framework.util.DpUtils
import com.norveza.platform.skin.SkinHelper
import locator.ServiceLocator

/**
 * 帖子卡片的回复、点赞、收藏按钮栏
 */
class PostMenuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Clickable comment entry from the inflated layout; its background is replaced with a rounded
     * shape on every applyTheme call.
     */
    private val commentEntryView: View
    private val commentIcon: ImageView
    private val buttonLayout: LinearLayout
    /**
     * The three buttons are typed by their base classes but are created as the horizontal variants
     * below, which is why init can cast them back when adding them to buttonLayout.
     */
    private val commentView: CommentView
    private val praiseView :PraiseBaseView
    private val collectView : CollectView

    /**
     * Bound post; it is null until setPostInfo runs, and the click handlers and exposure reports
     * skip their post-dependent work while it is null.
     */
    internal var postInfo: PostInfo? = null

    /**
     * Forwards the page name to collectView as well. Collection click and exposure events take
     * their page from buildParam.statPage instead, while the comment input and the like widget use
     * this value.
     */
    var statPage: String? = null
      set(value) {
        field = value
          collectView.statPage = value
      }
    var buildParam: PostCardConfig? = null
    var moduleName: String? = null
    var headerOwner: String? = null
    var statCustomParams: Map<String, String>? = null
    var pageFrom:Int = 0

    /**
     * One-shot exposure flags: armed in init and in setPostInfo, cleared by reportExpose, so each
     * binding sends at most one collection and one comment-entry exposure.
     */
    private var pendingCollectExpose = false
    private var pendingCommentExpose = false

    init {
        inflate(context, R.layout.post_menu_layout, this)
        gravity = Gravity.CENTER_VERTICAL
        orientation = HORIZONTAL

        commentEntryView = findViewById(R.id.post_comment_entry)
        commentEntryView.setOnClickListener(CommentEntryClickListener(commentEntryView,this))
        commentIcon = findViewById(R.id.post_comment_icon)

        buttonLayout = findViewById(R.id.button_layout)
        commentView = HorizontalCommentLayout(context).apply {
            textSize = DpUtils.dpToPx(12f).toFloat()
            iconSize = DpUtils.dpToPx(24f).toFloat()
            gravity = Gravity.CENTER_VERTICAL
            setOnClickListener {
                // Proceeds only when ClickUtils.isFastClick() returns true and a post is bound; it
                // then tracks the comment click with the current stat fields and opens the post
                // detail.
                if (ClickUtils.isFastClick() && this@PostMenuView.postInfo != null) {
                    val postInfo = this@PostMenuView.postInfo!!
                    PostTrackUtils.trackPostCommentClick(postInfo, statPage, moduleName, headerOwner, statCustomParams, pageFrom)
                    openPostDetail(
                        postInfo.postId,
                        postInfo,
                        null,
                        postInfo.rid,
                        pageFrom,
                        true,
                        false,
                        false
                    )
                }
            }
        }

        // Unliked colour, 12dp count text and 24dp icon match the sizes given to the reply and
        // collect buttons, and the count is drawn fake-bold.
        praiseView = HorizontalPraiseView(context).apply {
            unlikeColor = R.color.CO2_2
            numTextSizeInDp = 12
            praiseIconSize = DpUtils.dpToPx(24f)
            praiseNumView.paint.isFakeBoldText = true
        }

        collectView = HorizontalCollectView(context).apply {
            iconSize = DpUtils.dpToPx(24f)
            textSize = DpUtils.dpToPx(12f).toFloat()
            gravity = Gravity.CENTER_VERTICAL
            // Collection toggles are tracked only when both a post and buildParam are set; status
            // is "1" for collected and "0" otherwise, and statCustomParams are merged after, so a
            // custom key named post_id or status overrides the built-in one.
            collectListener = object : CollectView.OnCollectListener {
                override fun onCollectChanged(isCollected: Boolean) {
                    val postInfo = this@PostMenuView.postInfo
                    val buildParam = this@PostMenuView.buildParam
                    val statCustomParams = this@PostMenuView.statCustomParams
                    if (postInfo != null && buildParam != null) {
                        val argsMap = HashMap<String, String>()
                        argsMap["post_id"] = postInfo.postId
                        argsMap["status"] = if (isCollected) "1" else "0"
                        if (statCustomParams != null) {
                            argsMap.putAll(statCustomParams)
                        }
                        val statPage = buildParam.statPage
                        // Event name is the page plus a suffix, e.g. a page of "home" yields
                        // "home_post_collection_clk"; the page is also passed as the first two
                        // arguments.
                        ServiceLocator.get(EventService::class.java).trackClick(statPage, statPage, statPage + "_post_collection_clk", argsMap)
                    }
                }
            }
        }

        // Reads the button order from cached config, using the default string when the cached
        // value is empty. toSet keeps first-seen order, so "回复,点赞,收藏" lays out reply, like,
        // collect; duplicates collapse and spaces around commas are not trimmed.
        val post2cmtSort = ConfigReader.getCachedString("postCardButtonSort", "收藏,回复,点赞").ifEmpty { "收藏,回复,点赞" }.split(",").toSet()
        val allMenu = post2cmtSort.toSet()
        // Buttons are added only when all three labels are present; a config such as "回复,点赞" adds
        // none of them, leaving buttonLayout with whatever the layout inflated.
        if ("回复" in allMenu && "点赞" in allMenu && "收藏" in allMenu) {
            post2cmtSort.forEach {
                if ("回复" == it) {
                    // The parent check keeps a view from being added to buttonLayout a second
                    // time, which addView would reject.
                    if ((commentView as HorizontalCommentLayout).parent == null) {
                        buttonLayout.addView(commentView)
                    }
                } else if ("点赞" == it) {
                    if ((praiseView as HorizontalPraiseView).parent == null) {
                        buttonLayout.addView(praiseView)
                    }
                } else if ("收藏" == it) {
                    if ((collectView as HorizontalCollectView).parent == null) {
                        buttonLayout.addView(collectView)
                    }
                }
            }
        }
        // Replaces each child's layout params: every child but the last gets a 20dp end margin and
        // the last gets 16dp, e.g. three buttons give 20, 20 and 16.
        val firstPosterCount: Int = buttonLayout.childCount
        for (i in 0 until firstPosterCount) {
            val view = buttonLayout.getChildAt(i)
            if (i != firstPosterCount - 1) {
                val layoutParams = LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                layoutParams.marginEnd = DpUtils.dpToPx(20)
                view.layoutParams = layoutParams
            } else {
                val layoutParams = LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                layoutParams.marginEnd = DpUtils.dpToPx(16)
                view.layoutParams = layoutParams
            }
        }

        pendingCollectExpose = true
        pendingCommentExpose = true
    }

    /**
     * Recolours the comment entry and icon and redraws the like button; colours are resolved from
     * resources on each call, so a later call reflects whatever they resolve to then.
     */
    fun applyTheme() {
        // 更新评论入口背景色
        val backgroundColor = ContextCompat.getColor(context, R.color.CO30_1)
        val radius = DpUtils.dpToPx(12)
        val newDrawable = SkinHelper.createRoundRectDrawable(
            backgroundColor,
            radius,
            radius,
            radius,
            radius
        )
        commentEntryView.background = newDrawable

        // 更新评论图标颜色
        val tintColor = ContextCompat.getColor(context, R.color.CO3_1)
        commentIcon.setColorFilter(tintColor)

        praiseView.refreshPraiseView()
    }

    /**
     * Sends the pending collection and comment-entry exposures, each with post_id plus
     * statCustomParams and a page-prefixed event name.
     */
    fun reportExpose() {
        if (pendingCollectExpose) {
            // The flag is cleared before the post and buildParam check, so a call made while
            // either is null uses up the exposure without sending it.
            pendingCollectExpose = false
            val postInfo = this.postInfo
            val buildParam = this.buildParam
            val statCustomParams = this.statCustomParams
            if (postInfo != null && buildParam != null) {
                val argsMap = HashMap<String, String>()
                argsMap["post_id"] = postInfo.postId
                if (statCustomParams != null) {
                    argsMap.putAll(statCustomParams)
                }
                val statPage = buildParam.statPage
                ServiceLocator.get(EventService::class.java).trackExposure(statPage, statPage, statPage + "_post_collection_expose", argsMap)
            }
        }
        if (pendingCommentExpose) {
            pendingCommentExpose = false
            val postInfo = this.postInfo
            val buildParam = this.buildParam
            val statCustomParams = this.statCustomParams
            if (postInfo != null && buildParam != null) {
                val argsMap = HashMap<String, String>()
                argsMap["post_id"] = postInfo.postId
                if (statCustomParams != null) {
                    argsMap.putAll(statCustomParams)
                }
                val statPage = buildParam.statPage
                ServiceLocator.get(EventService::class.java).trackExposure(statPage, statPage, statPage + "_post_comment_entry_expose", argsMap)
            }
        }
    }

    /**
     * Binds a post: re-arms both exposures, pushes the reply count and collection state to the
     * buttons, and gives the like button a fresh PostLikeWidget.
     */
    fun setPostInfo(postInfo: PostInfo) {
        // 当帖子信息更新时，重新标记需要上报
        pendingCollectExpose = true
        pendingCommentExpose = true
        this.postInfo = postInfo
        commentView.replyCount = postInfo.replyNum
        collectView.setCollectInfo(postInfo)

        // The widget takes statPage and the current statCustomParams map at this point, so
        // reassigning those fields later does not reach it until setPostInfo runs again.
        val postLikeWidget = PostLikeWidget(postInfo)
        postLikeWidget.pageName = statPage
        postLikeWidget.extraParams = statCustomParams
        praiseView.praiseRequester = postLikeWidget

        praiseView.refreshPraiseView()
    }

    /**
     * Click handler for the comment entry; it keeps the entry view for the fast-click check and
     * reads the post and stat fields from the host at click time.
     */
    private class CommentEntryClickListener(
        private val view: View,
        private val host: PostMenuView
    ) : OnClickListener {
        override fun onClick(v: View?) {
            // The rest runs only when ClickUtils.isFastClickView returns true for the entry view.
            if (ClickUtils.isFastClickView(view)) {
                val postInfo = host.postInfo
                val buildParam = host.buildParam
                val statCustomParams = host.statCustomParams
                if (postInfo != null && buildParam != null) {
                    val argsMap = HashMap<String, String>()
                    argsMap["post_id"] = postInfo.postId
                    if (statCustomParams != null) {
                        argsMap.putAll(statCustomParams)
                    }
                    val statPage = buildParam.statPage
                    ServiceLocator.get(EventService::class.java).trackClick(statPage, statPage, statPage + "_post_comment_entry_clk", argsMap)
                }

                // Tracking needs buildParam, but opening the comment input needs only the post; a
                // null statPage is passed as an empty string, with fromGuidance set to true.
                host.postInfo?.let {
                    openCommentInput(it, host.statPage ?: "", mapOf("fromGuidance" to true), 0, host.statCustomParams)
                }
            }
        }
    }
}
