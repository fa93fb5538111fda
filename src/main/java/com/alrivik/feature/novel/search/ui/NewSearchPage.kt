/*
 * Builds a novel search screen entirely in code: a title bar with the search input sits on top,
 * and below it a web page and a suggestion list overlap in the same area. Typing text shows the
 * suggestion list, and clearing the text brings the web page back. A search submitted from the
 * title bar, or an item clicked in the list, becomes a SearchHistoryModel2 that is handed to the
 * presenter and reported as a click event through EventService. The host should call setPresenter
 * and setUiCallback, and call setPreWord before loadSearchPage so the preword reaches the page's
 * init data. onPause and onResume switch the web page's shown state and report page events, while
 * historyChanged and the two touch flags carry state between these calls.
 */
package com.alrivik.feature.novel.search.ui

import android.content.Context
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import cms.CmsConfig
import com.alibaba.fastjson.JSON
import com.bravadex.android.template.core.TemplateContainer
import com.bririlin.novelsdk.kmp.search.Datasouce.NovelSearchDataManager
import com.norveza.platform.search.data.DiscoveryWord
import com.norveza.platform.skin.SkinHelper
import events.EventRegistry
import model.SearchHistoryModel2
import locator.BaseView
import mvp.Presenter
import app.novel.search.NovelSearchPresenter
import app.search.prewords.PreWordStore
import locator.ServiceLocator
import b60.SkinAware
import app.service.api.EventService
import app.search.template.SearchPageHolder
import app.search.template.SearchResultListener
import util.DimenUtil

/**
 * Hosts the title bar callbacks (input, search, cancel) and the suggestion list callbacks (scroll,
 * item click), and forwards cancel to an outer UiCallback.
 */
class NewSearchPage(context: Context, utParams: Map<String, String>?) : FrameLayout(context), SkinAware, BaseView, NewSearchTitleView.UiCallback, SearchResultListener {

    /**
     * 是否产生了新的搜索记录
     */
    private var historyChanged = false

    /**
     * Tracking parameters copied from the constructor argument, where null gives an empty map.
     * They are shared with the title view, the suggestion repository and every event this page
     * reports.
     */
    private val utParams: MutableMap<String, String> = LinkedHashMap()

    interface UiCallback {
        fun onCancel()
    }

    /**
     * Null until setUiCallback is called; a cancel arriving before then is dropped.
     */
    private var uiCallback: UiCallback? = null

    /**
     * Null until setPresenter is called; searches made before then are dropped by the safe calls.
     */
    private var presenter: NovelSearchPresenter? = null

    private lateinit var rootLayout: ConstraintLayout
    private lateinit var searchTitleView: NewSearchTitleView
    private lateinit var bottomResultView: ConstraintLayout
    private lateinit var webView: NovelSearchWebView
    private var preWord: DiscoveryWord.NewSearchPreWord? = null
    private lateinit var suggestController: SearchPageHolder

    private lateinit var suggestView: TemplateContainer

    init {
        if (utParams != null) {
            this.utParams.putAll(utParams)
        }

        rootLayout = ConstraintLayout(context)
        val rootLayoutLp = LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        rootLayout.layoutParams = rootLayoutLp
        addView(rootLayout)

        searchTitleView = NewSearchTitleView(context)
        searchTitleView.addTrackParams(this.utParams)
        // The title bar is 66dp tall and spans the full width at the top.
        val titleLp = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, DimenUtil.dpToPx(66f))
        titleLp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        titleLp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        titleLp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        searchTitleView.layoutParams = titleLp
        // The generated id must be set before bottomResultView is constrained to it below.
        searchTitleView.id = generateViewId()
        rootLayout.addView(searchTitleView)
        searchTitleView.uiCallback = this

        bottomResultView = ConstraintLayout(context)
        val bottomResultViewLp = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT)
        bottomResultViewLp.topToBottom = searchTitleView.id
        bottomResultViewLp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        bottomResultViewLp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        bottomResultViewLp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        bottomResultView.layoutParams = bottomResultViewLp
        rootLayout.addView(bottomResultView)

        // The web view and suggestView both fill bottomResultView. suggestView is added later, so
        // it draws on top, and visibility decides which of the two the user sees.
        webView = NovelSearchWebView(context)
        val webViewLp = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT)
        webViewLp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        webViewLp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        webViewLp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        webViewLp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        webView.layoutParams = webViewLp
        bottomResultView.addView(webView)
        webView.setTouchListener(WebTouchListener(this))

        suggestController = SearchPageHolder(context)
        suggestView = suggestController.container
        suggestController.container.repository.appendUtParams(this.utParams)
        suggestView.addScrollListener(SearchScrollListener(this))
        // A MOVE sets both flags, while UP or CANCEL clears only touchActive, so touchMoved stays
        // true until something else resets it. Returning false lets the list still handle the
        // touch.
        suggestView.refreshView.refreshableView.setOnTouchListener(OnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_MOVE) {
                touchActive = true
                touchMoved = true
            } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                touchActive = false
            }
            false
        })
        val suggestViewLp = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
        )
        suggestViewLp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        suggestViewLp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        suggestViewLp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        suggestViewLp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        suggestView.layoutParams = suggestViewLp
        bottomResultView.addView(suggestView)

        // The page starts with the web page visible and the suggestion list hidden.
        showWebView()
    }



    override fun onCancel() {
        uiCallback?.onCancel()
    }

    /**
     * Text such as "ab" hides the web page and runs a suggestion search for "ab". Empty text
     * switches back to the web page.
     */
    override fun onInputChanged(searchWord: String) {
        if (!TextUtils.isEmpty(searchWord)) {
            if (webView.visibility == View.VISIBLE) {
                webView.visibility = View.GONE
            }
            suggestController.setContainerVisible(true)
            suggestController.search(searchWord)
        } else {
            showWebView()
        }
    }

    fun dismissInput() {
        searchTitleView.suppressAutoFocusNow()
    }

    /**
     * 加载搜索页面
     */
    fun loadSearchPage(word: String?) {
        var scriptStr = ""
        // PreWordStore.moduleInfo is used when it is non-empty, otherwise the data manager's data.
        // The text is inserted raw as a script expression, so it must already be valid script
        // source.
        val dataStr = PreWordStore.moduleInfo?.takeIf { it.isNotEmpty() } ?: NovelSearchDataManager.getNewSearchData()
        if (dataStr?.isNotEmpty() == true) {
            scriptStr = String.format("window.novelSearchDataStr = %s", PreWordStore.moduleInfo?.takeIf { it.isNotEmpty() } ?: NovelSearchDataManager.getNewSearchData())
        }
        var prewordStr = ""
        if (preWord != null) {
            prewordStr = String.format("window.novelPreWord = %s", JSON.toJSON(preWord).toString())
        }
        // When both parts exist they are joined as "window.novelSearchDataStr =
        // X;window.novelPreWord = Y". When neither exists, the page gets an empty init string.
        val extInitData = if (scriptStr.isNotEmpty() && prewordStr.isNotEmpty()) {
            "$scriptStr;$prewordStr"
        } else if (scriptStr.isNotEmpty()) {
            scriptStr
        } else if (prewordStr.isNotEmpty()) {
            prewordStr
        } else {
            ""
        }
        webView.setInitData(extInitData)
        // The page URL comes from the CMS key, and the given default is used when the key has no
        // value.
        val url = CmsConfig.getCMSParamValue("cms_novel_search_page_url", "https://search.example/apps/novel_search/routes/index?uc_param_str=dnfrpfbivessbtbmnilauputogpintnwmtsvcppcprsnnnchmicckposxs&uc_biz_str=OPT%3ABACK_BTN_STYLE%400&webCompass=true")
        // The entry query parameter is added only for a non-empty word; a null or empty word loads
        // the plain URL.
        val delivertUrl = if (!word.isNullOrEmpty()) {
            com.ucweb.common.util.network.URLUtil.addQueryParam(url, "entry", word, true)
        } else {
            url
        }

        webView.loadUrl(delivertUrl, false)
    }

    /**
     * 显示web搜索结果，隐藏suggest,
     */
    fun showWebView() {
        // The visibility is changed only when the web page is GONE; a web page that is INVISIBLE
        // stays as it is.
        if (webView.visibility == View.GONE) {
            webView.visibility = View.VISIBLE
        }
        suggestController.setContainerVisible(false)
    }

    /**
     * Touch flags written by the suggestion list's touch listener; internal so other classes in
     * the module can read them.
     */
    internal var touchActive = false

    internal var touchMoved = false

    /**
     * 设置搜索提示词
     */
    fun setTitleText(word: String?) {
        searchTitleView.setSearchHint(word)
    }


    override fun onSearch(searchWord: String) {
        if (searchWord.isEmpty()) {
            return
        }
        if (searchWord.isEmpty()) {
            return
        }
        /**
         * 记录搜索历史，上报搜索埋点
         */
        val historyItem = SearchHistoryModel2().apply {
            setSource("2")
            setItemType("discoveryWord")
        }
        var queryType = "non-default"
        //判断搜索词是否为发现词
        val word = PreWordStore.words.find { it.newSearchPreWord?.query == searchWord }
        if (word?.newSearchPreWord != null) {
            historyItem.apply {
                // Blank or missing fields from the preword become empty strings, replacing the
                // defaults set above.
                setSource(word.newSearchPreWord?.source?.takeIf { it.isNotEmpty() } ?: "")
                setScheme(word.newSearchPreWord?.scheme?.takeIf { it.isNotEmpty() } ?: "")
                setItemId(word.newSearchPreWord?.itemId?.takeIf { it.isNotEmpty() } ?: "")
                setQuery(word.newSearchPreWord?.query?.takeIf { it.isNotEmpty() } ?: "")
                setItemType(word.newSearchPreWord?.itemType?.takeIf { it.isNotEmpty() } ?: "")
            }
            // A matched word with source "1" is reported as default_manual, source "2" as
            // default_alg, and any other source as non-default. A typed word with no match keeps
            // source "2" and itemType discoveryWord from the defaults, and its query and itemId
            // are both the typed text.
            if (historyItem.getSource() == "1") {
                queryType = "default_manual"
            } else if (historyItem.getSource() == "2") {
                queryType = "default_alg"
            }
            historyChanged = true
            presenter?.search(historyItem)
        } else if (!TextUtils.isEmpty(searchWord)) {
            historyItem.apply {
                setQuery(searchWord)
                setItemId(searchWord)
            }
            historyChanged = true
            presenter?.search(historyItem)
        }

        // utParams are copied first, so the fixed spm, query and search_type keys override
        // tracking entries with the same names.
        val tagInfoMap: MutableMap<String, String> = LinkedHashMap()
        tagInfoMap.putAll(utParams)
        tagInfoMap["spmB"] = "page_search"
        tagInfoMap["spmC"] = "page_search"
        tagInfoMap["spmD"] = "query"
        tagInfoMap["query"] = searchWord
        tagInfoMap["search_type"] = queryType

        val attributes = mutableMapOf<String, String>().apply {
            putAll(tagInfoMap)
        }
        val eventService: EventService = ServiceLocator.get(EventService::class.java)
        eventService.trackClick("page_search", "page_search", "page_search_query", tagInfoMap)
    }

    /**
     * Skin and event registration happen on attach and are undone on detach, so they track the
     * view's time in the window.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SkinHelper.registerSkinListener(context, this)
        EventRegistry.register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinHelper.unregisterSkinListener(context, this)
        webView.destroyWebView()
        EventRegistry.unregister(this)
    }

    /**
     * The suggestion container is shown and the keyboard hidden. If history changed, showWebView
     * runs after showContainer, so its hide call is the last change made to the container.
     */
    fun onPause() {
        webView.setPageShowState(false)
        suggestController.showContainer()
        onUserScrollStart()
        //有新的搜索记录时，恢复显示 web 页
        if (historyChanged) {
            showWebView()
            historyChanged = false
        }
        // Here utParams are put after the fixed keys, so tracking entries can override page_key
        // and spmB. The order in onSearch is the reverse.
        val tagInfo: MutableMap<String, String> = HashMap()
        tagInfo["page_key"] = "page_search"
        tagInfo["spmB"] = "page_search"
        tagInfo.putAll(utParams)
        // The page name comes from the instance hash, so the pause and resume events of one page
        // share the same name.
        val pageName = hashCode().toString()

        val attributes = mutableMapOf<String, String>()
        attributes.putAll(tagInfo)
        val eventService: EventService = ServiceLocator.get(EventService::class.java)
        eventService.trackPage("page_search", pageName, "page_search", tagInfo)
    }

    fun onResume() {
        webView.setPageShowState(true)
        suggestController.hideContainer()

        val tagInfo: MutableMap<String, String> = HashMap()
        tagInfo["page_key"] = "page_search"
        tagInfo["spmB"] = "page_search"
        tagInfo.putAll(utParams)

        val pageName = hashCode().toString()

        val attributes = mutableMapOf<String, String>().apply {
            putAll(tagInfo)
        }
        val eventService: EventService = ServiceLocator.get(EventService::class.java)
        eventService.trackCustom("page_search", pageName, tagInfo)
    }

    /**
     * A null preword is ignored, keeping the earlier preword and hint.
     */
    fun setPreWord(preWord: DiscoveryWord.NewSearchPreWord?) {
        if (preWord != null) {
            this.preWord = preWord
            setTitleText(preWord.query)
        }
    }

    override fun setPresenter(presenter: Presenter?) {
        // A null presenter, or any Presenter that is not a NovelSearchPresenter, makes this cast
        // throw.
        this.presenter = presenter as NovelSearchPresenter
    }

    fun setUiCallback(uiCallback: UiCallback) {
        this.uiCallback = uiCallback
    }

    /**
     * Called by the suggestion list when a scroll starts, and by onPause.
     */
    override fun onUserScrollStart() {
        searchTitleView.hideKeyboard()
    }

    /**
     * A clicked history model is passed to the presenter as it is, with no click event reported
     * here.
     */
    override fun onItemClick(novelSearchHistoryModel: SearchHistoryModel2) {
        historyChanged = true
        presenter?.search(novelSearchHistoryModel)
    }

    override fun onSearchStart() {

    }

}
