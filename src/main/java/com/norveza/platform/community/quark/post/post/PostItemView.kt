package com.norveza.platform.community.quark.post.post

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.community.style.PostTrackUtils
import app.image.EmojiAddPopup
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.post.widget.BookActionCallback
import com.norveza.platform.community.quark.post.post.widget.MultiImageView
import com.norveza.platform.community.quark.post.post.widget.QkUserHeaderView
import com.norveza.platform.community.quark.post.widget.BookCommentGuideView
import com.norveza.platform.community.quark.post.widget.BrowserImageTextView
import com.norveza.platform.community.quark.publish.post.page.widgets.selectbook.BookItemView
import com.norveza.platform.community.quark.utils.openImageGallery
import com.norveza.platform.community.quark.utils.openPostDetail
import com.norveza.platform.framework.util.DpUtils
import com.norveza.platform.skin.SkinHelper

/**
 * 帖子卡片: the author header, the text, the images and the post's first book, one under the
 * other. A tap on the card (or on its text) opens the post detail; a tap on an image opens the
 * gallery at it, a long press on the text offers the first image as an emoji.
 */
class PostItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** The bound post; null until bindPostData runs. */
    @JvmField
    var postInfo: PostInfo? = null

    @JvmField
    var buildParam: PostCardConfig? = null

    @JvmField
    var singleBookItem: BookItemView

    /** Source reported with the book's click (who owns the page the card is in). */
    @JvmField
    var headerOwner: String? = null

    @JvmField
    var moduleName: String? = null

    /** The bound state's extra params, sent with every stat of the card. */
    @JvmField
    var statCustomParams: Map<String, String>? = null

    @JvmField
    var bookActionCallback: BookActionCallback? = null

    private var postItemState: PostItemState? = null
    private val headerView: QkUserHeaderView
    private val contentView: BrowserImageTextView
    private val imageView: MultiImageView
    private var guideView: BookCommentGuideView? = null

    /** Holds the card's parts one under the other; the book bubble is laid over it. */
    private val body = LinearLayout(context)

    init {
        body.orientation = LinearLayout.VERTICAL
        val padding = DpUtils.dpToPx(12f)
        body.setPadding(padding, padding, padding, padding)
        addView(body, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        headerView = QkUserHeaderView(context)
        body.addView(headerView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        contentView = BrowserImageTextView(context)
        contentView.setOnBrowseImageListener(ImageTextBrowseListener(this))
        contentView.setOnClickListener(PostItemClickForwarder(this))
        contentView.setOnLongClickListener(EmojiLongClickListener(this))
        body.addView(contentView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = DpUtils.dpToPx(8f)
        })

        imageView = MultiImageView(context)
        imageView.setBrowseImageCallback(MultiImageClickListener(this))
        body.addView(imageView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = DpUtils.dpToPx(8f)
        })

        singleBookItem = BookItemView(context)
        singleBookItem.setOnClickListener(BookClickListener(this))
        body.addView(singleBookItem, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = DpUtils.dpToPx(8f)
        })

        setOnClickListener {
            val post = postInfo ?: return@setOnClickListener
            openPostDetail(post.postId, post, pageFrom = buildParam?.sceneType ?: 0)
        }
    }

    fun setBuildParam(config: PostCardConfig?) {
        buildParam = config
        headerView.setStatPage(config?.statPage)
        headerView.setActionCallback(config?.listener)
        imageView.setShowAllImage(config?.isDetailScene() == true)
    }

    fun setPostItemState(state: PostItemState) {
        bindPostData(state)
    }

    fun bind(state: PostItemState) {
        bindPostData(state)
    }

    fun bindPostData(state: PostItemState) {
        postItemState = state
        val post = state.postInfo
        postInfo = post
        statCustomParams = state.extraParams
        guideView?.let { removeView(it) }
        guideView = null

        headerView.setStatParams(state.extraParams)
        headerView.setPostInfo(post)
        contentView.bindContent(post.content ?: "", post.imgList, post, null, null)
        imageView.setPostInfo(post)
        imageView.visibility = if (post.imageCount > 0) VISIBLE else GONE
        val book = post.firstBook
        if (book != null) {
            singleBookItem.setBookInfo(book)
            singleBookItem.visibility = VISIBLE
        } else {
            singleBookItem.visibility = GONE
        }
    }

    /** Reports the card as seen: its author header and, once per book, its book. */
    fun onViewExpose() {
        val post = postInfo ?: return
        headerView.reportExposure()
        val book = post.firstBook ?: return
        PostTrackUtils.trackBookExpose(post, book, buildParam?.statPage, headerOwner, moduleName, statCustomParams)
    }

    /** Opens the gallery on the post's images at position. */
    fun browseImage(position: Int) {
        val post = postInfo ?: return
        openImageGallery(post.imgList, position, postInfo = post)
    }

    /** Offers the post's image at position to be saved as an emoji. */
    fun showAddEmojiPop(position: Int) {
        val images = postInfo?.imgList
        if (images.isNullOrEmpty() || position !in images.indices) {
            return
        }
        val activity = SkinHelper.findActivity(context) ?: return
        EmojiAddPopup.showAddPopup(activity, contentView, ImageReportAction(images[position]))
    }

    /**
     * Shows the book-comment bubble over the post's book while the book is on screen. A card
     * shows at most one; closing it removes it from the card.
     */
    fun checkShowBookCommentGuide() {
        val post = postInfo ?: return
        val book = post.firstBook ?: return
        if (guideView != null || singleBookItem.visibility != VISIBLE || !PostTrackUtils.isViewVisible(singleBookItem, 1f)) {
            return
        }
        val guide = BookCommentGuideView(context)
        guide.bookInfo = book
        guide.postInfo = post
        guide.statPage = buildParam?.statPage
        guide.statCustomParams = statCustomParams
        guide.closeGuideView = BookCommentGuideRemover(guide, this)
        guideView = guide
        addView(guide, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        guide.post { guide.positionBubble(this, singleBookItem) }
    }

    override fun removeView(view: View?) {
        if (view === guideView) {
            guideView = null
        }
        super.removeView(view)
    }

    fun onResume() {
        guideView?.showBubbleDelayed()
    }

    fun onPause() {
        guideView?.hideBubble()
    }

    fun onPagePause() {
        onPause()
    }

    /** Drops the bound post and any bubble before the card is reused. */
    fun recycle() {
        guideView?.let { removeView(it) }
        postItemState = null
        postInfo = null
    }
}
