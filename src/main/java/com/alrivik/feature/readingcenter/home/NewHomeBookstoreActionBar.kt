/*
 * Builds and restyles the bookstore home action bar: a search box with a rotating word marquee, an
 * optional category entry, a user-center entry and a close button, each added as an
 * ActionBarMenuItem with a numeric id. Construction builds the items and asks DiscoveryWordManager
 * for words. While the bar is attached, word updates from DiscoveryWordManager and PreWordStore
 * replace searchWords and rebuild the items through clearMenuItems and addMenuItems. The style
 * flags isNightMode, ignoreSkin and imageBackground are read by the drawable and color getters on
 * each access, so applyThemeStyle or refreshActionBar must run after they change. One click
 * listener dispatches by item id to the search, tab, category or user-center actions and records
 * tracking events.
 */
package com.alrivik.feature.readingcenter.home

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.norveza.platform.search.data.DiscoveryWord.NewSearchPreWord
import com.norveza.platform.search.data.DiscoveryWord.Word
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.ImageWidget
import com.norveza.platform.widgets.actionbar.ActionBarMenuItem
import com.norveza.platform.widgets.actionbar.NovelActionBar
import com.uc.application.novel.framework.router.NovelRouter
import com.uc.application.novel.readerbusiness.recommend.DiscoveryWordManager
import com.uc.application.novel.readerbusiness.recommend.DiscoveryWordManager.DiscoveryWordListener
import com.uc.application.novel.search.NovelActionBarSearchMarqueView
import com.alrivik.feature.readingcenter.BackgroundType
import com.alrivik.feature.readingcenter.ReadingBackgroundColor
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.thread.ThreadManager
import coin.CoinEventListener
import locator.ServiceLocator
import lifecycle.DataMap
import app.search.prewords.PreWordStore
import app.search.prewords.PreWordStore.PreWordListener
import prewords.SearchLauncher
import prewords.SearchRequest
import search2.SearchEntry
import quark.novel.util.SkinImageUtils
import stats.ZenroBexTracker
import guard.SubmitLock
import stats.event.NovelStatsEvent
import novel.tips.NovelUrlBuilder
import util.DimenUtil

/**
 * The base class receives the skin context built from the given context, and every child view is
 * created from it. The init block calls the open addMenuItems, so an override runs before the
 * subclass's own property initializers have run.
 */
open class NewHomeBookstoreActionBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : NovelActionBar(SkinImageUtils.getSkinContext(context),
    attrs
), CoinEventListener, DiscoveryWordListener, PreWordListener, PauseResumeListener {

    /**
     * Night flag read by every style getter. applyThemeStyle writes it, and only later refresh
     * calls or newly built items pick it up.
     */
    @JvmField
    protected var isNightMode = false

    /**
     * 搜索是否跳转H5页面
     */
    @JvmField
    protected var jumpToH5WithVideo = false
    /**
     * Passed into search requests and turned into the tab title for every tracking event sent from
     * this bar.
     */
    @JvmField
    protected var tabTag: String? = null
    /**
     * Shared by the marquee, which displays the words, and by onSearchWordClick, which looks up
     * the clicked index. It is null until a word source delivers a list.
     */
    @JvmField
    protected var searchWords: MutableList<Word>? = null

    /**
     * 按钮节流
     */
    @JvmField
    protected val throttler: SubmitLock = SubmitLock()
    /**
     * Receives refresh() when the close item opens the tab page. While it is null, openTabPage
     * only records the tracking event.
     */
    private var actionBarListener: Refreshable? = null
    private var searchSelectTab: String? = null
    /**
     * Chooses between the IMAGE and COLOR background types in bgColor. setImageBackgroundStyle
     * stores it without restyling, so it takes effect on the next refresh.
     */
    private var imageBackground = false
    @JvmField
    protected var searchBoxLayout: View? = null
    private var searchGroupView: View? = null
    private var userCenterEntryView: View? = null
    private var userCenterIcon: ImageView? = null
    private var userCenterText: TextView? = null
    private var categoryEntryView: View? = null
    private var categoryIcon: ImageView? = null
    private var categoryText: TextView? = null
    @JvmField
    protected var searchMarqueeView: NovelActionBarSearchMarqueView? = null

    @JvmField
    protected var searchIcon: ImageView? = null
    protected var newSearchIcon: ImageView? = null

    private var searchShadowView: ImageWidget? = null

    /**
     * When true, it takes precedence over night mode in most getters and selects the ignore_skin
     * resource variants.
     */
    private var ignoreSkin = false
    /**
     * Snapshot taken at construction. Only refreshFlagState updates it, and handleSearchMenuClick
     * reads it to choose the native or the page search path.
     */
    private var searchEnabled: Boolean = SearchEntry.isNativeSearch()

    /**
     * Property initializers written above this block, such as throttler and searchEnabled, run
     * first, so addMenuItems can use them here.
     */
    init {
        addMenuItems()
        DiscoveryWordManager.requestWords()
    }

    /**
     * Gives a color resource name, not a color value. Ignore-skin mode and night mode both resolve
     * to the white name, and every other case resolves to the black one.
     */
    private val iconAndTextColor: String
        private get() = if (ignoreSkin) {
            "ignore_skin_changed_icon_White"
        } else if (isNightMode) {
            "ignore_skin_changed_icon_White"
        } else {
            "Icon_Black"
        }

    /**
     * Icon drawn inside the search box. Ignore-skin mode uses the untinted asset, while night and
     * day modes tint different assets.
     */
    private val newSearchIconDrawable: Drawable?
        private get() = if (ignoreSkin) {
            ResourceUtil.getDrawable("new_bookstore_actionbar_novel_search_icon_op.png")
        } else if (isNightMode) {
            ResourceUtil.getTintedDrawable("new_bookstore_actionbar_novel_search_icon_ignore_night.png", "ignore_skin_changed_icon_White")
        } else {
            ResourceUtil.getTintedDrawable("new_bookstore_actionbar_novel_search_icon_op.png", "Icon_Black")
        }

    /**
     * Gives the close item its icon and a rounded background filled with bgColor, using 8dp on all
     * four corners. The caller must still call updateMenuItem for the change to show.
     */
    private fun setCloseMenuStyle(closeItem: ActionBarMenuItem?) {
        if (closeItem == null) {
            return
        }
        closeItem.icon = closeIconDrawable
        val radius: Int = DimenUtil.dp(8F)
        closeItem.background = ResourceUtil.createRoundRectDrawable(
            radius,
            radius,
            radius,
            radius,
            bgColor
        )
    }

    /**
     * Despite the name, this launches the search rather than only tracking it. The query is the
     * text of the given view, and it becomes an empty string when the view or its text is null.
     * The source is fixed to bookstore.
     */
    protected fun reportSearchClick(view: TextView?, word: NewSearchPreWord?) {
        val searchKey = view?.text?.toString() ?: ""

        val request = SearchRequest()
        request.tabTag = tabTag
        request.selectTab = searchSelectTab
        request.query = searchKey
        request.preWord = word
        request.source = "bookstore"
        SearchLauncher.launch(request)
    }


    /**
     * Resolves the clicked marquee index to its pre-word. If the list is null or empty, or the
     * index is outside 0 until size, the pre-word stays null and the search still launches with
     * the view's text. For example, index 3 with two words searches the text alone.
     */
    protected fun onSearchWordClick(view: TextView?, index: Int) {
        var word: NewSearchPreWord? = null
        val words = searchWords
        if (words != null && !words.isEmpty() && index >= 0 && index < words.size) {
            word = words[index].getNewSearchPreWord()
        }
        reportSearchClick(view, word)
    }

    /**
     * Stores both flags first, because every getter called below reads them. Unlike
     * refreshActionBar, it does not call applyColors, leaves the shadow drawable alone, and
     * restyles the search views even when item 1002 is missing.
     */
    fun applyThemeStyle(nightMode: Boolean, ignoreSkin: Boolean) {
        isNightMode = nightMode
        this.ignoreSkin = ignoreSkin
        if (searchBoxLayout != null) {
            searchBoxLayout!!.background = searchBoxBackgroundDrawable
        }
        if (searchIcon != null) {
            searchIcon!!.setImageDrawable(searchIconDrawable)
        }
        if (searchMarqueeView != null) {
            // The night flag is passed into the marquee's mini-video selection state before its
            // text color is recomputed.
            searchMarqueeView!!.setIsMiniVideoPageSelected(isNightMode)
            searchMarqueeView!!.updateTextColor()
        }
        if (categoryIcon != null) {
            categoryIcon!!.setImageDrawable(textIconCategoryDrawable)
        }
        if (categoryText != null) {
            categoryText!!.setTextColor(ResourceUtil.getColor(iconAndTextColor))
        }
        if (userCenterText != null) {
            userCenterText!!.setTextColor(ResourceUtil.getColor(iconAndTextColor))
        }
        if (userCenterIcon != null) {
            userCenterIcon!!.setImageDrawable(textIconUserCenterDrawable)
        }
        if (newSearchIcon != null) {
            newSearchIcon!!.setImageDrawable(newSearchIconDrawable)
        }
        // Id 1003 is the close item. It is restyled only if it is currently present.
        val closeMenuItem = findMenuItem(1003)
        if (closeMenuItem != null) {
            setCloseMenuStyle(closeMenuItem)
            updateMenuItem(closeMenuItem)
        }
    }

    /**
     * An identical list instance is ignored. Otherwise the list is stored, and unless H5 mode is
     * on, every item is rebuilt so that the marquee shows the new words. In H5 mode the stored
     * list is shown later, when setSearchJumpToH5WithVideo(false) runs.
     */
    override fun onPreWordsChanged(preWords: List<Word>) {
        if (searchWords === preWords) {
            return
        }
        searchWords = preWords as MutableList<Word>
        if (!jumpToH5WithVideo) {
            clearMenuItems()
            addMenuItems()
        }
    }

    /**
     * Same flow as onPreWordsChanged, for words from DiscoveryWordManager. A null list is stored
     * as well and reaches the marquee through setWords.
     */
    override fun onWordsLoaded(words: MutableList<Word>?) {
        if (searchWords === words) {
            return
        }
        searchWords = words
        if (!jumpToH5WithVideo) {
            clearMenuItems()
            addMenuItems()
        }
    }

    /**
     * Background of the close item. Ignore-skin and night modes both use the fixed skin color.
     * Otherwise the reading background color is chosen by whether imageBackground is set.
     */
    protected open val bgColor: Int
        get() = if (ignoreSkin || isNightMode) {
            SkinHelper.getSkinResources(SkinHelper.getSkinContext(
                context
            ))
                .getColor(R.color.ignore_skin_changed_CO34)
        } else ReadingBackgroundColor
            .colorFor(if (imageBackground) BackgroundType.IMAGE else BackgroundType.COLOR)

    /**
     * Icon variant for the category entry, chosen by ignoreSkin, dark theme and night mode.
     */
    protected val categoryIconDrawable: Drawable?
        protected get() = if (ignoreSkin) {
            if (ResourceUtil.isDarkTheme()) {
                ResourceUtil.getSizedTintedDrawable("novel_bookstore_actionbar_category_icon.png", "default_iconcolor", 480)
            } else {
                ResourceUtil.getTintedDrawable("novel_bookstore_actionbar_category_icon.png", "ignore_skin_black")
            }
        } else if (isNightMode) {
            ResourceUtil.getTintedDrawable("novel_bookstore_actionbar_category_icon.png", "ignore_skin_changed_default_iconcolor")
        } else {
            ResourceUtil.getSizedTintedDrawable("novel_bookstore_actionbar_category_icon.png", "default_iconcolor", 480)
        }
    protected open val closeIconDrawable: Drawable?
        protected get() = if (ignoreSkin) {
            ResourceUtil.getTintedDrawable("novel_bookstore_actionbar_menu_close.png", "ignore_skin_white")
        } else if (isNightMode) {
            ResourceUtil.getTintedDrawable("novel_bookstore_actionbar_menu_close.png", "ignore_skin_changed_default_iconcolor")
        } else {
            ResourceUtil.getSizedTintedDrawable("novel_bookstore_actionbar_menu_close.png", "default_iconcolor", 480)
        }
    /**
     * Chooses the divider color by mode. Ignore-skin and night modes read fixed skin colors
     * through the skin context, and day mode resolves the named color through ResourceUtil.
     */
    protected val dividerColor: Int
        protected get() = if (ignoreSkin) {
            SkinHelper.getSkinResources(SkinHelper.getSkinContext(
                context
            ))
                .getColor(R.color.OnPage_Bg_Grey)
        } else if (isNightMode) {
            SkinHelper.getSkinResources(SkinHelper.getSkinContext(
                context
            ))
                .getColor(R.color.ignore_skin_changed_hint_text)
        } else {
            ResourceUtil.getColor("OnPage_Bg_Grey")
        }
    /**
     * Rounded search box, 2dp stroke and 10dp radius, built from one fill color used for both fill
     * arguments. In ignore-skin mode strokeColor keeps its initial 0, which is fully transparent,
     * and the fill is white, or a translucent black parsed from an ARGB string under the dark
     * theme. Night and day modes keep a transparent fill and differ only in the stroke color.
     */
    protected open val searchBoxBackgroundDrawable: Drawable?
        protected get() {
            var strokeColor = 0
            var fillColor: Int
            if (ignoreSkin) {
                fillColor = ResourceUtil.getColor("ignore_skin_white")
                if (ResourceUtil.isDarkTheme()) {
                    fillColor = Color.parseColor("#4D000000")
                }
            } else if (isNightMode) {
                strokeColor = SkinHelper.getSkinContext(context)
                    .resources.getColor(R.color.ignore_skin_changed_text_black)
                fillColor = SkinHelper.getSkinContext(context)
                    .resources.getColor(R.color.transparent)
            } else {
                strokeColor = SkinHelper.getSkinContext(context)
                    .resources.getColor(R.color.Icon_Black)
                fillColor = SkinHelper.getSkinContext(context)
                    .resources.getColor(R.color.transparent)
            }
            return ResourceUtil.createStrokedRoundRectDrawable(
                strokeColor,
                DimenUtil.dp(2F),
                fillColor,
                fillColor,
                DimenUtil.dp(10F)
            )
        }

    /**
     * Magnifier icon assigned to searchIcon. Its tint name follows the mode, and in ignore-skin
     * mode it also depends on the dark theme.
     */
    protected val searchIconDrawable: Drawable?
        protected get() = if (ignoreSkin) {
            if (ResourceUtil.isDarkTheme()) {
                ResourceUtil.getSizedTintedDrawable("new_bookstore_actionbar_novel_search_icon.png", "default_iconcolor", 480)
            } else {
                ResourceUtil.getTintedDrawable("new_bookstore_actionbar_novel_search_icon.png", "ignore_skin_Text_Grey3")
            }
        } else if (isNightMode) {
            ResourceUtil.getTintedDrawable("new_bookstore_actionbar_novel_search_icon.png", "ignore_skin_Text_Grey3")
        } else {
            ResourceUtil.getTintedDrawable("new_bookstore_actionbar_novel_search_icon.png", "Text_Grey3")
        }

    /**
     * Night mode and ignore-skin mode share one asset here, unlike categoryIconDrawable, which
     * separates them.
     */
    protected val textIconCategoryDrawable: Drawable?
        protected get() = if (isNightMode || ignoreSkin) {
            ResourceUtil.getSizedTintedDrawable("novel_home_bar_category_icon_ignore_night.png", "default_iconcolor", 480)
        } else {
            ResourceUtil.getSizedTintedDrawable("novel_bookstore_actionbar_category_icon.png", "default_iconcolor", 480)
        }

    protected val textIconUserCenterDrawable: Drawable?
        protected get() = if (isNightMode || ignoreSkin) {
            ResourceUtil.getSizedTintedDrawable(
                "novel_home_bar_my_center_icon_ignore_night.png",
                    "default_iconcolor",
                    480
            )
        } else {
            ResourceUtil.getSizedTintedDrawable("novel_home_bar_my_center_icon.png", "default_iconcolor", 480)
        }

    /**
     * Used only for item 1001 in refreshActionBar. The night-variant asset is chosen whenever any
     * of the three dark conditions holds.
     */
    protected val userCenterEntryIconDrawable: Drawable?
        protected get() = ResourceUtil.getDrawable(
            if (ignoreSkin || isNightMode || ResourceUtil.isDarkTheme()) "novel_bookstore_actionbar_mine_not_logged_in_icon_night.png"
            else "novel_bookstore_actionbar_mine_logged_in_icon.png"
        )

    /**
     * Registration is paired with the removal in onDetachedFromWindow, so word updates reach this
     * bar only while it is attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ServiceLocator.register(this)
        DiscoveryWordManager.addListener(this)
        PreWordStore.addListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ServiceLocator.unRegister(this)
        DiscoveryWordManager.removeListener(this)
        PreWordStore.removeListener(this)
    }

    /**
     * Does nothing unless the search item and the marquee both exist. Flipping is stopped only
     * when the marquee reports that it flips.
     */
    override fun onPause() {
        findMenuItem(1002) ?: return
        val searchMarqueeView = searchMarqueeView ?: return
        searchMarqueeView.stopAnimations()
        if (searchMarqueeView.isNeedFlipping) {
            searchMarqueeView.stopFlipping()
        }
    }

    /**
     * Restarts the marquee animations. If the marquee flips and has an in-animation, that
     * animation is detached while flipping restarts, then reattached 300 ms later on the UI
     * thread, so changes in that window run without it. When no in-animation is set, the method
     * returns before startFlipping.
     */
    override fun onResume() {
        findMenuItem(1002) ?: return
        val searchMarqueeView = searchMarqueeView ?: return
        searchMarqueeView.startAnimations()
        if (searchMarqueeView.isNeedFlipping) {
            val inAnimation = searchMarqueeView.inAnimation ?: return
            searchMarqueeView.inAnimation = null
            searchMarqueeView.startFlipping()
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, Runnable {
                this@NewHomeBookstoreActionBar.searchMarqueeView!!.inAnimation = inAnimation
            }, 300L)
        }
    }

    fun setImageBackgroundStyle(imageBackground: Boolean) {
        this.imageBackground = imageBackground
    }

    fun setNovelHomeActionBarListener(listener: Refreshable?) {
        actionBarListener = listener
    }

    /**
     * The marquee is updated before the flag is stored. Turning H5 mode on shows DEFAULT_WORDS,
     * and turning it off restores searchWords. Nothing changes when the marquee has not been
     * built.
     */
    fun setSearchJumpToH5WithVideo(jumpToH5WithVideo: Boolean) {
        if (jumpToH5WithVideo && searchMarqueeView != null) {
            searchMarqueeView!!.showNotices(DEFAULT_WORDS)
        } else if (searchMarqueeView != null) {
            searchMarqueeView!!.setWords(searchWords)
        }
        this.jumpToH5WithVideo = jumpToH5WithVideo
    }

    fun setSearchSelectTab(tab: String?) {
        searchSelectTab = tab
    }

    /**
     * INVISIBLE rather than GONE keeps the 16dp shadow row in the layout.
     */
    fun setSearchShadow(show: Boolean) {
        if (searchShadowView != null) {
            searchShadowView!!.setVisibility(if (show) View.VISIBLE else View.INVISIBLE)
        }
    }

    fun setTabTag(tab: String?) {
        this.tabTag = tab
    }

    /**
     * Restyles from the current flags. The search-area views are touched only while item 1002
     * exists. At night the shadow's drawable is cleared rather than hidden.
     */
    open fun refreshActionBar() {
        applyColors()
        if (findMenuItem(1002) != null) {
            if (searchBoxLayout != null) {
                searchBoxLayout!!.background = searchBoxBackgroundDrawable
            }
            if (searchIcon != null) {
                searchIcon!!.setImageDrawable(searchIconDrawable)
            }
            if (newSearchIcon != null) {
                newSearchIcon!!.setImageDrawable(newSearchIconDrawable)
            }
            if (searchMarqueeView != null) {
                searchMarqueeView!!.updateTextColor()
            }
            if (searchShadowView != null) {
                searchShadowView!!.setImageDrawable(
                    if (isNightMode) null
                    else ResourceUtil.getDrawable("bookstore_search_shadow.png")
                )
            }
            if (categoryIcon != null) {
                categoryIcon!!.setImageDrawable(textIconCategoryDrawable)
            }
            if (categoryText != null) {
                categoryText!!.setTextColor(ResourceUtil.getColor(iconAndTextColor))
            }
            if (userCenterText != null) {
                userCenterText!!.setTextColor(ResourceUtil.getColor(iconAndTextColor))
            }
            if (userCenterIcon != null) {
                userCenterIcon!!.setImageDrawable(textIconUserCenterDrawable)
            }
        }
        val closeMenuItem = findMenuItem(1003)
        if (closeMenuItem != null) {
            setCloseMenuStyle(closeMenuItem)
            updateMenuItem(closeMenuItem)
        }
        // Id 1001 gets only an icon refresh here. It is handled only if it is currently present.
        val userCenterEntryItem = findMenuItem(1001)
        if (userCenterEntryItem != null) {
            userCenterEntryItem.icon = userCenterEntryIconDrawable
            updateMenuItem(userCenterEntryItem)
        }
    }

    /**
     * Records a search click with the provider code. Code 1 marks the search-page path and code 2
     * the native launcher path, as the callers pass them.
     */
    protected fun reportSearchProvider(provider: String) {
        val trackInfo: MutableMap<String, String> = HashMap()
        trackInfo["search_provider"] = provider
        val tabName = HomeTabs.getTabTitle(tabTag)
        ZenroBexTracker.trackWithParams(
            tabName,
            NovelStatsEvent.searchClick,
            trackInfo
        )
    }

    /**
     * Creates fresh views for every item and overwrites the stored view references, so callers
     * that rebuild must clear the old items first, as the word listeners do. Items are added in
     * this order: search 1002, category 1005 unless hidden, account 1004, then close 1003. The
     * method ends with refreshActionBar to apply the current style.
     */
    open fun addMenuItems() {
        // The category entry is hidden when the tag_category_new tab exists, presumably because
        // that tab already offers it.
        val hideCategory = HomeTabs.containsTab("tag_category_new")
        val searchBoxGroupView = RelativeLayout(context)
        val imageWidget = ImageWidget(context)
        searchShadowView = imageWidget
        imageWidget.scaleType = ImageView.ScaleType.FIT_CENTER
        val shadowHeight: Int = DimenUtil.dp(16F)
        val shadowLayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, shadowHeight)
        shadowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        imageWidget.setImageDrawable(ResourceUtil.getDrawable("bookstore_search_shadow.png"))
        // Starts hidden. setSearchShadow toggles it.
        imageWidget.visibility = View.INVISIBLE
        searchBoxGroupView.addView(imageWidget, shadowLayoutParams)
        val inputBox = LinearLayout(context)
        inputBox.gravity = Gravity.CENTER_VERTICAL
        inputBox.orientation = LinearLayout.HORIZONTAL
        searchBoxLayout = inputBox
        val searchIconWidth = DimenUtil.dp(24F)
        val searchIconHeight = DimenUtil.dp(24F)
        val searchIconLayoutParams = LinearLayout.LayoutParams(searchIconWidth, searchIconHeight)
        searchIconLayoutParams.leftMargin = DimenUtil.dp(10F)
        val imageView = ImageView(context)
        newSearchIcon = imageView
        imageView.setImageDrawable(newSearchIconDrawable)
        inputBox.addView(imageView, searchIconLayoutParams)
        val novelActionBarSearchMarqueView = NovelActionBarSearchMarqueView(context, null)
        searchMarqueeView = novelActionBarSearchMarqueView
        val marqueeLayoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
        marqueeLayoutParams.weight = 1F
        inputBox.addView(novelActionBarSearchMarqueView, marqueeLayoutParams)
        novelActionBarSearchMarqueView.setWords(searchWords)
        // In H5 mode a marquee tap opens the search page. Otherwise it searches the tapped word
        // and reports provider 2.
        novelActionBarSearchMarqueView.setOnItemClickListener { index, view ->
            if (jumpToH5WithVideo) {
                SearchEntry.openSearchPage()
                reportSearchProvider("1")
            } else {
                onSearchWordClick(view, index)
                reportSearchProvider("2")
            }
        }
        inputBox.background = searchBoxBackgroundDrawable
        val inputBoxHeight = DimenUtil.dp(42F)
        searchBoxGroupView.addView(inputBox, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, inputBoxHeight))
        searchGroupView = searchBoxGroupView
        val searchMenuItem = ActionBarMenuItem(context, 1002, searchBoxGroupView)
        val actionBarHeight = 38
        val searchLeftMargin = 18
        // 显示分类按钮时为其多让出 24dp
        val searchRightMargin = if (hideCategory) 136 else 160
        searchMenuItem.height = DimenUtil.dp(actionBarHeight.toFloat())
        searchMenuItem.leftMargin = searchLeftMargin
        // Search width is the screen width minus dp(136) when the category entry is hidden, or
        // dp(160) when it is shown. The difference of 24 matches the 24dp width of the category
        // item.
        searchMenuItem.width = DimenUtil.screenWidth() - DimenUtil.dp(searchRightMargin.toFloat())
        addMenuItem(searchMenuItem)
        // Icon on top and an 8dp label below it, inside a 24 by 40 dp group. The account entry
        // below repeats this layout.
        if (!hideCategory) {
            val categoryGroupView = RelativeLayout(context)
            val categoryOuterLayout = RelativeLayout.LayoutParams(
                DimenUtil.dp(24F),
                DimenUtil.dp(40F)
            )
            categoryOuterLayout.addRule(RelativeLayout.CENTER_VERTICAL)
            categoryGroupView.setLayoutParams(categoryOuterLayout)
            val categoryImageView = ImageView(context)
            categoryIcon = categoryImageView
            categoryImageView.setId(View.generateViewId())
            val categoryImageLayout = RelativeLayout.LayoutParams(
                DimenUtil.dp(24F),
                DimenUtil.dp(24F)
            )
            categoryImageLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            categoryImageLayout.addRule(RelativeLayout.CENTER_HORIZONTAL)
            categoryImageView.setLayoutParams(categoryImageLayout)
            categoryImageView.setImageDrawable(textIconCategoryDrawable)
            categoryGroupView.addView(categoryImageView)
            val categoryLabelView = TextView(context)
            categoryText = categoryLabelView
            categoryLabelView.setId(View.generateViewId())
            val categoryLabelLayout = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            categoryLabelLayout.addRule(RelativeLayout.BELOW, categoryImageView.getId())
            categoryLabelLayout.addRule(RelativeLayout.CENTER_HORIZONTAL)
            categoryLabelView.setLayoutParams(categoryLabelLayout)
            val uiCategoryTextSize = 8.0F
            categoryLabelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, uiCategoryTextSize)
            categoryLabelView.setTextColor(ResourceUtil.getColor(iconAndTextColor))
            categoryLabelView.setText("分类")
            categoryGroupView.addView(categoryLabelView)
            categoryEntryView = categoryGroupView
            val categoryMenuItem = ActionBarMenuItem(context, 1005, categoryGroupView)
            val uiCategoryItemHeight = 38
            val uiCategoryItemWidth = 24
            val uiCategoryItemLeftMargin = 14
            categoryMenuItem.height = DimenUtil.dp(uiCategoryItemHeight.toFloat())
            categoryMenuItem.width = DimenUtil.dp(uiCategoryItemWidth.toFloat())
            categoryMenuItem.leftMargin = uiCategoryItemLeftMargin
            addMenuItem(categoryMenuItem)
        }
        val accountGroupView = RelativeLayout(context)
        val accountOuterLayout = RelativeLayout.LayoutParams(
            DimenUtil.dp(24F),
            DimenUtil.dp(40F)
        )
        accountOuterLayout.addRule(RelativeLayout.CENTER_VERTICAL)
        accountGroupView.setLayoutParams(accountOuterLayout)
        val accountImageView = ImageView(context)
        userCenterIcon = accountImageView
        accountImageView.setId(View.generateViewId())
        val accountImageLayout = RelativeLayout.LayoutParams(
            DimenUtil.dp(24F),
            DimenUtil.dp(24F)
        )
        accountImageLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        accountImageLayout.addRule(RelativeLayout.CENTER_HORIZONTAL)
        accountImageView.setLayoutParams(accountImageLayout)
        accountImageView.setImageDrawable(textIconUserCenterDrawable)
        accountGroupView.addView(accountImageView)
        val accountLabelView = TextView(context)
        userCenterText = accountLabelView
        accountLabelView.setId(View.generateViewId())
        val accountLabelParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        accountLabelParams.addRule(RelativeLayout.BELOW, accountImageView.getId())
        accountLabelParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        accountLabelView.setLayoutParams(accountLabelParams)
        val accountTextSize = 8.0F
        val accountMenuItemHeight = 38
        val accountMenuItemWidth = 24
        val accountMenuItemLeftMargin = 14
        accountLabelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, accountTextSize)
        accountLabelView.setTextColor(ResourceUtil.getColor(iconAndTextColor))
        accountLabelView.setText("我的")
        accountGroupView.addView(accountLabelView)
        val accountEntryView = accountGroupView
        userCenterEntryView = accountEntryView
        val accountMenuItem = ActionBarMenuItem(context, 1004, accountEntryView)
        accountMenuItem.height = DimenUtil.dp(accountMenuItemHeight.toFloat())
        accountMenuItem.width = DimenUtil.dp(accountMenuItemWidth.toFloat())
        accountMenuItem.leftMargin = accountMenuItemLeftMargin
        addMenuItem(accountMenuItem)
        val closeMenuIcon = closeIconDrawable
        val closeMenuItem = ActionBarMenuItem(context, 1003, closeMenuIcon)
        val closeMenuLeftMargin = 10
        closeMenuItem.leftMargin = closeMenuLeftMargin
        addMenuItem(closeMenuItem)
        // Replaces any earlier listener on each rebuild. Id 1001 shares the user-center action
        // with 1004.
        setOnMenuItemClickListener { menuItem ->
            if (menuItem == null) {
                return@setOnMenuItemClickListener
            }
            when (menuItem.id) {
                // Search item taps go to the H5 search page in H5 mode, otherwise to
                // handleSearchMenuClick.
                1002 -> if (jumpToH5WithVideo) {
                    SearchEntry.openSearchPage()
                    reportSearchProvider("1")
                } else {
                    handleSearchMenuClick(menuItem)
                }
                1003 -> {
                    // When isLocked() returns true, the click is dropped and no tab page opens.
                    if (throttler.isLocked()) {
                        return@setOnMenuItemClickListener
                    }
                    openTabPage(tabTag)
                }
                1005 -> {
                    // Opens the category page with an empty parameter map, then tracks the click
                    // under the current tab title.
                    NovelRouter.openPageWithTitle("category", DataMap())
                    ZenroBexTracker.track(
                        HomeTabs.getTabTitle(tabTag),
                        NovelStatsEvent.categoryClick
                    )
                }
                1001, 1004 -> {
                    val userCenterParam = DataMap()
                    // Passes the user-center URL, built through NovelUrlBuilder, as the url
                    // parameter of a browser page.
                    userCenterParam.putString(
                        "url",
                        NovelUrlBuilder.buildNovelUrl(HomeTabs.getUserCenterUrl(), false)
                    )
                    NovelRouter.openPageWithTitle("open_browser", userCenterParam)
                    ZenroBexTracker.track(
                        HomeTabs.getTabTitle(tabTag),
                        NovelStatsEvent.userCenterClick
                    )
                }
            }
        }
        refreshActionBar()
    }

    /**
     * Provider 2 is reported unless the search page is opened directly. Without a custom view, it
     * launches an empty native query when searchEnabled is true. With a custom view, it searches
     * the marquee's current TextView, or an empty query when the marquee has no words or its
     * current view is not a TextView.
     */
    protected fun handleSearchMenuClick(menuItem: ActionBarMenuItem) {
        var provider = "2"
        val currentView = menuItem.customView
        if (currentView == null) {
            if (searchEnabled) {
                val request = SearchRequest()
                request.tabTag = tabTag
                request.selectTab = searchSelectTab
                request.query = ""
                request.source = "bookstore"
                SearchLauncher.launch(request)
            } else {
                SearchEntry.openSearchPage()
                provider = "1"
            }
        } else {
            val searchView = if (searchMarqueeView == null || !searchMarqueeView!!.hasWords()) {
                null
            } else {
                searchMarqueeView!!.currentView as? TextView
            }
            reportSearchClick(searchView, null)
        }
        reportSearchProvider(provider)
    }

    /**
     * Re-reads the native-search switch so that later search clicks use the current value.
     */
    open fun refreshFlagState() {
        searchEnabled = SearchEntry.isNativeSearch()
    }

    /**
     * Always tracks the tab opening first, then asks the listener to refresh when one is set.
     */
    protected fun openTabPage(tag: String?) {
        ZenroBexTracker.track(HomeTabs.getTabTitle(tag), NovelStatsEvent.openTab)
        if (actionBarListener != null) {
            actionBarListener!!.refresh()
        }
    }

    companion object {
        @JvmField
        val DEFAULT_WORDS: MutableList<String> = object : ArrayList<String>() {
            init {
                add("全网搜短剧·海量免费看")
            }
        }
    }
}
