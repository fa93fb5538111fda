/*
 * Panel for picking a user to mention, with a search bar above a paginated user list loaded from
 * the user-search endpoint. The list first loads with type "1". Entering a keyword switches the
 * same request to type "2" with the query. Clearing the keyword restores a snapshot of the earlier
 * list instead of reloading. One lazily created EmptyView is shared by the state view provider,
 * the search logic and the theme code. Skin changes are listened for only while the view is
 * attached to a window.
 */
package com.norveza.platform.community.quark.mention

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bravadex.android.templates.qk.FooterLoadingLayout
import com.bririlin.browser.R
import com.norveza.controller.network.paginate.IndexedPaginateResult
import com.norveza.platform.community.quark.mention.repo.UserListResponse
import com.norveza.platform.community.quark.post.bean.UserInfo
import com.norveza.platform.framework.util.ClickUtils
import com.norveza.platform.framework.util.DpUtils
import com.norveza.platform.framework.util.NetInterfaceUtil
import com.norveza.platform.search.SearchTitleView
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.feed.FeedDataManager
import com.norveza.platform.widgets.feed.FeedListView
import b60.SkinAware
import stateview.StateView
import app.community.skin.LoadingDialogHelper
import inputfilter.MaxLengthFilter
import paginate.PaginateRequest

class MentionUserView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), SkinAware {

    private val closeButton: ImageView
    /**
     * Setting the close action also hands it to the adapter as its selection callback, so choosing
     * a user runs the same action.
     */
    internal var onClose: (() -> Unit)? = null
        set(value) {
            field = value
            listAdapter.selectionCallback = value
        }

    private var emptyView: EmptyView? = null
    val searchTitleView: SearchTitleView
    private val listView: FeedListView


    internal var listAdapter: MentionUserAdapter
    private val userListRequest: PaginateRequest<UserListResponse>
    private val feedDataAdapter: FeedDataManager<UserListResponse, UserInfo>

    /**
     * Current search text, changed only by doSearch; null or empty means the unfiltered list is
     * showing.
     */
    internal var keyword: String? = null
        private set
    /**
     * Snapshot of the unfiltered list, taken when a search starts from an empty keyword and
     * applied again when the keyword is cleared.
     */
    private var savedListState: FeedDataManager.PageResult<UserInfo>? = null


    init {
        isClickable = true
        isFocusable = true
        inflate(context, R.layout.qk_community_select_user, this)

        closeButton = findViewById<ImageView>(R.id.close)
        closeButton.setOnClickListener {
            if (ClickUtils.isFastClick())
                onClose?.invoke()
        }
        searchTitleView = findViewById<SearchTitleView>(R.id.search_bar)
        listView = findViewById<FeedListView>(R.id.list_view)
        listAdapter = MentionUserAdapter()
        listView.initView(false, true)
        // The state views fill the whole list area.
        listView.setStateViewParams(LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        listView.setStateView(StateViewProvider())
        listView.setFooterLoadingView(FooterLoadingLayout(context))
        val recyclerView = listView.recyclerView
        recyclerView.isVerticalScrollBarEnabled = false

        val url = NetInterfaceUtil.getAddressByPathNew("/interact/api/v1/search/user")
        // One request object serves both the plain list and keyword search; only its params change
        // between the two.
        userListRequest = PaginateRequest<UserListResponse>(
            url,
            UserListResponse::class.java,
            IndexedPaginateResult.FIRST_APPLIER
        )
        // Initial load asks for type "1" with no query, 20 users per page.
        userListRequest.setParams(mapOf("type" to "1"))
        userListRequest.setPageSize(20)

        // The data manager pairs the request with listAdapter and acts as the list view's data
        // source.
        feedDataAdapter = FeedDataManager<UserListResponse, UserInfo>(userListRequest, listAdapter)
        listView.setDataAdapter(feedDataAdapter)

        searchTitleView.setHintText("搜索你想@的人")
        searchTitleView.backView.visibility = GONE
        searchTitleView.searchButton.visibility = GONE
        searchTitleView.markKeyboardShown()

        // The editor gets a MaxLengthFilter with a limit of 20 and a message stating that cap.
        searchTitleView.keywordEditor.filters = arrayOf(MaxLengthFilter(20, "最多输入20个字符"))
        searchTitleView.findViewById<View>(R.id.search_frame_layout).let { view ->
            val layoutParams = view.layoutParams
            // Margins are changed only when the frame's params support margins; otherwise they are
            // left as they are.
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                layoutParams.leftMargin = DpUtils.dpToPx(20f)
                layoutParams.rightMargin = DpUtils.dpToPx(20f)
            }

        }
        findViewById<View>(R.id.title).setOnClickListener(
            MentionUserViewClickListener(this)
        )
        searchTitleView.setUiCallback(MentionSearchListener(this))
        // Loads the first page as soon as the view is built, before any keyword exists.
        listView.refreshData()
    }

    internal fun doSearch(text: String?) {
        // Remember the unfiltered list so it can be restored when the query is cleared
        if (TextUtils.isEmpty(keyword)) {
            savedListState = feedDataAdapter.createPageResult()
        }
        keyword = text
        // Jumps to the top so a new result set or the restored list starts at its first item.
        listView.recyclerView.scrollToPosition(0)
        if (TextUtils.isEmpty(text)) {
            feedDataAdapter.applyPageResult(savedListState)
            emptyView?.setTipStyle(false)
        } else {
            // Old items are cleared before the refresh so the previous results do not remain in
            // the list.
            listAdapter.clearItems()
            userListRequest.setParams(mapOf("query" to text, "type" to "2"))
            listView.refreshData()
            emptyView?.setTipStyle(true)
        }
    }

    /**
     * The skin listener is registered here and removed in onDetachedFromWindow. applyTheme runs at
     * once so colors match the current skin.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SkinHelper.registerSkinListener(context, this)
        applyTheme()
        // Focuses the keyword editor each time the panel is attached.
        searchTitleView.keywordEditor.requestFocus()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinHelper.unregisterSkinListener(context, this)
    }


    /**
     * Rebuilds the rounded search background with an 8dp radius and the close-icon tint from color
     * resources. The empty view's color is updated only if that view already exists.
     */
    override fun applyTheme() {
        val searchFrameBgColor = resources.getColor(R.color.CO8_1)
        val bgR = DpUtils.dpToPx(8f)
        val searchFrameBgDrawable = SkinHelper.createRoundRectDrawable(
            searchFrameBgColor, bgR, bgR, bgR, bgR
        )
        searchTitleView.setSearchFrameDrawable(searchFrameBgDrawable)
        val tintColor = resources.getColor(R.color.CO1)
        closeButton.setColorFilter(tintColor)
        emptyView?.updateTextColor()
    }


    /**
     * Supplies the list's state views. Loading and error views are delegated to
     * LoadingDialogHelper.stateViewCreator, which must be set before this panel is constructed or
     * the non-null assertion throws. Empty views come from the panel's single EmptyView.
     */
    private inner class StateViewProvider : StateView {
        /**
         * Error and loading views come from the installed default (PageStateInstaller.install). Only the empty view is replaced.
         */
        private val defaultStateView: StateView = LoadingDialogHelper.stateViewCreator!!
        /**
         * The message is ignored. The EmptyView is created once and the same instance is returned
         * each time, which is the view that doSearch and applyTheme update.
         */
        override fun createEmptyView(context: Context, message: String?): View {
            if(emptyView == null){
                emptyView = EmptyView(context)
            }
            return emptyView!!;
        }

        override fun createErrorView(context: Context, retry: Runnable): View {
            return defaultStateView.createErrorView(context, retry)
        }

        /**
         * The default empty view is that same shared EmptyView.
         */
        override fun createDefaultEmptyView(context: Context): View {
            return createEmptyView(context, null)
        }

        override fun createLoadingView(context: Context): View {
            return defaultStateView.createLoadingView(context)
        }
    }
}
