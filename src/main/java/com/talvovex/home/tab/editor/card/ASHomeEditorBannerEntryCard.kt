/*
 * Builds and fills the editor home card: a banner image, a horizontal pager of tools, a stack of
 * guide-area lists and a draft-count title. All views are built once in init, and bind() fills
 * them from EditorDataManager, RetouchGuideManager and CmsConfig. Draft counts come from
 * ASHomeEditorApiBridge and are kept in DraftCountManager, so the title and the stored count
 * change together. The count loads when the card is attached and the user is logged in, and again
 * on each ACCOUNT_LOGIN_SUCCESS event received while attached.
 */
package com.talvovex.home.tab.editor.card

import app.lookup.ActionHandler
import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.cards.CardItem
import com.talvovex.cms.ASCreatorBannerItemData
import com.talvovex.deeplink.ASDeepLinkParser
import com.talvovex.deeplink.DeepLinkClickListener
import com.talvovex.home.tab.create.card.ASHomeCreateHorListCard
import com.talvovex.home.tab.editor.ASHomeEditorApiBridge
import com.talvovex.home.tab.editor.DraftCountManager
import com.talvovex.home.tab.editor.EditorStats
import com.talvovex.home.tab.editor.RetouchGuideManager
import com.talvovex.xchannel.ChannelConfig
import com.bumptech.glide.Glide
import com.bririlin.browser.R
import com.bririlin.kmp_ai_studio.home.net.RequestCallBack
import com.bririlin.kmp_ai_studio.home.net.bean.AIStudioCreatorTopic
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixImage
import com.bririlin.kmp_ai_studio.http.data.DraftCountResponse
import com.alrivik.feature.account.AccountManager
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.feature.quamera.tools.func.ColorResolver
import com.ucweb.common.util.msg.NotificationDef
import cms.CmsConfig
import data.EditorDataManager
import dimen.toPx
import app.event.EventBus
import app.event.EventListener
import kotlinx.coroutines.launch
import app.kmp.ScopeHolder
import app.stat.EditorStatTracker
import util.DimenUtil

/**
 * Frame view that holds one vertical LinearLayout with the children in this order: banner image,
 * tool pager, guide-list container, draft title and empty view. It listens to EventBus only
 * between attach and detach.
 */
class ASHomeEditorBannerEntryCard(
    context: Context,
    private val observer: ActionHandler
) : FrameLayout(context), EventListener {

    /**
     * Created empty with the card; bind() fills it with the tool list.
     */
    private val adapter = BannerPagerAdapter(context)
    private lateinit var viewPager: ViewPager2
    private lateinit var grayBlock: ImageView
    /**
     * Public so outside code can change the title; loadDraftCount and updateDraftCount also
     * rewrite its text.
     */
    lateinit var titleView: TextView
    lateinit var emptyView: LinearLayout

    // hor 列表容器（多个 hor 竖向排列）
    private lateinit var horListContainer: LinearLayout
    // 持有 hor 卡片引用，用于刷新时数据
    private val horListCards = mutableListOf<ASHomeCreateHorListCard>()

    /**
     * Builds the whole tree at once, so bind() only changes data and visibility and never adds the
     * fixed children again.
     */
    init {
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        }
        val viewPager = ViewPager2(context).apply {
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                // This margin goes through the float toPx extension, while the side margins use
                // DimenUtil.dpToPx with whole dp values.
                topMargin = 28.42f.toPx()
                leftMargin = DimenUtil.dpToPx(20)
                rightMargin = DimenUtil.dpToPx(20)
            }
        }
        this.viewPager = viewPager
        // The banner image has a fixed height of 122 dp. FIT_CENTER with adjustViewBounds scales
        // any loaded picture to fit inside that box.
        grayBlock = ImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            adjustViewBounds = true
            layoutParams = LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                DimenUtil.dpToPx(122)
            ).apply {
                topMargin = DimenUtil.dpToPx(12)
                leftMargin = DimenUtil.dpToPx(20)
                rightMargin = DimenUtil.dpToPx(20)
            }
        }
        viewPager.adapter = adapter
        // The banner is added before the pager, so it sits above the tools even though the pager
        // was built first.
        content.addView(grayBlock)
        content.addView(viewPager)

        //大横向列表放到banner下面
        horListContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
        }
        content.addView(horListContainer)

        titleView = TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = DimenUtil.dpToPx(20)
                leftMargin = DimenUtil.dpToPx(20)
                bottomMargin = DimenUtil.dpToPx(20)
            }
            text = "草稿箱"
            setTextColor(ColorResolver.resolve("Text_Black"))
            textSize = 16f
            gravity = Gravity.START
        }
        content.addView(titleView)

        // 空视图
        emptyView = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
            gravity = Gravity.CENTER_HORIZONTAL
            visibility = GONE

            val emptyImage = ImageView(context).apply {
                setImageResource(R.drawable.as_create_draft_empty_view_pic)
                scaleType = ImageView.ScaleType.FIT_CENTER
                // The picture is a fixed 249 by 133 dp with a 13 dp top gap.
                layoutParams = LinearLayout.LayoutParams(249f.toPx(), 133f.toPx()).apply {
                    setMargins(0, 13f.toPx(), 0, 0)
                }
            }
            val emptyDesc = TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
                setTextColor(ResourceUtil.getColor("Text_Grey2"))
                layoutParams = LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                )
                text = "暂无修图记录"
            }
            val actionText = TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
                setTextColor(ResourceUtil.getColor("Text_Black"))
                typeface = Typeface.DEFAULT_BOLD
                text = "点击上方按钮开始修图吧"
                layoutParams = LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                ).apply {
                    setMargins(0, 8f.toPx(), 0, 0)
                }
            }
            addView(emptyImage)
            addView(emptyDesc)
            addView(actionText)
        }
        content.addView(emptyView)
        addView(content)
    }

    /**
     * An empty or null URL sets the default banner drawable at once. A URL that fails to load
     * falls back to the same drawable through Glide's error().
     */
    private fun setGrayBlockImage(iconUrl: String?) {
        if (!TextUtils.isEmpty(iconUrl)) {
            Glide.with(context).load(iconUrl).error(ResourceUtil.getDrawable("as_banner_default.webp"))
                .fitCenter()
                .into(grayBlock)
        } else {
            grayBlock.setImageDrawable(ResourceUtil.getDrawable("as_banner_default.webp"))
        }
    }

    /**
     * Can be called more than once. The guide lists are rebuilt from scratch each time, and the
     * pager and banner are set again from the current manager data.
     */
    fun bind() {
        val toolDataList = EditorDataManager.getInstance().getToolList()
        val horListItems = RetouchGuideManager.getCacheManager().getGuideAreas()

        // Hidden first, so the lists stay hidden when the CMS flag is off. The flag defaults to
        // true when it is not set.
        horListContainer.visibility = GONE

        if (CmsConfig.getBoolean("cms_ai_growth_enable", true)){
            // Removing old views and clearing the list together keeps horListCards index-aligned
            // with horListItems. The second loop relies on this.
            horListContainer.removeAllViews()
            horListCards.clear()
            // Shows the container only when at least one guide area exists. Two areas give two
            // stacked list cards.
            if (horListItems.isEmpty()) {
                horListContainer.visibility = GONE
            } else {
                horListContainer.visibility = VISIBLE
                // 创建所有hor实例
                horListItems.forEach { item ->
                    val hor = ASHomeCreateHorListCard(context, observer, ChannelConfig())
                    horListContainer.addView(hor)
                    horListCards.add(hor)
                }

                // 绑定数据
                horListItems.forEachIndexed { index, item ->
                    val hor = horListCards[index]

                    val areaTitle = item.title
                    val ideaTemplates = item.templates
                    val hotImages = mutableListOf<ASHomeGalbeTixData>().apply {
                        ideaTemplates.forEach { it ->
                            val hotImage = ASHomeGalbeTixData().apply {
                                title = it.title
                                image = ASHomeGalbeTixImage().apply {
                                    // A null template image URL is stored as an empty string.
                                    url = it.imageUrl ?: ""
                                }
                                // Each list item keeps its source template as editorData, so a
                                // click can reach the full template.
                                editorData = it
                            }
                            add(hotImage)
                        }
                    }

                    val topic = AIStudioCreatorTopic(
                        areaTitle,
                        hotImages
                    )
                    // Every area is wrapped the same way under the "jgw_banner_card" key and bound
                    // at position 0.
                    val cardItem = CardItem("jgw_banner_card", topic)
                    hor.bindData(0, cardItem)
                }
            }
        }

        // The tool list is read before the launch, so the coroutine uses the data from this bind
        // call. The adapter update runs on ScopeHolder's scope.
        ScopeHolder.getScope().launch {
            adapter.setToolList(toolDataList!!)
        }

        val tools: List<ASCreatorBannerItemData>? = EditorDataManager.getInstance().getBannerList()

        // Loads an image only when the first banner entry has a non-empty icon. Otherwise it sets
        // a fixed drawable as the view's background, not as its image.
        if (tools != null && !TextUtils.isEmpty(tools.firstOrNull()?.icon)) {
            setGrayBlockImage(tools.first().icon)
        } else {
            grayBlock.background = ResourceUtil.getDrawable("as_head_banner.webp")
        }

        try {
            // A null tabId falls back to "part_redraw". A null or empty banner list throws here,
            // and the catch then clears the click listener, so the banner does nothing on tap.
            val tabId = tools!!.first().tabId ?: "part_redraw"
            grayBlock.setOnClickListener { openBanner(tabId, it) }
        } catch (e: Throwable) {
            grayBlock.setOnClickListener(null)
        }
    }

    /**
     * Builds a click stat id from the tab, opens it through the deep-link router with a listener
     * for the same tab, then records the banner click.
     */
    private fun openBanner(tabId: String, view: View) {
        val clickStatId = EditorStatTracker.buildDiamondTabId(tabId)
        ASDeepLinkParser.DeepLinkRouter.open(clickStatId, DeepLinkClickListener(tabId))
        EditorStats.trackBannerClick(tabId)
    }

    fun loadDraftCount() {
        // Runs asynchronously. The result only rewrites the title and the stored count and does
        // not change visibility.
        ASHomeEditorApiBridge.getAssetDraftCount(object : RequestCallBack<DraftCountResponse> {
            override fun onSuccess(data: DraftCountResponse) {
                // A null count leaves the title untouched. A count of zero or less resets the
                // title and stores zero in DraftCountManager.
                data.data?.count?.let { count ->
                    if (count <= 0) {
                        DraftCountManager.setCount(0)
                        titleView.text = "草稿箱"
                    } else {
                        DraftCountManager.setCount(count)
                        // A count of 3 shows the base title followed by " · 3".
                        titleView.text = "草稿箱 · $count"
                    }
                }
            }

            override fun onFailure(errCode: Int, msg: String?) {
                // 保持原 UI
            }
        })
    }

    // 草稿数 +1
    fun updateDraftCount() {
        // Reads the stored count (zero when absent), adds one, stores it and shows it.
        val currentCount = (DraftCountManager.getCount() ?: 0) + 1
        DraftCountManager.setCount(currentCount)
        titleView.text = "草稿箱 · $currentCount"
    }

    /**
     * Registers on every attach. onDetachedFromWindow removes all of this card's registrations, so
     * detach and reattach do not stack listeners. When the user is logged out, the count waits for
     * the login event.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.register(NotificationDef.ACCOUNT_LOGIN_SUCCESS.toString(), this)
        // ✅ 已登录时立即加载草稿数量
        if (AccountManager.getInstance().isLoggedIn()) {
            loadDraftCount()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops every EventBus registration this card holds, so no login event reaches a detached
        // card.
        EventBus.unregisterAll(this)
    }

    /**
     * Only the login-success key triggers work. Any other key is ignored.
     */
    override fun onEvent(key: String, param: Any?) {
        // ✅ 登录成功后加载草稿数量
        if (key == NotificationDef.ACCOUNT_LOGIN_SUCCESS.toString()) {
            loadDraftCount()
        }
    }
}
