/*
 * A floating bubble that invites the reader to comment on a book shown inside a post. It has a
 * title and a horizontal list of suggestions fed through CommentGuideAdapter. positionBubble
 * places the bubble above the book inside the post card, scales it in, and then starts the Lottie
 * icon and an auto-close countdown. That countdown is a single Runnable posted on this view:
 * touches pause and restart it, and detaching cancels it. When it fires, or the close icon is
 * tapped, the owner's closeGuideView callback runs.
 */
package com.norveza.platform.community.quark.post.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.bravadex.android.templates.data.Books
import com.bririlin.browser.R
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.framework.util.DpUtils
import com.norveza.platform.skin.SkinHelper
import config.NovelConfigReader
import loader.ImageLoader
import locator.ServiceLocator
import stat.StatService
import kotlin.math.max

class BookCommentGuideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    // 书籍信息
    internal var bookInfo: Books? = null

    // 贴子信息
    internal var postInfo: PostInfo? = null

    // 统计信息
    internal var statPage: String? = null
    /**
     * Copied into the exposure event's params in positionBubble, where post_id and book_name
     * overwrite keys of the same name.
     */
    internal var statCustomParams: Map<String, String>? = null

    internal val icon: LottieAnimationView
    private val background: View
    private val titleView: TextView
    private val bottomArrow: View

    private val contentAdapter: CommentGuideAdapter

    init {
        isClickable = true
        inflate(context, R.layout.post_book_comment_guide_view, this)

        icon = findViewById(R.id.icon)
        background = findViewById(R.id.background)

        titleView = findViewById(R.id.title)
        val closeView = findViewById<ImageView>(R.id.close)
        val contentListView = findViewById<RecyclerView>(R.id.content_list)
        bottomArrow = findViewById(R.id.bottom_arrow)

        // Calls whatever closeGuideView holds at click time, so the callback can be assigned after
        // construction.
        closeView.setOnClickListener {
            closeGuideView()
        }

        contentListView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        contentAdapter = CommentGuideAdapter(this)
        contentListView.adapter = contentAdapter
        contentListView.addItemDecoration(BookCommentGuideViewItemDecoration())

        refreshContent()
    }

    /**
     * A press cancels the pending auto-close, and a release or cancel starts a new countdown.
     * Parents are asked not to intercept, so they do not take over gestures such as swipes in the
     * horizontal list.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            hideBubble()
        } else if (ev?.action == MotionEvent.ACTION_UP || ev?.action == MotionEvent.ACTION_CANCEL) {
            showBubbleDelayed()
        }
        requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Posted by showBubbleDelayed and removed by hideBubble. When it runs, the bubble closes
     * through the owner's callback.
     */
    private val hideBubbleRunnable = Runnable {
        closeGuideView()
    }

    // 关闭回调
    var closeGuideView: () -> Unit = {}

    /**
     * Only cancels the pending auto-close and leaves visibility unchanged.
     */
    internal fun hideBubble() {
        removeCallbacks(hideBubbleRunnable)
    }

    /**
     * Takes the bubble off screen while a tapped suggestion is being sent: its animation and its
     * auto-close countdown stop. restoreGuideView brings it back, closeGuideView ends it.
     */
    internal fun clearFloatAnimView() {
        hideBubble()
        icon.cancelAnimation()
        visibility = View.GONE
    }

    /** Shows the bubble again after a send that did not go through, with a new countdown. */
    internal fun restoreGuideView() {
        visibility = View.VISIBLE
        icon.playAnimation()
        showBubbleDelayed()
    }

    internal fun showBubbleDelayed() {
        // The config value is in seconds, so the default 5 gives 5000 ms.
        val configTime = NovelConfigReader.getInt("bookCommentBubbleShowTime", 5) * 1000
        postDelayed(hideBubbleRunnable, configTime.toLong())
    }

    /**
     * Drops the pending close so it cannot fire after the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        hideBubble()
    }

    /**
     * bookView must be a descendant of postCard, because its left and top are summed up the parent
     * chain until postCard. uiX and uiY are therefore offsets relative to the card.
     */
    internal fun positionBubble(postCard: View, bookView: View) {
        // 计算书籍在贴子中的位置
        var uiX = 0
        var uiY = 0
        var child = bookView
        while (child != postCard) {
            uiX += child.left
            uiY += child.top
            child = child.parent as View
        }

        val bubbleHeight = DpUtils.dp(102)
        val bubbleMargin = DpUtils.dp(36)
        // 气泡的位置
        val bubbleLayoutParams = (layoutParams as MarginLayoutParams).apply {
            // The bubble's bottom sits 16 dp below the book's top. With uiY = 200 px at density 1,
            // topMargin = 200 + 16 − 102 = 114. It never goes above the card's top (0).
            topMargin = max(uiY + DpUtils.dp(16) - bubbleHeight, 0)
            layoutParams = this
        }

        // 计算箭头的位置
        val arrowLayoutParams = (bottomArrow.layoutParams as MarginLayoutParams).apply {
            // Centres the 36 dp arrow under the book while keeping it 12 dp in from both card
            // edges. For uiX = 40 and a book width of 100 at density 1, leftMargin = 40 + (100 −
            // 36) / 2 = 72.
            leftMargin = (uiX + (bookView.width - bubbleMargin) / 2).coerceIn(DpUtils.dp(12f), postCard.width - DpUtils.dp(12f) - bubbleMargin)
            bottomArrow.layoutParams = this
        }
        // 执行动画
        val animation = ScaleAnimation(
            0f, 1f, 0f, 1f,
            (arrowLayoutParams.leftMargin + bubbleMargin / 2).toFloat(),
            bubbleHeight.toFloat() - DpUtils.dp(11)
        ).apply {
            duration = 300
        }
        this.startAnimation(animation)

        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(a: Animation?) {}
            override fun onAnimationRepeat(a: Animation?) {}
            // The Lottie icon loads and the auto-close countdown starts only after the bubble has
            // fully grown.
            override fun onAnimationEnd(a: Animation?) {
                ImageLoader.load(context, "https://images.example/novel/book_comment_guide_lottie1.json")
                    .addListener { composition ->
                        icon.setComposition(composition)
                        icon.playAnimation()
                    }
                showBubbleDelayed()
            }
        })

        // Exposure is reported only when postInfo is set. page serves as both page arguments and
        // as the event prefix, so page "detail" sends "detail_comment_guide_bubble_expose".
        postInfo?.let { post ->
            val page = statPage
            val bookName = bookInfo?.bookName
            val params = statCustomParams?.let { HashMap<String, String?>(it) } ?: HashMap()
            params["post_id"] = post.postId
            params["book_name"] = bookName

            ServiceLocator.get(StatService::class.java).sendExpose(
                page,
                page,
                "${page}_comment_guide_bubble_expose",
                params
            )
        }
    }

    /**
     * Replaces the title and the list of suggestions.
     */
    internal fun setContent(title: String, contentList: List<String>) {
        titleView.text = title
        contentAdapter.replaceContents(contentList)
    }

    /**
     * Redraws the list and hides the bubble background in night mode. It also runs once from init.
     */
    internal fun refreshContent() {
        contentAdapter.notifyDataSetChanged()
        // 气泡背景在黑夜模式下不支持
        background.visibility = if (SkinHelper.isNightMode(context)) View.GONE else View.VISIBLE
    }
}
