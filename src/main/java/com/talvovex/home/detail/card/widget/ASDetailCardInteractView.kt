/*
 * Renders the interaction overlay for one template detail card: author avatar and name, a foldable
 * title, like, comment, share and same-style counters, and a bottom area that is either a create
 * panel, a comment box or a compact same-style entry. bind() loads a CardItem and its template
 * data, then decides which widgets are shown and how they are padded. Taps update the UI first and
 * then call ASHomeIdeaModel or open panels through ASDetailCommonUtils and CommentPanelController.
 * State changes made by other cards arrive through EventBus as JSON payloads and are written back
 * into the shared template object. Listeners and a coroutine scope exist only between attach and
 * detach.
 */
package com.talvovex.home.detail.card.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import app.lookup.ActionHandler
import app.cards.CardItem
import app.ui.view.DebouncedClickListenerBase

import com.airbnb.lottie.LottieComposition
import com.talvovex.wellevex2.AsyncGate
import com.talvovex.home.ASHomeUtil
import com.talvovex.home.comment.common.CommentPanelController
import com.talvovex.home.credit.CreditCenter
import com.talvovex.home.detail.ASDetailCommonUtils
import com.talvovex.home.detail.ASDetailConfig
import com.talvovex.home.detail.ASDetailUtil
import com.talvovex.home.detail.TemplateDetailStats
import com.talvovex.home.tab.recommend.RecommendTabStats
import com.bumptech.glide.Glide
import com.bririlin.browser.R
import com.bririlin.kmp_ai_studio.client_event.AIStudioSceneType
import com.bririlin.kmp_ai_studio.client_event.ASClientEventModel
import com.bririlin.kmp_ai_studio.comment.viewmodel.CommentViewModel
import com.bririlin.kmp_ai_studio.create.CreateSceneChecker
import com.bririlin.kmp_ai_studio.home.net.ASHomeIdeaModel
import com.bririlin.kmp_ai_studio.home.net.RequestCallBack
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeResponse
import com.uc.util.base.net.NetworkUtil
import com.alrivik.feature.quamera.tools.func.ColorResolver
import util.DimenUtil
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.scrollview.ScrollViewWithMaxHeight
import com.alrivik.ui.toast.ToastManager
import com.alrivik.ui.widget.lottie.ExLottieView
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.msg.NotificationDef
import com.ucweb.common.util.thread.ThreadManager
import com.ucweb.share.inter.SharePlatform

import appui.DisplayUtil
import app.event.EventBus
import app.event.EventListener

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.Job

import app.media.FileUtils
import message.MessageBus
import app.share6.ShareParams
import transform.RoundedCornersTransform
import urlutil.UrlUtil
import ui.viewutil.ifVisible
import ui.viewutil.gone
import ui.viewutil.setVisible
import ui.viewutil.visible

import org.json.JSONObject

import java.util.UUID

/**
 * The observer passed in is handed to the create button in init; this class uses it for nothing
 * else.
 */
class ASDetailCardInteractView(
    context: Context,
    private val observer: ActionHandler?
) : FrameLayout(context), EventListener {

    /**
     * Created in onAttachedToWindow and cancelled and cleared in onDetachedFromWindow, so it is
     * null whenever the view is detached.
     */
    private var scope: CoroutineScope? = null
    private var config: ASDetailConfig? = null
    /**
     * Set by bind(). templateData is the same object's payload, cast, so both always describe the
     * same card.
     */
    internal var cardData: CardItem? = null
    internal var templateData: ASHomeGalbeTixData? = null

    private var authorAvatarLayout: FrameLayout? = null
    private var authorAvatar: ImageView? = null
    private var authorName: TextView? = null
    private var descContainer: LinearLayout? = null
    private lateinit var descScrollView: ScrollViewWithMaxHeight
    private lateinit var titleView: ASDetailTitleView
    private var unfoldText: TextView? = null
    private var foldText: TextView? = null
    private var timeRow: LinearLayout? = null

    private var likeLottie: ExLottieView? = null
    internal var followLottie: ExLottieView? = null
    private var likeLayout: FrameLayout? = null
    private var likeCount: TextView? = null
    private var commentCount: TextView? = null
    private var shareCount: TextView? = null
    private var seeSameContainer: LinearLayout? = null
    private var seeSameIcon: ImageView? = null
    private lateinit var doSameSmallContainer: LinearLayout
    private var doSameSmallText: TextView? = null
    private var doSameSmallCount: TextView? = null
    private lateinit var createContainer: LinearLayout
    private var createInfoLayout: LinearLayout? = null
    private lateinit var refImage: ImageView
    private lateinit var modelText: TextView
    private lateinit var infoText: TextView
    private lateinit var commentBoxContainer: FrameLayout
    private lateinit var commentBox: FrameLayout
    private var maskView: FrameLayout? = null

    private var actEntryView: ASDetailActEntryView? = null
    private var interactContainer: LinearLayout? = null
    private var rootContainer: RelativeLayout? = null
    private var createButton: ASDetailCardCreateBtn? = null

    /**
     * True only while the title is expanded by unfoldText(); foldTitle() and bind() reset it to
     * false.
     */
    private var unfolded = false
    /**
     * Empty until the first share tap. A fresh UUID is stored on each share, and a share-success
     * event is accepted only if it carries this exact id.
     */
    private var shareId: String = ""
    /**
     * Any missing link in the chain from templateData to the counter shows a count of 0.
     */
    private fun refreshCommentCount() {
        commentCount?.setText(
            ASHomeUtil.formatCount(templateData?.content?.interactInfo?.commentCounter ?: 0L, "评论")
        )
    }

    private fun refreshShareCount() {
        shareCount?.setText(
            ASHomeUtil.formatCount(templateData?.content?.interactInfo?.shareCounter ?: 0L, "分享")
        )
    }

    private fun isFromHomeRecommendBar(): Boolean {
        return ASHomeUtil.isKnownTab(config?.source)
    }

    /**
     * Prefers the create panel over the comment box when both are visible. It is null when neither
     * is visible, as on the home recommend path, which hides both.
     */
    val bottomContainer: ViewGroup?
        get() = when {
            createContainer.visibility == VISIBLE -> createContainer
            commentBoxContainer.visibility == VISIBLE -> commentBoxContainer
            else -> null
        }

    /**
     * The compact same-style container is always first. The other four views are added only if
     * their lookups returned non-null, so the array has one to five entries.
     */
    val recommendClickPassView: Array<View>
        get() {
            val views = arrayListOf<View>(doSameSmallContainer)
            authorName?.let { views.add(it) }
            descContainer?.let { views.add(it) }
            seeSameContainer?.let { views.add(it) }
            actEntryView?.let { views.add(it) }
            return views.toTypedArray()
        }

    /**
     * Inflates the layout with this view as the attached parent, so findViewById below searches
     * the inflated tree. The lateinit fields must exist in that layout or the first access throws.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.ai_studio_template_detail_interact_layout, this, true)
        interactContainer = findViewById(R.id.llInteract)
        maskView = findViewById(R.id.temp_mask)
        val likeContainer: LinearLayout? = findViewById(R.id.temp_like_container)
        val commentContainer: LinearLayout? = findViewById(R.id.temp_comment_container)
        val shareContainer: LinearLayout? = findViewById(R.id.temp_share_container)
        createInfoLayout = findViewById(R.id.temp_create_info_layout)
        seeSameContainer = findViewById(R.id.temp_see_same_container)

        doSameSmallContainer = findViewById(R.id.temp_do_same_small_container)
        doSameSmallText = findViewById(R.id.tv_do_same_small)
        doSameSmallCount = findViewById(R.id.tv_do_same_small_count)

        authorAvatarLayout = findViewById(R.id.temp_author_avatar_layout)
        authorAvatar = findViewById(R.id.temp_author_avatar)
        likeLayout = findViewById(R.id.temp_like_layout)
        likeCount = findViewById(R.id.temp_like_count)
        val commentIcon: ImageView? = findViewById(R.id.temp_comment)
        commentCount = findViewById(R.id.temp_comment_count)
        val shareIcon: ImageView? = findViewById(R.id.temp_share)
        shareCount = findViewById(R.id.temp_share_count)
        seeSameIcon = findViewById(R.id.temp_see_same)
        val seeSameText: TextView? = findViewById(R.id.temp_see_same_text)
        authorName = findViewById(R.id.temp_author)
        descContainer = findViewById(R.id.temp_desc_container)
        titleView = findViewById(R.id.temp_title_view)
        descScrollView = findViewById(R.id.sv_temp_desc)
        unfoldText = findViewById(R.id.temp_unfold)
        timeRow = findViewById(R.id.temp_time_row)
        val publishTimeView: TextView? = findViewById(R.id.temp_publish_time)
        foldText = findViewById(R.id.temp_fold)
        actEntryView = findViewById(R.id.temp_act_entry)
        createContainer = findViewById(R.id.temp_create_container)
        createButton = findViewById(R.id.temp_create_btn)
        refImage = findViewById(R.id.temp_ref_image)
        modelText = findViewById(R.id.temp_model)
        infoText = findViewById(R.id.temp_info)
        commentBoxContainer = findViewById(R.id.temp_comment_box_container)
        commentBox = findViewById(R.id.temp_comment_box)
        rootContainer = findViewById(R.id.temp_interact_container)

        createButton?.setObserver(observer)

        // The follow animation is 32×22 dp, centred horizontally and 26 dp below the top of the
        // avatar frame. It hides itself (INVISIBLE, so it keeps its space) when playback ends.
        followLottie = ExLottieView(context, false, "lottie/ai_studio/temp_detail/follow").apply {
            val size = DisplayUtil.dpToPx(32F)
            val height = DisplayUtil.dpToPx(22f)
            val params = FrameLayout.LayoutParams(size, height)
            params.gravity = Gravity.CENTER_HORIZONTAL
            params.topMargin = DisplayUtil.dpToPx(26f)
            addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    this@apply.visibility = INVISIBLE
                }
            })
            authorAvatarLayout?.addView(this, params)
        }

        // The like animation is a 36 dp square placed in the like frame. Its progress is later
        // forced to 0 or 1 by refreshLikeCount to show the liked state.
        likeLottie = ExLottieView(context, false, "lottie/ai_studio/temp_detail/like").apply {
            val size = DisplayUtil.dpToPx(36F)
            val params = FrameLayout.LayoutParams(size, size)
            addAnimatorListener(AnimationEndListener())
            likeLayout?.addView(this, params)
        }

        // Tapping the avatar always opens the author page. The page type is "recommend" only in
        // the recommend-flow scene and "template_detail" otherwise.
        authorAvatar?.setOnClickListener(object : DebouncedClickListenerBase(true) {
            override fun onDebouncedClick(v: View) {
                val pageType = if (AIStudioSceneType.RECOMMEND_FLOW == ASClientEventModel.getSceneType()) "recommend" else "template_detail"
                TemplateDetailStats.profileClick(config, cardData)
                ASDetailCommonUtils.openTemplateNote(templateData, pageType)
            }
        })
        authorName?.setOnClickListener(object : DebouncedClickListenerBase(true) {
            override fun onDebouncedClick(v: View) {
                // A name tap is ignored for CREATE_SHARE data, unlike an avatar tap.
                if (config?.dataType == ASDetailConfig.DetailDataType.CREATE_SHARE) return
                val pageType = if (AIStudioSceneType.RECOMMEND_FLOW == ASClientEventModel.getSceneType()) "recommend" else "template_detail"
                TemplateDetailStats.nameClick(config, cardData)
                ASDetailCommonUtils.openTemplateNote(templateData, pageType)
            }
        })
        titleView.setUIChangeCallback {
            updateTitleFold()
        }

        // The stat records the state the tap is aiming for (the negation of the current like
        // flag). It is sent before the availability and login checks, so it is reported even if
        // the like never happens.
        likeContainer?.setOnClickListener(object : DebouncedClickListenerBase(true) {
            override fun onDebouncedClick(v: View) {
                val wasLike = templateData?.content?.interactInfo?.like == true
                TemplateDetailStats.likeClick(config, cardData, !wasLike)
                if (ASDetailUtil.checkAvailable(templateData, "点赞", true)) {
                    ASDetailCommonUtils.checkLoginWithCallback { toggleLike() }
                }
            }
        })
        commentContainer?.setOnClickListener(object : DebouncedClickListenerBase(true) {
            override fun onDebouncedClick(v: View?) {
                TemplateDetailStats.commentClick(config, cardData)
                if (ASDetailUtil.checkAvailable(templateData, "评论", true)) {
                    CommentPanelController.showCommentPanel(templateData, null, null, config?.source)
                }
            }
        })
        // The share stat is sent before the null and availability checks. The listener for share
        // success is registered only after login succeeds, and it is removed on success, when the
        // view becomes invisible, or on detach.
        shareContainer?.setOnClickListener(object : DebouncedClickListenerBase(true) {
            override fun onDebouncedClick(v: View) {
                TemplateDetailStats.shareClick(config, cardData)
                val data = templateData ?: return
                if (ASDetailUtil.checkAvailable(templateData, "分享", true)) {
                    ASDetailCommonUtils.checkLoginWithCallback {
                        EventBus.register(NotificationDef.N_ON_SHARE_SUCCESS.toString(), this@ASDetailCardInteractView)
                        shareId = UUID.randomUUID().toString()
                        ASDetailCommonUtils.shareTemplate(data, shareId)
                    }
                }
            }
        })
        seeSameContainer?.setOnClickListener(object : DebouncedClickListenerBase(true) {
            override fun onDebouncedClick(v: View) {
                TemplateDetailStats.similarClick(config, cardData)
                if (ASDetailUtil.checkAvailable(templateData, "看同款", true)) {
                    ASDetailCommonUtils.openSameStyle(cardData, config)
                }
            }
        })

        commentIcon?.setImageDrawable(ResourceUtil.drawable("template_interact_comment.png"))
        shareIcon?.setImageDrawable(ResourceUtil.drawable("template_interact_share.png"))
        // All text labels get a 2 dp black shadow at 50% alpha. Count labels use no offset; the
        // name, time and fold labels are offset by 0.5 px.
        likeCount?.setShadowLayer(ResourceUtil.convertDpToPixel(2F), 0F, 0F, ResourceUtil.colorWithAlpha(Color.BLACK, 0.5F))
        commentCount?.setShadowLayer(ResourceUtil.convertDpToPixel(2F), 0F, 0F, ResourceUtil.colorWithAlpha(Color.BLACK, 0.5F))
        shareCount?.setShadowLayer(ResourceUtil.convertDpToPixel(2F), 0F, 0F, ResourceUtil.colorWithAlpha(Color.BLACK, 0.5F))
        seeSameText?.setShadowLayer(ResourceUtil.convertDpToPixel(2F), 0F, 0F, ResourceUtil.colorWithAlpha(Color.BLACK, 0.5F))
        authorName?.setShadowLayer(ResourceUtil.convertDpToPixel(2F), 0.5F, 0.5F, ResourceUtil.colorWithAlpha(Color.BLACK, 0.5F))
        publishTimeView?.setShadowLayer(ResourceUtil.convertDpToPixel(2F), 0.5F, 0.5F, ResourceUtil.colorWithAlpha(Color.BLACK, 0.5F))
        foldText?.setShadowLayer(ResourceUtil.convertDpToPixel(2F), 0.5F, 0.5F, ResourceUtil.colorWithAlpha(Color.BLACK, 0.5F))
        unfoldText?.setShadowLayer(ResourceUtil.convertDpToPixel(2F), 0.5F, 0.5F, ResourceUtil.colorWithAlpha(Color.BLACK, 0.5F))
    }

    @SuppressLint("SetTextI18n")
    fun bind(detailConfig: ASDetailConfig, data: CardItem?) {
        // The description scroll area is capped at 250 dp, so a long unfolded title scrolls
        // instead of growing the card.
        val maxHeight = DisplayUtil.dpToPx(250F)
        descScrollView.setMaxHeight(maxHeight)
        unfolded = false
        config = detailConfig
        cardData = data
        // data.data must be null or an ASHomeGalbeTixData. Any other type throws here.
        templateData = data?.data as ASHomeGalbeTixData?

        foldTitle()
        unfoldText?.setVisibility(GONE)
        foldText?.setVisibility(GONE)
        updateFollowButton()
        refreshLikeCount()
        // The see-same entry needs a positive same-style count and permission to create from the
        // template. A count of 0 or missing data hides it.
        val sameCounter = templateData?.content?.interactInfo?.sameCounter ?: 0L
        seeSameContainer?.setVisibility(
            if (sameCounter > 0 && ASHomeUtil.canCreateFromTemplate(detailConfig, templateData)) VISIBLE else GONE
        )

        val authorId = ASHomeUtil.getAuthorId(templateData)
        val creatorNick = templateData?.content?.creator?.nick
        // A null or empty nickname falls back to FileUtils.prefixName of the author id; the name
        // is always shown with an "@" prefix.
        val author = if (creatorNick.isNullOrEmpty()) FileUtils.prefixName(authorId) else creatorNick
        authorName?.setText("@$author")
        titleView.bind(templateData)
        // post defers the line-count check to a later main-thread turn, after the freshly bound
        // title has had a chance to lay out.
        post {
            updateTitleFold()
        }
        templateData?.createTime

        // Glide is bound to the application context, so the request is not tied to an activity
        // lifecycle. A null avatar URL or a load error shows the default avatar, cropped to a
        // circle.
        authorAvatar?.let {
            Glide.with(it.context.applicationContext)
                .load(templateData?.content?.creator?.avatar)
                .placeholder(ResourceUtil.drawable("template_interact_default_avatar.webp"))
                .error(ResourceUtil.drawable("template_interact_default_avatar.webp"))
                .circleCrop()
                .into(it)
        }
        // With no author id the whole avatar frame is hidden, including the follow animation
        // inside it.
        authorAvatarLayout?.setVisibility(
            if (ASHomeUtil.getAuthorId(templateData).isNullOrEmpty()) GONE else VISIBLE
        )
        refreshCommentCount()
        refreshShareCount()
        actEntryView?.bindData(detailConfig, data)

        // Three exclusive bottom layouts. On the home recommend bar only the compact same-style
        // entry can appear. Elsewhere, text-to-image scenes decide between comment box and create
        // panel through AsyncGate's callback; other templates get the create panel if creation is
        // allowed and the comment box otherwise.
        val isHomeRecommendBar = isFromHomeRecommendBar()
        val showDoSmallSame = isHomeRecommendBar && ASHomeUtil.canCreateFromTemplate(detailConfig, templateData)
        if (isHomeRecommendBar) {
            createContainer.gone()
            commentBoxContainer.gone()
            // The block runs only when the entry is made visible. It styles the entry with a 0.5
            // dp stroke and an 8 dp corner radius, binds the hidden create button, and routes taps
            // to its same-style panel.
            doSameSmallContainer.setVisible(showDoSmallSame).ifVisible {
                ResourceUtil.createStrokeRoundRectDrawable(
                    Color.parseColor("#33FFFFFF"),
                    DimenUtil.dp(0.5f),
                    ColorResolver.withAlpha(Color.parseColor("#FF333333"), 0.5f),
                    DimenUtil.dpFloat(8f)
                ).let {
                    background = it
                }
                this@ASDetailCardInteractView.doSameSmallText?.let {
                    it.setTextColor(Color.WHITE)
                }
                // Usage count text tiers: at least 100,000,000 shows a fixed label; from 10,000
                // the count is divided by 10,000 with integer division, so 123,456 shows 12 with
                // the unit text; from 50 the raw number is shown; below 50 the label is empty.
                val countLong = this@ASDetailCardInteractView.templateData?.content?.interactInfo?.useCounter ?: 0L
                this@ASDetailCardInteractView.doSameSmallCount?.let {
                    it.text = when {
                        countLong >= 100000000L -> "使用过亿"
                        countLong >= 10000L -> "${countLong / 10000}万次使用"
                        countLong >= 50L -> "${countLong}次使用"
                        else -> ""
                    }
                    it.setTextColor(Color.parseColor("#80FFFFFF"))
                }
                this@ASDetailCardInteractView.createButton?.bind(detailConfig, data, true)
                setOnClickListener {
                    RecommendTabStats.trackClick(
                        TemplateDetailStats.buildParams(detailConfig, data, mapOf("anchor_type" to "similar_use"))
                    )
                    TemplateDetailStats.useSameStyleClick(detailConfig, data)
                    this@ASDetailCardInteractView.createButton?.onShowSamePanel()
                }
            }
        } else {
            doSameSmallContainer.gone()
            if (CreateSceneChecker.isTextToImageScene(templateData?.scene)) {
                AsyncGate.checkIsFromChatEnter {
                    bindBottomPanel(detailConfig, data, it)
                }
            } else if (ASHomeUtil.canCreateFromTemplate(detailConfig, templateData)) {
                showCreateContainer(detailConfig, data)
            } else {
                showCommentBox(detailConfig)
            }
        }

        // Bottom padding is removed when the create panel or activity entry is visible, or on the
        // home recommend bar; otherwise it is 10 dp. Horizontal padding is always 12 dp left and 6
        // dp right.
        val paddingBottom = if (createContainer.visibility == VISIBLE
            || actEntryView?.visibility == VISIBLE
            || isFromHomeRecommendBar()
        ) 0 else DimenUtil.dpInt(10)
        rootContainer?.setPadding(DimenUtil.dpInt(12), 0, DimenUtil.dpInt(6), paddingBottom)
        (actEntryView?.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin =
            if (createContainer.visibility == VISIBLE || isFromHomeRecommendBar()) 0 else DimenUtil.dpInt(10)

        // For CREATE_SHARE data the interaction column is given zero width and height, collapsing
        // it. Other data types use wrap-content.
        val followSize = if (detailConfig.dataType == ASDetailConfig.DetailDataType.CREATE_SHARE) {
            0
        } else {
            ViewGroup.LayoutParams.WRAP_CONTENT
        }
        interactContainer?.layoutParams?.width = followSize
        interactContainer?.layoutParams?.height = followSize
        (authorName?.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin =
            if (titleView.hasTitleText()) DimenUtil.dpInt(6) else 0
    }

    /**
     * The scope is created only if none exists, so repeated attaches do not stack scopes. Three
     * event keys are registered here; the share-success key is registered separately, per share
     * tap.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (scope == null) {
            scope = CoroutineScope(Dispatchers.Main + Job())
        }
        EventBus.register("aigc_template_interact_info_update", this)
        EventBus.register("aigc_template_follow_status_change", this)
        EventBus.register(NotificationDef.ACCOUNT_LOGIN_SUCCESS.toString(), this)
    }

    /**
     * unregisterAll also drops a pending share-success registration, and cancelling the scope
     * stops any coroutine launched by reqFollowAuthor.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        scope?.cancel()
        scope = null
        EventBus.unregisterAll(this)
    }

    override fun onEvent(key: String, data: Any?) {
        // The payload must be a JSONObject or the cast throws. Both keys must be present, and an
        // empty author id is ignored. Ids are compared after ASHomeUtil.decryptAuthorId on both
        // sides.
        if (key == "aigc_template_follow_status_change") {
            val json = data as JSONObject
            var authorId: String? = null
            if (json.has("authorId") && json.has("follow")) {
                authorId = json.optString("authorId")
                val followInt = json.optLong("follow")
                if (!TextUtils.isEmpty(authorId)) {
                    authorId = ASHomeUtil.decryptAuthorId(authorId)
                    val newAuthorId = ASHomeUtil.decryptAuthorId(templateData?.content?.creator?.authorId)
                    if (authorId == newAuthorId) {
                        templateData?.content?.interactInfo?.isFollow = (followInt == 1L)
                        val item = cardData
                        // The follow flag is always written to the shared data. The button is only
                        // redrawn when the event's cardDataHashCode differs from this card's hash,
                        // so the card whose hash matches keeps its current follow view as it is.
                        if (item == null || item.hashCode() != json.optInt("cardDataHashCode")) {
                            updateFollowButton()
                        }
                    }
                }
            }
        } else if (key == "aigc_template_interact_info_update") {
            // Only events for this template id are applied. like and likeCounter are needed
            // together, while commentCounter is applied on its own. Other keys in the payload,
            // such as shareCounter, are not read here.
            val json = data as JSONObject
            if (json.has("id") && json.optString("id") == templateData?.id) {
                if (json.has("like") && json.has("likeCounter")) {
                    templateData?.content?.interactInfo?.like = json.optBoolean("like")
                    val likeCounter = json.optLong("likeCounter")
                    templateData?.content?.interactInfo?.likeCounter = likeCounter
                    refreshLikeCount()
                }
                if (json.has("commentCounter")) {
                    templateData?.content?.interactInfo?.commentCounter = json.optLong("commentCounter")
                    refreshCommentCount()
                }
            }
        } else if (key == NotificationDef.N_ON_SHARE_SUCCESS.toString()) {
            // An event is rejected unless its shareUniqueId equals the id stored by the last share
            // tap, the templateId query parameter of the shared URL matches this template, and the
            // result is exactly true. This keeps shares from other cards or failed shares from
            // counting.
            val params = data as Map<*, *>?
            val shareData = params?.get("share_data") as? ShareParams
            val platform = params?.get("share_platform") as? SharePlatform
            val result = params?.get("share_result") as? Boolean
            val templateId = UrlUtil.getParam(shareData?.url, "templateId")
            val uniqueId = shareData?.params?.get("shareUniqueId")
            if (shareId != uniqueId || templateId.isNullOrEmpty()
                || templateId != templateData?.id || result != true) return

            // Example: a share count of 7 is reported to the server, stored and shown as 8, then
            // broadcast so other views of the template update too. The listener is then removed,
            // so one share counts once.
            ASHomeIdeaModel.reqInteraction("share", listOf(templateId), null)
            val newCount = (templateData?.content?.interactInfo?.shareCounter ?: 0L) + 1
            templateData?.content?.interactInfo?.shareCounter = newCount
            refreshShareCount()
            val updateData = JSONObject().apply {
                put("id", templateData?.id)
                put("shareCounter", newCount)
            }
            ASHomeUtil.notifyInteractInfoUpdate(updateData)
            CreditCenter.onShareSuccess(templateData, platform)
            EventBus.unregister(NotificationDef.N_ON_SHARE_SUCCESS.toString(), this@ASDetailCardInteractView)
        } else if (key == NotificationDef.ACCOUNT_LOGIN_SUCCESS.toString()) {
            // After a login the follow button is refreshed only if the template now belongs to the
            // logged-in user, which hides the follow animation.
            if (ASHomeUtil.isMyTemplate(templateData)){
                updateFollowButton()
            }
        }
    }

    /**
     * Double-tap always reports a like intent and vibrates. After the availability and login
     * checks, the heart animation plays even if the item is already liked, but only an unliked
     * item is toggled, so a double tap never removes a like.
     */
    fun onDoubleTapLike(event: MotionEvent) {
        ASHomeUtil.vibrate()
        TemplateDetailStats.likeClick(config, cardData, true)
        if (ASDetailUtil.checkAvailable(templateData, "点赞", true)) {
            ASDetailCommonUtils.checkLoginWithCallback {
                // The 96 dp animation is centred on the tap and raised 25 dp. For example, at 3×
                // density the size is 288 px, so a tap at x = 500 gives translationX = 500 − 144 =
                // 356.
                val size = DisplayUtil.dpToPx(96F)
                val lottie = ExLottieView(context)
                val params = FrameLayout.LayoutParams(size, size)
                addView(lottie, params)
                lottie.translationX = event.x - params.width / 2
                lottie.translationY = event.y - params.height / 2 - DisplayUtil.dpToPx(25F)
                lottie.addAnimatorListener(LottieAnimEndListener(lottie))
                lottie.loadAnimation("lottie/ai_studio/double_like/") {
                    loadComposition(lottie, it)
                }
                if (this@ASDetailCardInteractView.templateData?.content?.interactInfo?.like == true) return@checkLoginWithCallback
                toggleLike()
            }
        }
    }

    /**
     * Pure mode only sets alpha to 0. The views keep their layout and still receive touches.
     */
    fun setPureMode(isPure: Boolean) {
        rootContainer?.alpha = if (isPure) 0F else 1f
        actEntryView?.alpha = if (isPure) 0F else 1f
    }

    /**
     * When the card is hidden, the title collapses and is re-checked, and a share-success listener
     * left from a share tap is dropped, so a later success event for that share is not counted.
     */
    fun onVisibilityChanged(isVisible: Boolean) {
        if (isVisible) {
            // Exposure is reported only while the see-same entry and its icon are visible.
            if (seeSameContainer?.visibility == VISIBLE && seeSameIcon?.visibility == VISIBLE) {
                TemplateDetailStats.similarExpose(config, cardData)
            }
        } else {
            foldTitle()
            updateTitleFold()
            EventBus.unregister(NotificationDef.N_ON_SHARE_SUCCESS.toString(), this@ASDetailCardInteractView)
        }
        actEntryView?.reportExposure(isVisible)
    }

    /**
     * Both methods forward directly to the create button; what the state byte means is decided
     * there.
     */
    fun resetCreateButton() {
        createButton?.updateState(false)
    }

    fun setCreateButtonState(state: Byte) {
        createButton?.onByte(state)
    }

    /**
     * Chooses "dislike" or "like" from the current flag. Nothing is sent when the template id is
     * missing or empty.
     */
    private fun toggleLike() {
        val isLike = templateData?.content?.interactInfo?.like == true
        val interactionName = if (isLike) "dislike" else "like"
        val itemId = templateData?.id ?: ""
        if (TextUtils.isEmpty(itemId)) return

        // Optimistic UI update; the data itself changes only after the request succeeds
        val likeNums: Long
        // Example: with 41 likes and not liked, 42 is shown and the animation plays. On success
        // onLikeSuccess stores 42 and like = true; on failure refreshLikeCount shows the stored 41
        // again.
        if (!isLike) {
            likeNums = (templateData?.content?.interactInfo?.likeCounter ?: 0L)
            likeLottie?.requestPlay()
            likeCount?.setText(ASHomeUtil.formatCount(likeNums + 1, "赞"))
        } else {
            likeNums = (templateData?.content?.interactInfo?.likeCounter ?: 0L)
            likeLottie?.cancelAnimation()
            likeLottie?.setProgress(0F)
            likeCount?.setText(ASHomeUtil.formatCount(likeNums - 1, "赞"))
        }
        ASHomeIdeaModel.reqInteraction(interactionName, listOf(itemId), object : RequestCallBack<ASHomeResponse<String>> {
            override fun onSuccess(data: ASHomeResponse<String>) {
                val response = data
                // Results are posted through ThreadManager before any view is touched. A response
                // with a non-zero code is treated as a failure even though the request itself
                // succeeded.
                ThreadManager.post(2) {
                    if (response.code != 0) {
                        onReqInteractFailure(response.code, response.msg)
                    } else {
                        if (interactionName == "like") {
                            onLikeSuccess()
                        } else {
                            onDislikeSuccess()
                        }
                        // This second broadcast carries the full interaction snapshot, after
                        // onLikeSuccess or onDislikeSuccess has already broadcast the like fields.
                        val updateData = JSONObject().apply {
                            put("id", itemId)
                            put("like", templateData?.content?.interactInfo?.like)
                            put("likeCounter", templateData?.content?.interactInfo?.likeCounter)
                            put("shareCounter", templateData?.content?.interactInfo?.shareCounter)
                            put("useCounter", templateData?.content?.interactInfo?.useCounter)
                            put("commentCounter", templateData?.content?.interactInfo?.commentCounter)
                        }
                        ASHomeUtil.notifyInteractInfoUpdate(updateData)
                    }
                }
            }

            override fun onFailure(code: Int, msg: String?) {
                ThreadManager.post(2) {
                    onReqInteractFailure(code, msg)
                }
            }
        })

    }

    /**
     * The stored counter is incremented from the data, not from the value shown earlier, and the
     * broadcast value is floored at 0.
     */
    private fun onLikeSuccess() {
        val data = templateData ?: return
        val newCounter = (data.content?.interactInfo?.likeCounter ?: 0L) + 1
        data.content?.interactInfo?.like = true
        data.content?.interactInfo?.likeCounter = newCounter
        val updateData = JSONObject().apply {
            put("id", data.id)
            put("like", data.content?.interactInfo?.like)
            put("likeCounter", if (newCounter > 0) newCounter else 0L)
        }
        ASHomeUtil.notifyInteractInfoUpdate(updateData)
    }

    /**
     * The stored counter is decremented without a floor, so it can go below zero. Only the
     * broadcast value is floored at 0.
     */
    private fun onDislikeSuccess() {
        val data = templateData ?: return
        val newCounter = (data.content?.interactInfo?.likeCounter ?: 0L) - 1
        data.content?.interactInfo?.like = false
        data.content?.interactInfo?.likeCounter = newCounter
        val updateData = JSONObject().apply {
            put("id", data.id)
            put("like", data.content?.interactInfo?.like)
            put("likeCounter", if (newCounter > 0) newCounter else 0L)
        }
        ASHomeUtil.notifyInteractInfoUpdate(updateData)
    }

    /**
     * Restores the like icon and count from the unchanged data, undoing the optimistic display.
     * With no connection a generic network message is shown; otherwise the toast reads "code:
     * msg", with an empty message when msg is null.
     */
    private fun onReqInteractFailure(code: Int?, msg: String?) {
        refreshLikeCount()
        if (!NetworkUtil.isConnected()) {
            ToastManager.getInstance().showToast("网络异常", Toast.LENGTH_SHORT)
        } else {
            ToastManager.getInstance().showToast("${code}: ${msg ?: ""}", Toast.LENGTH_SHORT)
        }
    }

    /**
     * The follow animation is shown only for someone else's template whose isFollow is exactly
     * false. A null isFollow hides it, as does an existing follow. It is reset to its first frame
     * before being shown.
     */
    private fun updateFollowButton() {
        val isOwn = ASHomeUtil.isMyTemplate(templateData)
        if (isOwn) {
            followLottie?.visibility = INVISIBLE
            followLottie?.setOnClickListener(null)
        } else {
            val notFollow = templateData?.content?.interactInfo?.isFollow == false
            if (notFollow) {
                followLottie?.setProgress(0F)
                followLottie?.setVisibility(VISIBLE)
                followLottie?.setOnClickListener(object : DebouncedClickListenerBase(true) {
                    override fun onDebouncedClick(v: View?) {
                        TemplateDetailStats.followClick(config, cardData)
                        ASDetailCommonUtils.checkLoginWithCallback {
                            // Ownership is checked again after login, because logging in may
                            // change which account owns the template.
                            if (ASHomeUtil.isMyTemplate(templateData)) {
                                updateFollowButton()
                            } else {
                                reqFollowAuthor()
                            }
                        }
                    }
                })
            } else {
                followLottie?.visibility = INVISIBLE
                followLottie?.setOnClickListener(null)
            }
        }
    }

    /**
     * Does nothing while detached, because the scope is null then.
     */
    private fun reqFollowAuthor() {
        val currentScope = scope ?: return
        currentScope.launch {
        }
    }

    /**
     * Shows the follow animation at its first frame whatever the current follow state is.
     */
    internal fun resetFollowLottieView() {
        followLottie?.cancelAnimation()
        followLottie?.setProgress(0f)
        followLottie?.setVisibility(VISIBLE)
    }

    /**
     * A liked item shows the like animation on its last frame; otherwise any playback is cancelled
     * and the first frame is shown. The count is read from stored data only.
     */
    private fun refreshLikeCount() {
        val isLiked = templateData?.content?.interactInfo?.like == true
        likeLottie?.run {
            if (isLiked) {
                setProgress(1F)
            } else {
                cancelAnimation()
                setProgress(0F)
            }
        }
        likeCount?.setText(ASHomeUtil.formatCount(templateData?.content?.interactInfo?.likeCounter ?: 0L, "赞"))
    }

    /**
     * Called after bind and on every title UI change. A title longer than one line is clamped to
     * one line and the description area becomes a fold/unfold toggle. A short title shows in full
     * with no labels, no time row and no click handler.
     */
    private fun updateTitleFold() {
        val isTitleExceed = titleView.isTextExceedsOneLine()
        if (isTitleExceed) {
            titleView.setMaxLines(1)
            unfoldText?.setVisibility(VISIBLE)
            foldText?.setVisibility(GONE)
            descContainer?.setOnClickListener(object : DebouncedClickListenerBase(true) {
                override fun onDebouncedClick(v: View?) {
                    val isExpanded = unfolded
                    TemplateDetailStats.expandDetailsClick(config, cardData, !isExpanded)
                    if (!isExpanded) {
                        unfoldText()
                    } else {
                        foldTitle()
                    }
                }
            })
        } else {
            titleView.setMaxLines(Int.MAX_VALUE)
            unfoldText?.setVisibility(GONE)
            timeRow?.setVisibility(GONE)
            foldText?.setVisibility(GONE)
            descContainer?.setOnClickListener(null)
        }
    }

    /**
     * Expanding shows every line, swaps the unfold label for the fold label, reveals the time row,
     * and darkens the mask to 30% black.
     */
    private fun unfoldText() {
        titleView.setMaxLines(Int.MAX_VALUE)
        unfoldText?.setVisibility(GONE)
        foldText?.setVisibility(VISIBLE)
        timeRow?.setVisibility(VISIBLE)
        maskView?.setBackgroundColor(ResourceUtil.colorWithAlpha(Color.BLACK, 0.3f))
        unfolded = true
        TemplateDetailStats.reportExpandDetails(config, cardData, true)
    }

    /**
     * Collapsing also clears the mask background. The expand stat is reported with false on every
     * call, including from bind and visibility changes.
     */
    private fun foldTitle() {
        titleView.setMaxLines(1)
        unfoldText?.setVisibility(if (titleView.isTextExceedsOneLine()) VISIBLE else GONE)
        foldText?.setVisibility(GONE)
        timeRow?.setVisibility(GONE)
        maskView?.setBackground(null)
        unfolded = false
        TemplateDetailStats.reportExpandDetails(config, cardData, false)
    }

    /**
     * Chat entries get the comment box; all other callers get the create panel.
     */
    private fun bindBottomPanel(
        detailConfig: ASDetailConfig,
        data: CardItem?,
        isChatScene: Boolean
    ) {
        if (isChatScene) {
            showCommentBox(detailConfig)
        } else {
            showCreateContainer(detailConfig, data)
        }
    }

    /**
     * The comment box stays hidden for the "external_share" and "create_share" sources. Each tap
     * builds a new CommentViewModel with its own IO-dispatcher scope; a tap does nothing while
     * templateData is null.
     */
    private fun showCommentBox(detailConfig: ASDetailConfig) {
        createContainer.gone()
        val shouldShow = detailConfig.source != "external_share" && detailConfig.source != "create_share"
        commentBoxContainer.setVisible(shouldShow).ifVisible {
            val radius = DimenUtil.dpInt(12)
            commentBox.background = ResourceUtil.roundRect(
                radius,
                radius, radius, radius,
                ColorResolver.resolve("White_Constant10"),
            )
            commentBox.setOnClickListener {
                templateData?.let {
                    val viewModel = CommentViewModel(
                        it,
                        detailConfig.source,
                        CoroutineScope(Dispatchers.IO)
                    )
                    CommentPanelController.requestCommentEdit(viewModel)
                }
            }
        }
    }

    /**
     * Shows the create panel and hides the comment box, so bottomContainer then returns the create
     * panel.
     */
    private fun showCreateContainer(detailConfig: ASDetailConfig, data: CardItem?) {
        createContainer.visible()
        commentBoxContainer.gone()
        createButton?.bind(detailConfig, data, true)

        val modelTextStr = templateData?.modelName
        val inputTypeText = templateData?.typeDescription
        // A reference image needs showReferImage equal to 1 and at least one entry in referImages;
        // only the first image's URL would be loaded.
        val isShowRefImage = templateData?.showReferImage == 1
                && !templateData?.referImages.isNullOrEmpty()

        createInfoLayout?.setVisible(false)?.ifVisible {
            refImage.setVisible(isShowRefImage).ifVisible {
                templateData?.referImages?.firstOrNull()?.url?.let { imageUrl ->
                    Glide.with(refImage).load(imageUrl)
                        .transform(RoundedCornersTransform(DimenUtil.dpInt(12)))
                        .into(refImage)
                }
            }
            modelText.setVisible(!modelTextStr.isNullOrBlank()).ifVisible {
                text = modelTextStr
            }
            infoText.setVisible(!inputTypeText.isNullOrBlank()).ifVisible {
                text = inputTypeText
                val corner = Color.BLACK
                val bg = Color.WHITE
                val rightIcon = ResourceUtil.getDrawable(R.drawable.as_create_info_arrow_right)
                // LightingColorFilter multiplies each RGB channel by the first colour and adds the
                // second. With black and white every pixel becomes white, and an alpha of 178 out
                // of 255 leaves it about 70% opaque.
                rightIcon?.colorFilter = LightingColorFilter(corner, bg)
                rightIcon?.alpha = 178
                rightIcon!!.setBounds(0, 0, DimenUtil.dpInt(16), DimenUtil.dpInt(16))
                compoundDrawablePadding = DimenUtil.dpInt(2)
                setCompoundDrawables(null, null, rightIcon, null)
            }
            // Opens the creation-info dialog by sending it over MessageBus rather than showing it
            // directly. The tap is ignored while templateData is null.
            setOnClickListener {
                if (templateData == null) return@setOnClickListener
                TemplateDetailStats.createInformationClick(detailConfig, data)
                val dialog = ASDetailCreateInfoDialog(context)
                dialog.bind(templateData!!, detailConfig, data)
                MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_DIALOG_WINDOW, 0, 0, dialog)
            }
        }
    }

    class AnimationEndListener : AnimatorListenerAdapter() {
        override fun onAnimationEnd(anim: Animator) {
            super.onAnimationEnd(anim)
        }
    }

    companion object {
        /**
         * A null composition leaves the added animation view unplayed; otherwise it is set and
         * played at once.
         */
        private fun loadComposition(lottie: ExLottieView, composition: LottieComposition?) {
            if (composition != null) {
                lottie.setComposition(composition)
                lottie.requestPlay()
            }
        }
    }

}
