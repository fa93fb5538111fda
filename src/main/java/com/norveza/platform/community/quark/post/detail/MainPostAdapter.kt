/*
 * Shows one post on a detail page as a RecyclerView list of rows. setPostInfo stores the post and
 * calls rebuildItems, which turns it into an ordered list of ListItem rows keyed by integer view
 * types. rebuildItems then diffs that list against the current one with DiffUtil and dispatches
 * the changes. onCreateViewHolder looks the view type up in holderFactories, whose lambdas build
 * and lay out a widget and wrap it in a PostViewHolder. Each bind hands the holder the shared
 * postInfo plus that row's data and then resets its state. setActivityTips, setShowTopic and
 * setShowCircle only take effect at the next rebuild, so call them before setPostInfo.
 */
package com.norveza.platform.community.quark.post.detail

import android.content.Context
import android.text.TextUtils
import android.util.SparseArray
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bravadex.android.templates.data.Books
import com.bririlin.browser.R
import com.norveza.platform.community.quark.home.HomeSwitch
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.content.CompositeContent
import com.norveza.platform.community.quark.post.content.ImageElement
import com.norveza.platform.community.quark.post.content.createRichContent
import com.norveza.platform.community.quark.post.detail.widget.ImageGalleryLayout
import com.norveza.platform.community.quark.post.post.PostCardConfig
import com.norveza.platform.community.quark.post.post.widget.ActivityTipsView
import com.norveza.platform.community.quark.post.post.widget.BookScoreView
import com.norveza.platform.community.quark.post.post.widget.CircleTitleView
import com.norveza.platform.community.quark.post.post.widget.CitedWorkView
import com.norveza.platform.community.quark.post.post.widget.MultiImageView
import com.norveza.platform.community.quark.post.post.widget.PostDetailBookItemView
import com.norveza.platform.community.quark.post.post.widget.PostItemAttr
import com.norveza.platform.community.quark.post.post.widget.PostItemTopTopicView
import com.norveza.platform.community.quark.post.post.widget.PostRankView
import com.norveza.platform.community.quark.post.post.widget.PostRejectView
import com.norveza.platform.community.quark.post.post.widget.PostTitleView
import com.norveza.platform.community.quark.post.post.widget.QkUserHeaderView
import com.norveza.platform.community.quark.post.widget.CommunicationImageView
import com.norveza.platform.community.quark.post.widget.PostDetailActivityView
import com.norveza.platform.community.quark.post.widget.RichImageView
import com.norveza.platform.community.quark.post.widget.TimeAndHelpView
import com.norveza.platform.community.quark.topic.data.ActivityInfo
import com.norveza.platform.community.quark.utils.getDisplayWidth
import com.norveza.platform.community.quark.utils.openImageGallery
import com.norveza.platform.framework.util.DpUtils
import teldetro.ViewInflater
import app.community.style.CommunityStyle

/**
 * Holds a single post, not a list of posts; the rows are slices of that one PostInfo, and every
 * holder receives the whole post on each bind.
 */
class MainPostAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Built once per adapter and handed to CompositeContent.buildText during every rebuild, so
     * text rows share this instance and its MainPostLinkHandler callback.
     */
    private val postItemAttr = PostItemAttr(context).apply {
        callback = MainPostLinkHandler(this@MainPostAdapter)
    }

    /**
     * The rows currently shown. Only rebuildItems replaces them, and only after the diff against
     * the old contents has been computed.
     */
    private val items: ArrayList<ListItem> = arrayListOf()

    /**
     * Every bind reads this. Only code in this class can assign it, which in practice means
     * through setPostInfo.
     */
    internal var postInfo: PostInfo? = null
        private set
    /**
     * Held here until setPostInfo copies it onto the post; rebuildItems reads info.activityTips,
     * not this field.
     */
    private var activityTips: ActivityInfo? = null

    /**
     * Read only inside rebuildItems, so changing either flag shows nothing until the next rebuild.
     */
    private var showTopic = true
    private var showCircle = true

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The type doubles as the key into holderFactories, so each type emitted by rebuildItems needs
     * a factory there.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].type
    }

    /**
     * Adapter position of the first book row (type 12), or -1 when the post has no books.
     */
    fun findBookIndex(): Int {
        return items.indexOfFirst { it.type == 12 }
    }

    /**
     * Returns -1 in gallery mode, because rebuildItems leaves out the header row (type 2) when the
     * image gallery is shown.
     */
    fun findUserHeaderIndex(): Int {
        return items.indexOfFirst { it.type == 2 }
    }

    fun getPostInfo(): PostInfo? {
        return postInfo
    }

    fun setActivityTips(info: ActivityInfo?) {
        activityTips = info
    }

    /**
     * Copies the pending tips onto the post even when they are null, so a null here clears any
     * tips the post already had. If info is null it is stored, but rebuildItems returns early and
     * the old rows stay.
     */
    fun setPostInfo(info: PostInfo?) {
        postInfo = info
        info?.activityTips = activityTips
        rebuildItems()
    }

    fun setShowCircle(show: Boolean) {
        showCircle = show
    }

    fun setShowTopic(show: Boolean) {
        showTopic = show
    }

    /**
     * Gallery mode needs the style check, at least one image, and a post that is neither a book
     * comment nor rich text. When it is on, the gallery row replaces the reject placeholder, the
     * user header and the single or multi image rows.
     */
    fun shouldShowImageGallery(): Boolean {
        val info = postInfo ?: return false
        return CommunityStyle.isGalleryStyle(4) &&
                info.imageCount > 0 &&
                !info.isBookCommentTypePost() &&
                !info.isRichTextTypePost()
    }

    /**
     * Row order: gallery or (reject placeholder, header), score, topic, title, content pieces with
     * spacers, cited work, activity, images, books, circle, rank, tips, date, trailing
     * placeholder. The date and placeholder rows are always added, so a non-null post never gives
     * an empty list.
     */
    fun rebuildItems() {
        val info = postInfo ?: return

        val newItems = arrayListOf<ListItem>()
        val hasImageGallery = shouldShowImageGallery()

        // The gallery row comes first, so in gallery mode the images sit above everything else.
        if (hasImageGallery) {
            newItems.add(
                ListItem(
                    18,
                    ImageGroup(info.status, info.imgList)
                )
            )
        }
        //被驳回的空数据占位
        if (!hasImageGallery && info.isSelf && info.status == 3) {
            // A placeholder for the author's own post with status 3. Its data is null, so the
            // holder works only from the post itself.
            newItems.add(ListItem(1, null))
        }

        // 用户信息
        if (!hasImageGallery) {
            newItems.add(
                ListItem(
                    2,
                    PostPosition(info.isSelf, info.followStatus, info)
                )
            )
        }

        // 评分
        if (info.isBookCommentTypePost() && info.scoreInt > 0) {
            // Packed into one '#'-joined string; for example scoreInt 4 and readTime 120 give
            // "4#120". Posts with a score of 0 or less get no score row.
            newItems.add(
                ListItem(
                    3,
                    "${info.scoreInt}#${info.readTime}"
                )
            )
        }

        // 话题
        val topic = info.firstTopic
        // Needs both the showTopic flag and a first topic. A topic with id 7 and title "Books"
        // becomes "7#Books".
        if (showTopic && topic != null) {
            newItems.add(
                ListItem(
                    4,
                    "${topic.topicId}#${topic.topicTitle}"
                )
            )
        }

        // 标题
        if (!TextUtils.isEmpty(info.title)) {
            newItems.add(ListItem(5, info.title))
        }

        // 内容
        var textIndex = 0
        // Text and image pieces are counted separately. For text, image, text the text rows get
        // indices 0 and 1 and the image row gets 0.
        var imageIndex = 0
        createRichContent(info).forEachIndexed { index, content ->
            if (index != 0) {
                // A spacer goes in front of every piece except the first, tagged with the overall
                // piece index. Three pieces give text, spacer(1), image, spacer(2), text.
                newItems.add(ListItem(17, TaggedValue(index, null)))
            }
            when (content) {
                is CompositeContent -> {
                    // buildText must run before content.text is read, because that is where
                    // postItemAttr's formatting and link callback are applied.
                    content.buildText(postItemAttr)
                    newItems.add(
                        ListItem(
                            type = 6,
                            data = TaggedValue(textIndex, content.text)
                        )
                    )
                    textIndex++
                }

                is ImageElement -> {
                    newItems.add(
                        ListItem(
                            type = 7,
                            data = TaggedValue(imageIndex, content.image)
                        )
                    )
                    imageIndex++
                }

                else -> Unit
            }
        }

        // 书籍卡片
        info.citedWork?.let {
            // The cited-work card is added only when postType is 2, even if citedWork is set.
            if (info.postType == 2) {
                newItems.add(
                    ListItem(
                        8,
                        "${it.bookName}#${it.authorName}"
                    )
                )
            }
        }

        info.activityInfo?.let { a ->
            newItems.add(ListItem(9, a))
        }

        // 图片
        if (!hasImageGallery) {
            // Rich-text posts carry their images inline as type 7 rows, so they get no separate
            // image row here.
            if (info.imageCount > 0 && !info.isRichTextTypePost()) {
                if (info.imageCount == 1) {
                    // One image gives a type 10 row holding the first list entry, which is null if
                    // imgList is null or empty; two or more images give one type 11 row holding
                    // the whole list.
                    newItems.add(ListItem(10, info.imgList?.getOrNull(0)))
                } else {
                    newItems.add(ListItem(11, info.imgList))
                }
            }
        }

        // 书籍（书评）
        val bookList = info.bookList
        // True if any book has non-empty readingNotes. The same flag goes to every book row, so
        // all rows can lay out the same way.
        val hasBookNotes = bookList?.firstOrNull { !it.readingNotes.isNullOrEmpty() } != null
        var lastBook: Books? = null
        // Each row gets its own index, the book, and the previous book. Books A, B, C give (0, A,
        // null), (1, B, A), (2, C, B).
        bookList?.forEachIndexed { index, books ->
            newItems.add(
                ListItem(
                    type = 12,
                    data = TaggedValue(
                        index,
                        BookItemData(books, hasBookNotes, lastBook)
                    )
                )
            )
            lastBook = books
        }

        // 圈子
        info.circleInfo?.let {
            // The circle row also needs the global switch and the showCircle flag; "id#name" is
            // packed the same way as the topic.
            if (HomeSwitch.isCircleEnabled() && showCircle) {
                newItems.add(
                    ListItem(
                        13,
                        "${it.circleId}#${it.name}"
                    )
                )
            }
        }

        // 命中榜单
        info.hitRank?.let {
            newItems.add(ListItem(14, it))
        }

        // 活动信息提示
        info.activityTips?.let {
            // These tips are the ones setPostInfo copied from activityTips, not data loaded with
            // the post.
            newItems.add(ListItem(19, it))
        }

        // 日期
        newItems.add(
            ListItem(
                15,
                "${info.pubTime}#${info.availableScope}#${info.savedBookShortageNum}"
            )
        )

        // 占位
        newItems.add(ListItem(16, null))

        // 更新数据集
        val diffResult = DiffUtil.calculateDiff(ItemDiffCallback(items, newItems))
        items.clear()
        items.addAll(newItems)
        diffResult.dispatchUpdatesTo(this)
    }

    /**
     * Opens the full-screen gallery at the given index of the post's image list; does nothing
     * while no post is set. The gallery row's click handler calls this.
     */
    fun previewImage(position: Int) {
        val info = postInfo
        if (info != null) {
            openImageGallery(info.imgList, position, true, info, null, null)
        }
    }

    /**
     * Full bind. The holder gets the post plus this row's data, then resetState. If no post is set
     * the holder is left as it was.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder comes from holderFactories, so each is a PostViewHolder.
        holder as PostViewHolder
        val info = postInfo
        if (info != null) {
            System.currentTimeMillis()
            holder.bind(info, items[position].data)
            holder.resetState()
        }
    }

    /**
     * Maps each view type to a lambda that builds the widget, sets its layout params in pixels
     * through DpUtils, and wraps it in a holder. It has an entry for every type rebuildItems emits
     * (1 to 19), and a new row type needs a matching put here.
     */
    private val holderFactories = SparseArray<(Context, MainPostAdapter) -> PostViewHolder>().apply {
        // 驳回提示
        put(1) { context, adapter ->
            val view = PostRejectView(context)
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpUtils.dip2px(40))
            view.setPadding(DpUtils.dip2px(20f), 0, DpUtils.dip2px(20f), 0)
            // Clicks anywhere on the reject tip are handled by PostActionClickListener for this
            // adapter.
            view.setOnClickListener(PostActionClickListener(adapter))
            EmptyHolder(view)
        }
        // 用户信息
        put(2) { context, adapter ->
            val view = QkUserHeaderView(context)
            view.setShowTime(false)
            view.setRightMargin(DpUtils.dip2px(20))
            view.setMiddleLinePosition(DpUtils.dip2px(8))
            view.setFollowViewSize(DpUtils.dip2px(26))
            view.setDecoImageLayout(DpUtils.dip2px(78), DpUtils.dip2px(45), 0)
            view.setFollowStyle(1)
            view.avatarImage.setViewSizes(DpUtils.dip2px(56), DpUtils.dip2px(40))
            // The header is a fixed 64dp tall with a 12dp left inset, narrower than the 20dp used
            // by most other rows.
            val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpUtils.dip2px(64))
            params.leftMargin = DpUtils.dip2px(12)
            view.layoutParams = params
            view.setStatPage("page_post")
            view.setInCircleDetail(false)
            view.setShowIllegalFeedBackEntry(false)
            UserHeaderViewHolder(view, adapter)
        }
        // 书籍评分
        put(3) { context, adapter ->
            val view = BookScoreView(context)
            val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.leftMargin = DpUtils.dip2px(20f)
            params.rightMargin = DpUtils.dip2px(20f)
            params.bottomMargin = DpUtils.dip2px(8)
            view.layoutParams = params
            ScoreHolder(view, adapter)
        }
        // 帖子话题
        put(4) { context, adapter ->
            val view = PostItemTopTopicView(context)
            val tagHeight = DpUtils.dip2px(28)
            view.setTopicTagMaxHeight(tagHeight)
            view.setDetailPage(true)
            view.setStatPage("page_post")
            view.setPageFrom(4)
            val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, tagHeight)
            params.leftMargin = DpUtils.dip2px(20f)
            params.rightMargin = DpUtils.dip2px(20f)
            params.bottomMargin = DpUtils.dip2px(8)
            view.layoutParams = params
            PostTopTopicViewHolder(view, adapter)
        }
        // 标题
        put(5) { context, adapter ->
            val view = PostTitleView(context)
            // Fake bold on the paint, with no line limit, so the ellipsize setting only matters if
            // the limit is lowered later.
            view.paint.isFakeBoldText = true
            view.ellipsize = TextUtils.TruncateAt.END
            view.setHeaderOwner("user")
            view.maxLines = Int.MAX_VALUE
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.dip2px(16).toFloat())
            view.setLineSpacing(DpUtils.dip2px(2).toFloat(), 1.0f)
            view.setStatPage("page_post")
            val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.leftMargin = DpUtils.dip2px(20f)
            params.rightMargin = DpUtils.dip2px(20f)
            params.bottomMargin = DpUtils.dip2px(8)
            view.layoutParams = params
            PostTitleViewHolder(view, adapter)
        }
        // 文本内容
        put(6) { context, adapter ->
            TextPostHolder(FrameLayout(context), adapter)
        }
        // 图片
        put(7) { context, adapter ->
            val view = RichImageView(context)
            // The listener receives the view as well as the adapter, so the click can be tied to
            // this particular image view.
            view.setOnClickListener(ImageTagClickListener(adapter, view))
            view.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            ImageHolder(view, adapter)
        }
        // 间距
        put(17) { context, _ ->
            val view = View(context)
            // A spacer 12dp tall that goes between content pieces; its holder needs no adapter.
            view.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpUtils.dip2px(12))
            SimpleHolder(view)
        }
        // 书籍卡片
        put(8) { context, adapter ->
            val view = CitedWorkView(context)
            view.enableTextSelection()
            view.setHeaderOwner("user")
            view.setStatPage("page_post")
            val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.leftMargin = DpUtils.dip2px(20f)
            params.rightMargin = DpUtils.dip2px(20f)
            params.topMargin = DpUtils.dip2px(16)
            view.layoutParams = params
            CitedWorkHolder(view, adapter)
        }
        // 活动
        put(9) { context, adapter ->
            val view = PostDetailActivityView(context)
            view.setStatPage("page_post")
            val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.leftMargin = DpUtils.dip2px(20f)
            params.rightMargin = DpUtils.dip2px(20f)
            params.topMargin = DpUtils.dip2px(12)
            view.layoutParams = params
            ActivityViewHolder(view, adapter)
        }
        // 单图
        put(10) { context, adapter ->
            val view = CommunicationImageView(context)
            view.setFitRectangleShape(true)
            view.setOnClickListener(PostRefreshClickListener(adapter))
            // A single image is shown in a fixed 100 by 100 dp box.
            val params = ViewGroup.MarginLayoutParams(DpUtils.dip2px(100f), DpUtils.dip2px(100f))
            params.leftMargin = DpUtils.dip2px(20f)
            params.rightMargin = DpUtils.dip2px(20f)
            params.topMargin = DpUtils.dip2px(12)
            view.layoutParams = params
            ImageHolder2(view, adapter)
        }
        // 多图
        put(11) { context, adapter ->
            val view = MultiImageView(context)
            view.setShowAllImage(true)
            view.setBrowseImageCallback(PostImageClickListener(adapter, context))
            // The width is the screen width minus the two 20dp side margins. The height is
            // computed once, when the holder is created, from the post's image count at that
            // moment (0 if no post is set).
            val width = getDisplayWidth(context) - DpUtils.dip2px(40)
            val height = view.calculateHeight(width, adapter.getPostInfo()?.imageCount ?: 0)
            val params = ViewGroup.MarginLayoutParams(width, height)
            params.leftMargin = DpUtils.dip2px(20f)
            params.rightMargin = DpUtils.dip2px(20f)
            params.topMargin = DpUtils.dip2px(12)
            view.layoutParams = params
            MultiImageViewHolder(view, adapter)
        }
        // 书籍
        put(12) { context, adapter ->
            val view = ViewInflater.instance.inflate(context, null, R.layout.qk_community_postinfo_bookitem) as PostDetailBookItemView
            view.setPageFrom(4)
            view.setHeaderOwner("user")
            view.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            BookItemHolder(view, adapter)
        }
        // 圈子
        put(13) { context, adapter ->
            val view = CircleTitleView(context)
            view.setHeaderOwner("user")
            view.setStatPage("page_post")
            val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DpUtils.dip2px(24))
            params.leftMargin = DpUtils.dip2px(20f)
            params.rightMargin = DpUtils.dip2px(20f)
            params.topMargin = DpUtils.dip2px(16)
            view.layoutParams = params
            CircleTitleHolder(view, adapter)
        }
        // 榜单
        put(14) { context, adapter ->
            val view = PostRankView(context)
            view.pageFrom = 4
            view.statPage = "page_post"
            val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DpUtils.dip2px(24))
            params.leftMargin = DpUtils.dip2px(20f)
            params.rightMargin = DpUtils.dip2px(20f)
            params.topMargin = DpUtils.dip2px(8)
            view.layoutParams = params
            RankHolder(view, adapter)
        }
        // 日期与帮助
        put(15) { context, adapter ->
            val view = TimeAndHelpView(context)
            val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.leftMargin = DpUtils.dip2px(20f)
            params.rightMargin = DpUtils.dip2px(20f)
            params.topMargin = DpUtils.dip2px(16)
            view.layoutParams = params
            TimeAndHelpHolder(view, adapter)
        }
        // 背景
        put(16) { context, adapter ->
            val view = View(context)
            val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpUtils.dip2px(8))
            params.topMargin = DpUtils.dip2px(16)
            view.layoutParams = params
            BackgroundHolder(view, adapter)
        }
        // 图片聚合view
        put(18) { context, adapter ->
            val layout = ImageGalleryLayout(context)
            // Taps on gallery images go to previewImage, which opens the gallery at the tapped
            // index.
            layout.onImageClick = { position -> adapter.previewImage(position) }
            val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.bottomMargin = DpUtils.dip2px(12)
            layout.layoutParams = params
            ImageGalleryHolder(layout, adapter)
        }
        put(19) { context, adapter ->
            val view = ActivityTipsView(context)
            val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpUtils.dip2px(40))
            params.topMargin = DpUtils.dip2px(12)
            params.leftMargin = DpUtils.dip2px(20f)
            params.rightMargin = DpUtils.dip2px(20f)
            view.layoutParams = params
            // The same page value 4 and stat page "page_post" used by the other rows are passed
            // here as a PostCardConfig.
            view.buildParam = PostCardConfig(context, 4, "page_post")
            ActivityTipsViewHolder(view, adapter)
        }
    }

    /**
     * Looks up the factory for the view type, builds the holder with the parent's context, and
     * resets its state before RecyclerView first binds it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        System.currentTimeMillis()
        val factory = holderFactories[viewType]
        val holder = factory(parent.context, this)
        holder.resetState()
        return holder
    }

    /**
     * If the payloads include the object from SharedLock.getLock(), the holder is only reset and
     * its data is not rebound. Any other payloads, or none, fall back to the full two-argument
     * bind through super.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        holder as PostViewHolder
        if (payloads.contains(SharedLock.getLock())) {
            holder.resetState()
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }
}
