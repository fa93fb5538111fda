/*
 * Shows a card in the community feed that can be closed and pages through the user's unpublished
 * post drafts, each card reopening its draft. onCreate sets the first visibility from the stored
 * hasRemoveDraft flag and PostDraftManager.hasUserDraft, wires the pager and close button, and
 * schedules an early exposure report. setTemplateData then calls loadDrafts, which fetches drafts
 * through a DraftListCallback and fills DraftPagerAdapter. Closing the card and an empty result
 * both call DraftPostHelper.setDraftVisible(true), which loadDrafts treats as an exposure still
 * owed and reports once on the next non-empty load.
 */
package com.norveza.platform.community.quark.home.templates

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import b60.SkinAware
import com.bravadex.android.templates.ui.BaseTemplateView
import com.bririlin.browser.R
import com.norveza.platform.community.quark.home.CommunityDiscoveryFeedsRepository
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.publish.post.data.service.PostDraftManager
import com.norveza.platform.framework.util.ClickThrottle
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.framework.util.SharedPrefsUtil
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.emoji.EmojiTextView
import com.norveza.platform.widgets.viewpager.RecyclingPagerAdapter
import com.norveza.platform.widgets.viewpager.WrapContentHeightViewPager
import app.service.api.EventService
import app.service.api.TrackerService
import locator.ServiceLocator

class DraftTemplateView(context: Context) : BaseTemplateView<List<PostInfo>>(context) {

    /**
     * Assigned in onCreate; loadDrafts' callback and applySkin read these three fields.
     */
    private lateinit var viewPager: WrapContentHeightViewPager
    private lateinit var shadow: View
    private lateinit var draftAdapter: DraftPagerAdapter

    /**
     * With refresh false and the guide closed (hasRemoveDraft true) nothing is fetched and the
     * card keeps its current state; refresh true always fetches.
     */
    fun loadDrafts(refresh: Boolean) {
        val hasRemoved = SharedPrefsUtil.getBoolean2("draft_file", "hasRemoveDraft", false)
        if (refresh || !hasRemoved) {
            // 异步读取草稿后刷新列表
            val manager = PostDraftManager.getInstance()
            // The callback reads viewPager and draftAdapter, which are lateinit, so
            // onCreate must have run before it fires.
            val callback = PostDraftManager.DraftListCallback { dafts ->
                if (dafts.isEmpty()) {
                    // Hiding re-arms the exposure flag so that the next non-empty load reports an
                    // exposure again.
                    hide()
                    DraftPostHelper.setDraftVisible(true)
                } else {
                    // Finding drafts clears the closed flag, so onCreate shows the guide
                    // next time.
                    SharedPrefsUtil.putBoolean("draft_file", "hasRemoveDraft", false)
                    show()
                    // 上报曝光
                    if (DraftPostHelper.isDraftVisible()) {
                        val eventSPI = ServiceLocator.get(EventService::class.java)
                        eventSPI.trackExposure("page_community", "page_community", "page_community_post_draft_guide_expose", null)
                        DraftPostHelper.setDraftVisible(false)
                    }
                }
                // Runs for empty results too, so the pager count drops to zero.
                draftAdapter.setDraftData(dafts)
                // For example, one draft turns off parent touch handling and hides the shadow,
                // while three drafts turn it on and show the shadow.
                if (dafts.size == 1) {
                    viewPager.setParentTouchHandling(false)
                    shadow.visibility = View.GONE
                } else {
                    viewPager.setParentTouchHandling(true)
                    shadow.visibility = View.VISIBLE
                }
                draftAdapter.notifyDataSetChanged()
                // A refresh scrolls back to the first draft with animation, since the list may
                // have changed under the current page.
                if (refresh) {
                    viewPager.setCurrentItem(0, true)
                }
            }
            val trackerSPI = ServiceLocator.get(TrackerService::class.java)
            // The fetch is handed to TrackerService.postDelayed rather than run inline.
            trackerSPI.postDelayed({
                PostDraftManager.dispatchDrafts(manager, callback)
            })
        }
    }

    override fun onCreate(context: Context) {
        View.inflate(context, R.layout.qk_draft_container, wrapperView)
        // Starts hidden if the user closed the guide or PostDraftManager reports no user draft;
        // loadDrafts may show it later.
        if (SharedPrefsUtil.getBoolean2("draft_file", "hasRemoveDraft", false)
            || !PostDraftManager.getInstance().hasUserDraft()
        ) {
            hide()
        } else {
            show()
        }
        // view pager容器
        viewPager = findViewById(R.id.draft_viewpager)
        // The adapter starts empty and only loadDrafts fills it.
        draftAdapter = DraftPagerAdapter()
        viewPager.setAdapter(draftAdapter)

        // 关闭按钮
        val closeBtn = findViewById<ImageView>(R.id.draft_close_btn)
        closeBtn.setOnClickListener {
            if (!ClickThrottle.isFastClick()) return@setOnClickListener
            val eventService = ServiceLocator.get(EventService::class.java)
            eventService.trackClick("page_community", "page_community", "page_community_post_draft_guide_close_clk", null)
            // The flag set below keeps onCreate and loadDrafts(false) from showing the
            // guide until a refresh finds drafts.
            hide()
            // Re-arms the exposure so that a later refresh which finds drafts reports it again.
            DraftPostHelper.setDraftVisible(true)
            // 记录用户已关闭草稿引导
            SharedPrefsUtil.putBoolean("draft_file", "hasRemoveDraft", true)
        }
        // Assigned after the close button is wired; any callback or applySkin call that reads
        // shadow must come after this line.
        shadow = findViewById(R.id.draft_shadow)

        // When the guide is closed, only the exposure flag is armed. Otherwise drafts are fetched
        // and an exposure is reported if any exist while the feeds repository has not loaded feeds
        // yet. This path does not clear the visible flag.
        if (SharedPrefsUtil.getBoolean2("draft_file", "hasRemoveDraft", false)) {
            DraftPostHelper.setDraftVisible(true)
        } else {
            val callback = PostDraftManager.DraftListCallback { drafts ->
                if (drafts.size > 0) {
                    // Requires the container's repository to be a
                    // CommunityDiscoveryFeedsRepository; the cast throws otherwise.
                    val repository = container.repository as CommunityDiscoveryFeedsRepository
                    if (!repository.hasLoadedFeeds()) {
                        val eventService = ServiceLocator.get(EventService::class.java)
                        eventService.trackExposure("page_community", "page_community", "page_community_post_draft_guide_expose", null)
                    }
                }
            }
            val manager = PostDraftManager.getInstance()
            val trackerSPI = ServiceLocator.get(TrackerService::class.java)
            trackerSPI.postDelayed({
                PostDraftManager.dispatchDrafts(manager, callback)
            })
        }
    }

    /**
     * Ignores data and position; drafts come from PostDraftManager, not from the template data.
     */
    override fun setTemplateData(data: List<PostInfo>, position: Int) {
        loadDrafts(false)
        applySkin()
    }

    /**
     * The shadow gets a translucent grey with the first two radii 0 and the last two 8dp; dark
     * skin uses alpha 0x1A instead of 0x4D. The card's own background is cleared after the base
     * skin is applied.
     */
    override fun applySkin() {
        super.applySkin()
        val dp4 = DensityUtils.dp2px(context, 8f)
        if (SkinHelper.isDarkSkin(context)) {
            shadow.background = SkinHelper.createRoundRectDrawable(Color.parseColor("#1ADDDDDD"), 0, 0, dp4, dp4)
        } else {
            shadow.background = SkinHelper.createRoundRectDrawable(Color.parseColor("#4DDDDDDD"), 0, 0, dp4, dp4)
        }
        background = null
    }

    /**
     * One draft card with a title, a subtitle and an edit button, listening for skin changes only
     * while attached to a window.
     */
    class DraftItemView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
    ) : RelativeLayout(context, attrs, defStyleAttr), SkinAware {

        val title : TextView
        val subTitle : EmojiTextView
        val editBtn : TextView

        init {
            View.inflate(context, R.layout.qk_draft_item_view, this)
            title = findViewById(R.id.draft_title)
            subTitle = findViewById(R.id.draft_subtitle)
            editBtn = findViewById(R.id.draft_edit_btn)
            // Applied once here because the skin listener is only registered on attach.
            applySkin()
        }

        /**
         * The title shows a 1-based counter only for more than one draft, e.g. idx 0 and count 3
         * give "1/3". The edit button gets the listener that reports a click; the whole card's
         * non-reporting listener is set in createView. The subtitle uses the first that applies:
         * book-comment score phrase plus content, title, content, "#" plus topic title, books,
         * images, otherwise empty.
         */
        fun bindPost(post: PostInfo, idx: Int, count: Int) {
            if (count > 1) {
                title.text = "有未发布的帖子，是否继续编辑 ${idx + 1}/$count"
            } else {
                title.text = "有未发布的帖子，是否继续编辑"
            }
            val listener = DraftItemClickListener(post)
            editBtn.setOnClickListener(listener)

            val topic = post.firstTopic
            val bookList = post.bookList
            val imgList = post.imgList
            var desc = ""
            if (post.isBookCommentTypePost()) {
                // A score outside 1..5 gives an empty phrase, leaving only the content.
                desc = when (post.scoreInt) {
                    1 -> "一星拿好，不推荐"
                    2 -> "凑合看，夸不下嘴"
                    3 -> "一般般，差点意思"
                    4 -> "不错哦，入坑不亏"
                    5 -> "五星好评，按头推荐"
                    else -> ""
                }
                if (!post.content.isNullOrEmpty()) {
                    desc += post.content
                }
            } else if (!post.title.isNullOrEmpty()) {
                desc = post.title
            } else if (!post.content.isNullOrEmpty()) {
                desc = post.content
            } else if (topic != null && !topic.topicTitle.isNullOrEmpty()) {
                desc = "#" + topic.topicTitle
            } else if (!bookList.isNullOrEmpty()) {
                // Ask posts name only the first book; otherwise every book is listed, e.g. A and B
                // give "推荐了《A》、《B》" after the trailing separator is removed.
                if (post.isAskPost()) {
                    desc = "想看类似《${bookList[0].bookName}》的书"
                } else {
                    val bookName = StringBuilder()
                    for (book in bookList) {
                        bookName.append("《").append(book.bookName).append("》").append("、")
                    }
                    desc = "推荐了" + bookName.removeSuffix("、")
                }
            } else if (!imgList.isNullOrEmpty()) {
                desc = "关联了图片"
            }
            subTitle.text = desc
        }

        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            SkinHelper.registerSkinListener(context, this)
        }

        /**
         * Unregisters what onAttachedToWindow registered, so a detached card stops reacting to
         * skin changes.
         */
        override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()
            SkinHelper.unregisterSkinListener(context, this)
        }

        /**
         * The card uses 8dp corners on all four sides and the edit button 14dp, with both colours
         * read from resources again so a skin change takes effect.
         */
        override fun applySkin() {
            val color = resources.getColor(R.color.CO9)
            val dp4 = DensityUtils.dp2px(context, 8f)
            background = SkinHelper.createRoundRectDrawable(color, dp4, dp4, dp4, dp4)

            editBtn.apply {
                val resColor = resources.getColor(R.color.CO10_1)
                val dpRadius = DensityUtils.dp2px(context, 14f)
                background = SkinHelper.createRoundRectDrawable(
                    resColor, dpRadius, dpRadius, dpRadius, dpRadius
                )
                setTextColor(resources.getColor(R.color.CO10))
            }
            isClickable = true
        }
    }

    /**
     * Holds the draft list that loadDrafts replaces as a whole; callers must call
     * notifyDataSetChanged afterwards.
     */
    class DraftPagerAdapter: RecyclingPagerAdapter() {
        private var draftData: List<PostInfo> = emptyList()

        override fun getCount(): Int {
            return draftData.size
        }

        /**
         * The item object is the view itself, as returned by createView.
         */
        override fun isViewFromObject(view: View, item: Any): Boolean {
            return view == item
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            container.removeView(item as View)
        }

        /**
         * convertView must be a DraftItemView made by createView; the position and list size feed
         * the title counter.
         */
        override fun bindView(convertView: View, postion: Int) {
            val itemView = convertView as DraftItemView
            itemView.bindPost(draftData[postion], postion, draftData.size)
        }

        override fun createView(container: ViewGroup, postion: Int): View {
            val itemView = DraftItemView(container.context)
            val dp66 = DensityUtils.dp2px(container.context, 68f)
            // Full width, 68dp height and 12dp margins on each side.
            val lp68 = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dp66)
            lp68.leftMargin = DensityUtils.dp2px(container.context, 12f)
            lp68.rightMargin = DensityUtils.dp2px(container.context, 12f)

            val post = draftData[postion]
            // The card-wide click opens the draft at the position used when the view was created.
            itemView.setOnClickListener(DraftAdapterClickListener(post))

            container.addView(itemView, lp68)
            return itemView
        }

        fun setDraftData(data: List<PostInfo>) {
            draftData = data
        }

    }

}
