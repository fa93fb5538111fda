/*
 * Renders one hot reply under a post as a card with a round avatar, the nickname and parsed
 * content in one text view, an optional image, a praise button and an optional rank badge. bind()
 * stores the post and reply, clears the last-rendered user values and marks the content dirty,
 * then refreshUserInfo() rebuilds the text only when it is dirty or the name or photo changed. The
 * avatar starts as a default circle inside a reused span; an async load swaps in the real one only
 * if the photo is still current. Upload-progress callbacks arrive through bindViewWatcher while
 * attached, exposure tracking waits in pending flags until reportExposure(), and applyTheme()
 * re-tints the card for night mode.
 */
package com.norveza.platform.community.quark.post.card.widgets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.community.style.PostTrackUtils
import app.config3.ConfigReader
import background.RoundBackground
import app.image.EmojiAddPopup
import app.image.EmojiMemeManager
import app.service.api.AdService
import app.service.api.TrackerService
import locator.ServiceLocator
import com.bririlin.browser.R
import com.norveza.platform.community.quark.post.bean.ImageInfo
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.bean.ReplyInfo
import com.norveza.platform.community.quark.post.content.ContentAttr
import com.norveza.platform.community.quark.post.content.ContentLinkResolver
import com.norveza.platform.community.quark.post.content.ContentParser
import com.norveza.platform.community.quark.post.reply.CommentLikeAction
import com.norveza.platform.community.quark.post.widget.PraiseBaseView
import com.norveza.platform.community.quark.utils.bindViewWatcher
import com.norveza.platform.community.quark.utils.getDefaultAvatar
import com.norveza.platform.community.quark.utils.isCurrentUser
import com.norveza.platform.community.quark.utils.openImageGallery
import com.norveza.platform.community.quark.utils.openPostDetail
import com.norveza.platform.community.quark.utils.unbindViewWatcher
import com.norveza.platform.framework.api.AccountManagerApi
import com.norveza.platform.framework.util.ClickUtils
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.framework.util.DrawableUtils2
import com.norveza.platform.framework.util.PaletteUtil
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.DynamicDrawableSpanEx
import com.norveza.platform.widgets.ImageWidget
import com.norveza.platform.widgets.MultiFuncTextView

class HotReplyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle), AccountManagerApi.UploadProgressListener {
    /**
     * Visible only when the bound reply has a hit rank; bind() hides it otherwise.
     */
    private val rankTitle: TextView
    /**
     * Set by bind(); the long-click and card-click handlers dereference it with !!, so they expect
     * bind() to have run first.
     */
    @JvmField internal var replyInfo: ReplyInfo? = null
    @JvmField internal var postInfo: PostInfo? = null
    private var userId: String? = null
    private var nickname: String? = null
    /**
     * lastUserId and lastUserPhoto hold what checkUpdateContent last rendered; refreshUserInfo
     * compares the current values against them to skip rebuilding unchanged text.
     */
    private var lastUserId: String? = null
    private var userPhoto: String? = null
    private var lastUserPhoto: String? = null
    /**
     * Forces the next refreshUserInfo to rebuild the text even when name and photo match the last
     * render; bind() sets it and refreshUserInfo clears it.
     */
    private var contentDirty = false
    private val hotIcon: ImageView
    private val contentView: MultiFuncTextView
    private val commentImage: ImageWidget
    private val praiseView: PraiseBaseView

    private var pageFrom: Int = 0

    @JvmField internal var sourcePage: String? = null
    /**
     * Both flags are raised by bind() and cleared by reportExposure(), so each bind reports each
     * exposure at most once.
     */
    private var pendingExposure = false
    private var pendingRankExposure = false

    private var statCustomParams: Map<String, String>? = null

    /**
     * The default circle avatar is built once and reused; the span is also reused across binds,
     * and only its drawable is swapped.
     */
    private var avatarDrawable: Drawable? = null
    private var avatarSpan: DynamicDrawableSpanEx? = null

    init {
        inflate(context, R.layout.qk_post_hot_reply_layout, this)
        hotIcon = findViewById(R.id.hot_icon)
        rankTitle = findViewById(R.id.hot_rank_title)

        rankTitle.setOnClickListener(View.OnClickListener { v: View? ->
            if (ClickUtils.isFastClick()) {
                val rankInfo = replyInfo?.getHitRank()
                // Tracks a rank entry click only when the rank has a non-empty deep link and the
                // post, reply and rank are all present.
                if (!TextUtils.isEmpty(rankInfo?.deepLink)) {
                    ServiceLocator.get<TrackerService>(TrackerService::class.java)
                        .hasKey(rankInfo?.deepLink)
                    val postInfo = postInfo
                    if (postInfo != null && replyInfo != null && rankInfo != null) {
                        PostTrackUtils.trackRankEntryClick(
                            sourcePage, postInfo.getPostId(),
                            replyInfo!!.getMid(), rankInfo.classId, null, this.pageFrom
                        )
                    }
                }
            }
        })

        commentImage = findViewById(R.id.hot_comment_img)
        commentImage.setOnClickListener(View.OnClickListener {
            if (!ClickUtils.isFastClick()) {
                return@OnClickListener
            }
            val info = replyInfo
            // The gallery is opened with a one-item list at index 0.
            if (info != null && info.getImageInfo() != null) {
                openImageGallery(listOf(info.getImageInfo()), 0, false)
            }
        })
        // Returning true consumes the long press; the popup appears only when the reply carries
        // image info.
        commentImage.setOnLongClickListener { v: View? ->
            val info = replyInfo!!.imageInfo
            if (info != null) {
                EmojiAddPopup.showAddPopup(
                    SkinHelper.findActivity(context), commentImage
                ) {
                    EmojiMemeManager.addMeme(
                        "",
                        info.url,
                        info.imgId,
                        null
                    )
                }
            }
            true
        }

        contentView = findViewById(R.id.content)
        contentView.setDeliverClickEvent(true)

        // 点赞按钮
        praiseView = findViewById(R.id.praise_view)
        praiseView.unlikeColor = R.color.CO3
        // Brings the praise count to 1dp from the icon when its layout params support margins.
        val lp = praiseView.praiseNumView.layoutParams
        if (lp is ViewGroup.MarginLayoutParams) {
            lp.leftMargin = DensityUtils.dpToPx(context, 1f)
        }
        praiseView.numTextSizeInDp = 10

        // A tap on the card opens the post detail at this reply's mid, then records the
        // hot-comment click.
        setOnClickListener(View.OnClickListener { v: View? ->
            if (!ClickUtils.isFastClick()) {
                return@OnClickListener
            }
            val postInfo = postInfo ?: return@OnClickListener
            openPostDetail(
                postInfo.postId,
                postInfo,
                replyInfo!!.mid,
                postInfo.rid,
                this.pageFrom,
                false,
                false,
                false
            )
            PostTrackUtils.trackHotCommentClick(
                sourcePage,
                postInfo,
                this.pageFrom,
                statCustomParams
            )
        })
    }

    /**
     * Rebuilds the text as "[头像] nickname：" plus the content; the whole header carries a
     * HotReplySpan, and its first four characters, the bracketed placeholder, are drawn as the
     * avatar image through avatarSpan.
     */
    private fun checkUpdateContent(nickname: String?, photo: String?) {
        val info = replyInfo
        if (info != null) {
            this.nickname = nickname
            this.userPhoto = photo
            // The rendered nickname goes into lastUserId, and refreshUserInfo compares its
            // nickname against that field.
            this.lastUserId = nickname
            this.lastUserPhoto = photo
            val header = SpannableString("[头像] $nickname：")
            header.setSpan(HotReplySpan(this), 0, header.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            if (avatarDrawable == null) {
                avatarDrawable = toCircleDrawable(getDefaultAvatar()!!)
            }
            if (avatarSpan == null) {
                avatarSpan =
                    DynamicDrawableSpanEx(avatarDrawable!!, 4)
            } else {
                avatarSpan!!.drawable = avatarDrawable
            }
            header.setSpan(avatarSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // 异步加载头像，回调时头像地址未变才替换默认头像
            if (!TextUtils.isEmpty(photo)) {
                // Loads a 15dp avatar asynchronously; the callback may arrive after the view was
                // rebound to another reply.
                val avatarSize = DensityUtils.dpToPx(context, 15f)
                ServiceLocator.get<AdService>(AdService::class.java)
                    .loadAd(
                        context,
                        photo,
                        avatarSize,
                        avatarSize
                    ) { bitmap: Bitmap? ->
                        val info = replyInfo
                        if (info != null && bitmap != null) {
                            // The callback recomputes the current photo the same way
                            // refreshUserInfo does, from the account for the current user or the
                            // reply otherwise, and applies the bitmap only if it matches the
                            // requested photo, so stale loads are dropped.
                            val currentPhoto = if (isCurrentUser(userId)) {
                                ServiceLocator.get<AccountManagerApi>(AccountManagerApi::class.java).getSessionToken()
                            } else {
                                info.getUserPhoto()
                            }
                            if (TextUtils.equals(photo, currentPhoto)) {
                                val drawable = toCircleDrawable(BitmapDrawable(bitmap))
                                // applyTheme only tints the drawable present when it runs, so a
                                // freshly loaded avatar is tinted here for night mode.
                                if (SkinHelper.isNightMode(context)) {
                                    drawable.setColorFilter(SkinHelper.createColorFilter())
                                }
                                avatarSpan!!.drawable = drawable
                                // The span's drawable changed while the text did not, so the view
                                // is invalidated to redraw it.
                                contentView.invalidate()
                            }
                        }
                    }
            }

            val content: CharSequence? =
                if (!TextUtils.isEmpty(info.getContent())) {
                    val linkResolver = ContentLinkResolver()
                    val parser = ContentParser(info.content, linkResolver)
                    parser.parse(ContentAttr(context))
                } else {
                    info.getContent()
                }
            val text = TextUtils.concat(header, content)
            contentView.setText(text)
        }
    }

    /**
     * Works on local snapshots of the user fields. For the current user the nickname and photo
     * come from the account instead of the reply. For example, after bind() lastUserPhoto is null
     * and contentDirty is true, so the first call always rebuilds; a second call with the same
     * values does nothing.
     */
    private fun refreshUserInfo() {
        val userId = userId
        var nickname = nickname
        val lastUserId = lastUserId
        var userPhoto = userPhoto
        val lastUserPhoto = lastUserPhoto
        val checkUpdateTask: (String?, String?) -> Unit =
            { n, p ->
                checkUpdateContent(n, p)
            }

        // 当前登录用户以账号中的昵称和头像为准
        if (isCurrentUser(userId)) {
            nickname = ServiceLocator.get<AccountManagerApi>(AccountManagerApi::class.java)
                .getAccountId()
        }
        if (isCurrentUser(userId)) {
            userPhoto = ServiceLocator.get<AccountManagerApi>(AccountManagerApi::class.java)
                .getSessionToken()
        }
        // Clearing the flag before rebuilding means repeated calls with unchanged values stay
        // no-ops.
        if (contentDirty || nickname != lastUserId || userPhoto != lastUserPhoto) {
            contentDirty = false
            checkUpdateTask.invoke(nickname, userPhoto)
        }
    }

    /**
     * Draws the drawable into a size×size ARGB_4444 bitmap clipped to a centred circle of radius
     * size/2. At 2x density, 15dp gives 30px, a circle at (15,15) with radius 15. Any exception
     * returns the input drawable unclipped.
     */
    private fun toCircleDrawable(drawable: Drawable): Drawable {
        try {
            val size = DensityUtils.dpToPx(context, 15f)
            val roundBmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444)
            val canvas = Canvas(roundBmp)
            val clipPath = Path()
            clipPath.addCircle(
                size.toFloat() / 2,
                size.toFloat() / 2,
                size.toFloat() / 2,
                Path.Direction.CCW
            )
            canvas.clipPath(clipPath)
            // This changes the input drawable's bounds as well as drawing it.
            drawable.setBounds(0, 0, size, size)
            drawable.draw(canvas)

            val newDrawable: Drawable = BitmapDrawable(roundBmp)
            newDrawable.setBounds(0, 0, size, size)
            return newDrawable
        } catch (e: Exception) {
            return drawable
        }
    }

    /**
     * Only updates for the user this card shows are accepted; refreshUserInfo then rebuilds only
     * if the new name or photo differs from the last render.
     */
    override fun onUploadProgress(uid: String, nickName: String, userPhoto: String) {
        if (TextUtils.equals(userId, uid)) {
            nickname = nickName
            this.userPhoto = userPhoto
            refreshUserInfo()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registers the watcher again on attach because detach unregisters it; the current user's
        // card also refreshes to pick up account changes made while detached.
        bindViewWatcher(userId, this)
        if (isCurrentUser(userId)) {
            refreshUserInfo()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unbindViewWatcher(this)
    }

    fun setPageFrom(pageFrom: Int) {
        this.pageFrom = pageFrom
    }

    fun setStatCustomParams(statCustomParams: Map<String, String>?) {
        this.statCustomParams = statCustomParams
    }

    /**
     * Night mode uses a rounded 8dp background whose alpha is 0x40, about 25%, over the RGB of
     * CO8_1; for example, 0xFF123456 becomes 0x40123456.
     */
    fun applyTheme() {
        if (SkinHelper.isNightMode(context)) {
            setBackground(
                RoundBackground.create(
                    0x40000000 or (resources.getColor(R.color.CO8_1) and 0xFFFFFF),
                    DensityUtils.dpToPx(
                        context,
                        8f
                    )
                )
            )
        } else {
            setBackgroundResource(R.drawable.post_hot_reply_ud_bg)
        }
        val color = resources.getColor(R.color.CO13)
        // 更新排名文字样式
        val arrow = ContextCompat.getDrawable(context, R.drawable.wrap_icon_arrow)
        if (arrow != null) {
            arrow.setBounds(
                0,
                0,
                DensityUtils.dpToPx(context, 3f),
                DensityUtils.dpToPx(context, 5f)
            )
            arrow.setColorFilter(color, PorterDuff.Mode.SRC_IN)
            rankTitle.setCompoundDrawables(null, null, arrow, null)
        }
        // The rank badge gets a border in CO13 at 60% alpha, width argument 1, a transparent fill
        // and an 8dp radius.
        rankTitle.setBackground(
            DrawableUtils2.buildBorderDrawable(
                PaletteUtil.withAlpha(0.6f, color),
                1,
                Color.TRANSPARENT,
                DensityUtils.dpToPx(context, 8f)
            )
        )
        praiseView.refreshPraiseView()

        // Re-tints whichever avatar drawable the span holds, default or loaded, and clears the
        // tint in day mode.
        val span = avatarSpan
        if (span != null) {
            val drawable = span.drawable
            if (SkinHelper.isNightMode(context)) {
                drawable.setColorFilter(SkinHelper.createColorFilter())
            } else {
                drawable.setColorFilter(null)
            }
            contentView.invalidate()
        }
    }

    fun reportExposure() {
        if (pendingExposure) {
            pendingExposure = false
            PostTrackUtils.trackHotCommentExpose(
                sourcePage,
                postInfo,
                this.pageFrom,
                statCustomParams
            )
        }
        if (pendingRankExposure) {
            pendingRankExposure = false
            // The rank exposure is sent only when post, reply and hit rank are all present; the
            // flag is cleared regardless.
            val rankInfo = if (replyInfo != null) replyInfo!!.getHitRank() else null
            val postInfo = postInfo
            if (postInfo != null && replyInfo != null && rankInfo != null) {
                PostTrackUtils.trackRankEntryExpose(
                    sourcePage,
                    postInfo,
                    replyInfo!!.getMid(),
                    rankInfo.classId,
                    statCustomParams,
                    this.pageFrom
                )
            }
        }
    }

    /**
     * Order matters here: the user fields and flags are reset before refreshUserInfo() so the text
     * is rebuilt for the new reply, and the watcher is bound afterwards under the new userId.
     */
    fun bind(
        postInfo: PostInfo?,
        replyInfo: ReplyInfo,
        sourcePage: String?
    ) {
        this.postInfo = postInfo
        this.replyInfo = replyInfo
        userId = replyInfo.getUserId()
        nickname = replyInfo.getNickname()
        userPhoto = replyInfo.getUserPhoto()
        // Clearing the last-rendered values together with contentDirty guarantees a rebuild even
        // when two replies share a nickname and photo.
        lastUserId = null
        lastUserPhoto = null
        contentDirty = true
        this.sourcePage = sourcePage

        pendingExposure = true

        // A ranked reply uses the 63dp hot icon next to the rank title; an unranked one uses the
        // 47dp round icon with the title hidden.
        val rankInfo = replyInfo.getHitRank()
        if (rankInfo != null) {
            pendingRankExposure = true
            rankTitle.visibility = VISIBLE
            rankTitle.text = rankInfo.title
            hotIcon.setImageResource(R.drawable.post_hot_reply_icon)
            val lp = hotIcon.layoutParams
            lp.width = DensityUtils.dpToPx(context, 63f)
            hotIcon.setLayoutParams(lp)
        } else {
            rankTitle.visibility = GONE
            hotIcon.setImageResource(R.drawable.post_hot_reply_icon_round)
            val lp = hotIcon.layoutParams
            lp.width = DensityUtils.dpToPx(context, 47f)
            hotIcon.setLayoutParams(lp)
        }

        refreshUserInfo()
        bindViewWatcher(userId, this)

        // 绑定引用图片
        val imageInfo: ImageInfo? = replyInfo.getImageInfo()
        // The image shows only when a thumbnail URL exists; a tap opens the full ImageInfo in the
        // gallery.
        if (imageInfo != null && !TextUtils.isEmpty(imageInfo.thumbnailUrl)) {
            commentImage.visibility = VISIBLE
            commentImage.setImageUrl(imageInfo.thumbnailUrl)
            commentImage.setRadius(8)
        } else {
            commentImage.visibility = GONE
        }

        // 绑定点赞按钮
        val praiseRequester = CommentLikeAction(replyInfo)
        praiseRequester.setPostInfo(postInfo)
        praiseRequester.setPageName(sourcePage)
        praiseRequester.setEventName("hot_comment_like_clk")
        praiseView.praiseRequester = praiseRequester
        praiseView.refreshPraiseView()

        // 控制点赞按钮显隐
        if (ConfigReader.getBoolean("isHotReplyShowPraise", true)) {
            praiseView.visibility = VISIBLE
        } else {
            praiseView.visibility = GONE
        }
    }
}
