/*
 * Shows the emoji of one tab as a five-column grid and loads them page by page through
 * EmojiPageLoader, adding more items when the user pulls up at the end of the list. The
 * FrameLayout stacks three children with shared margins: the pull-to-refresh list, a custom
 * EmptyEmojiPage and a StatefulLayout, whose loading, error and retry views come from the
 * container callback's inputHost. setData starts the first load for a tab and chooses the normal,
 * empty or error presentation. The custom tab (group id EMOJI_ID_ADD_WRAPPER) gets a leading
 * placeholder item with mainPicType 3 and its own empty page with an upload entry. Uploaded images
 * pass through the data source and EmojiMemeManager.addMeme, and each new emoji is inserted near
 * the top by addRemoteInfo.
 */
package com.norveza.platform.widgets.emoji.tab

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import appcontext.AppContextHolder
import com.bririlin.browser.R
import com.norveza.platform.framework.util.ClickThrottle
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.LoadingToastBuilder
import com.norveza.platform.widgets.TextWidget
import com.norveza.platform.widgets.emoji.tab.EmojiTabInfo.EmojiTab
import com.norveza.platform.widgets.pulltorefresh.PullToRefreshBase
import com.norveza.platform.widgets.pulltorefresh.PullToRefreshRecyclerView
import com.norveza.platform.widgets.recycler.SQRecyclerView
import com.norveza.platform.widgets.recycler.SimpleViewHolder
import com.norveza.platform.widgets.stateful.StatefulLayout
import emojihost.AddMorePageData
import emojihost.EmojiDataSource
import app.image.EmojiMemeManager
import app.service.api.AdService
import app.service.api.EventService
import locator.ServiceLocator
import b60.SkinAware
import stateview.StateView
import file.upload.FileUploadResult
import file.upload.UploadResultListener
import file.upload.UploadInfo

// Group id of the custom emoji tab
internal const val EMOJI_ID_ADD_WRAPPER = 999999L

/**
 * Item views reach back to this page through EmojiPageActions. While the page is attached, skin
 * changes rebind every item.
 */
class EmojiPage : FrameLayout, SkinAware {

    /**
     * This is the tab from the latest setData call. The retry callback and the item views read it,
     * and retry dereferences it with !!, so a retry fired before the first setData would throw.
     */
    @JvmField
    var currentTab: EmojiTab? = null
    private lateinit var recyclerView: SQRecyclerView
    private lateinit var stateLayout: StatefulLayout
    /**
     * This is null when the page is inflated from XML. uploadEmoji and addCustomEmoji dereference
     * it with !!, so they need the constructor that takes a data source.
     */
    private var emojiHost: EmojiDataSource? = null
    /**
     * The StateView factories dereference this with !!, so it must be set before the
     * StatefulLayout builds its loading, error or empty view.
     */
    var containerCallback: EmojiPageContainer.EmojiPageCallback? = null
    @JvmField
    var adapter: EmojiPageAdapter? = null
    /**
     * One loader serves both the first page (setData, flag true) and the pages that follow
     * (pull-up, flag false). setData re-targets it with setTab before loading.
     */
    private lateinit var pageLoader: EmojiPageLoader
    /**
     * The dialog is created on the first upload and reused by later ones.
     */
    private var uploadDialog: LoadingToastBuilder? = null
    /**
     * This is kept as a field so that setData can change headerCount when a remark header is
     * added.
     */
    private lateinit var gridDecoration: GridSpacingDecoration
    private lateinit var refreshLayout: PullToRefreshRecyclerView
    private lateinit var emptyView: EmptyEmojiPage

    /**
     * Inflation from XML leaves emojiHost and containerCallback null.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs, 0)
    }

    constructor(
        context: Context,
        dataSource: EmojiDataSource,
        callback: EmojiPageContainer.EmojiPageCallback,
    ) : super(context) {
        this.emojiHost = dataSource
        this.containerCallback = callback
        initView(context, null, 0)
    }

    /**
     * The order of addView calls sets the drawing order: the list is drawn first, then the empty
     * view, and the StatefulLayout last, on top of both. The adapter and its click listener are
     * set up at the end, once recyclerView exists.
     */
    private fun initView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        //loader
        pageLoader = EmojiPageLoader()
        refreshLayout = PullToRefreshRecyclerView(context, attrs, defStyleAttr).apply {
            // Pull-down is disabled, so the only reload paths are the scroll-load below and the
            // retry callback.
            setPullRefreshEnabled(false)
            setScrollLoadEnabled(true)
            recyclerView = getRefreshableView() as SQRecyclerView
            recyclerView.apply {
                overScrollMode = View.OVER_SCROLL_NEVER
                // The span count of 5 must match spanCount in the decoration. Otherwise the column
                // arithmetic in getItemOffsets no longer lines up with the real columns.
                layoutManager = GridLayoutManager(context, 5)
                // The first row gets 16dp of top space and later rows 10dp. With includeEdge
                // false, no space is added on the outer left and right sides of the grid.
                gridDecoration = GridSpacingDecoration(
                    spanCount = 5,
                    firstRowSpacing = DensityUtils.dpToPx(context, 16f),
                    spacing = DensityUtils.dpToPx(context, 10f),
                    includeEdge = false
                )
                addItemDecoration(gridDecoration)
            }
        }
        // The same layout params are shared by the list, the empty view and the state layout
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
            val localPadding = DensityUtils.dpToPx(getContext(), 16f)
            leftMargin = localPadding
            rightMargin = localPadding
        }
        // Both the empty view and the state layout reuse these params, so they also get the 16dp
        // side margins.
        addView(refreshLayout, params)
        emptyView = EmptyEmojiPage(context).also {
            addView(it, params)
            // The empty view starts hidden. Only updateEmptyState makes it visible, and only for
            // the custom tab.
            it.visibility = GONE
        }

        stateLayout = StatefulLayout(context)
        stateLayout.setStateView(object : StateView {
            override fun createErrorView(context: Context, tips: String?): View {
                return containerCallback!!.inputHost.createErrorView(context, tips)
            }

            override fun createRetryView(context: Context, retryCallback: Runnable): View {
                return containerCallback!!.inputHost.createRetryView(context, retryCallback)
            }

            // The empty state reuses the error view without tip text, so an empty non-custom tab
            // looks like an error.
            override fun createEmptyView(context: Context): View {
                return createErrorView(context, null as String?)
            }

            override fun createLoadingView(context: Context): View {
                return containerCallback!!.inputHost.createLoadingView(context)
            }
        })
        // Retry reloads the tab last passed to setData. That runs the whole first-page path again,
        // including the groupId check.
        stateLayout.setOnStateViewCallback {
            setData(currentTab!!)
        }
        addView(stateLayout, params)

        refreshLayout.setOnRefreshListener(object :
            PullToRefreshBase.OnRefreshListener<SQRecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<SQRecyclerView?>?) {
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<SQRecyclerView?>?) {
                // This loads the next page of the tab set by setData. The loader's callback passes
                // a group id, which is ignored here.
                pageLoader.loadPage({ _, pageInfo ->
                    val items = pageInfo?.items
                    // A failed state, a null or empty page, or a missing adapter all end the load
                    // and turn off further scroll loads, so the user gets no more pull-up
                    // attempts.
                    if (pageInfo != null && pageInfo.state == EmojiPageInfo.State.SUCCESS && items != null && items.isNotEmpty() && adapter != null) {
                        adapter!!.appendItems(items)
                        // hasMore is set before completing the load, so the footer shows the right
                        // state once loading ends.
                        refreshLayout.setHasMoreData(pageInfo.isHasMore)
                        refreshLayout.onPullLoadComplete()
                    } else {
                        refreshLayout.onPullLoadComplete()
                        refreshLayout.setHasMoreData(false)
                    }
                }, false)
            }
        })

        adapter = EmojiPageAdapter()
        recyclerView.setAdapter(adapter)
        // The listener wraps this page. Each EmojiPageItemView gets it at creation and casts it
        // back to EmojiPageActions to reach the page.
        adapter!!.setItemClickListener(EmojiPageActions(this))
    }

    /**
     * If the list already has items, the new emoji goes to index 1, right after the placeholder at
     * index 0 in the custom tab. For example, [placeholder, A, B] becomes [placeholder, new, A,
     * B]. If the list is empty or null, a new list is built instead, and the custom tab gets its
     * placeholder in front. Either way the normal view is shown again and the empty page is
     * hidden. Callers check that adapter is non-null before calling.
     */
    private fun addRemoteInfo(pendingAdd: EmojiRemoteInfo) {
        val items = adapter?.getItems()
        if (items != null && items.isNotEmpty()) {
            adapter!!.insertItem(1, pendingAdd)
        } else {
            val data: MutableList<EmojiRemoteInfo> = mutableListOf()
            data.add(pendingAdd)
            if (currentTab != null && EMOJI_ID_ADD_WRAPPER == currentTab!!.groupId) {
                //  插入wrapper
                val item = EmojiRemoteInfo().apply {
                    // mainPicType 3 marks the add placeholder. The item view draws it as the add
                    // icon and opens the upload page when it is tapped.
                    this.mainPicType = 3
                }
                data.add(0, item)
            }
            adapter!!.setItems(data)
        }
        stateLayout.showNormalView()
        emptyView.visibility = GONE
    }

    /**
     * A null tab changes nothing. Non-custom tabs show the StatefulLayout's empty view, which is
     * the error view. The custom tab instead shows EmptyEmojiPage with an add image and hint
     * texts, and its image opens the upload page and records a click event.
     */
    fun updateEmptyState(data: EmojiTab?) {
        if (data != null) {
            if (data.groupId != EMOJI_ID_ADD_WRAPPER) {
                emptyView.visibility = GONE
                stateLayout.showEmptyView()
            } else {
                emptyView.visibility = VISIBLE
                emptyView.setEmptyImageDrawable(resources.getDrawable(R.drawable.icon_comment_add_img))
                emptyView.setEmptyMainText("添加自定义表情")
                emptyView.setEmptyRetryText("")
                emptyView.setEmptySubText("长按社区里的图片也能添加为表情噢～")
                emptyView.setImgClickListener { v ->
                    if (ClickThrottle.isFastClick()) {
                        emojiHost?.openUploadPage(EmojiPageHolder(this))

                        ServiceLocator.get(EventService::class.java)
                            .trackClick(
                                "page_virtual",
                                "page_virtual",
                                "page_virtual_custom_emoji_wnd_upload_clk",
                                null
                            )
                    }
                }
            }
        }
    }

    /**
     * This opens the upload page through the data source. It does nothing when emojiHost is null,
     * and the tab argument is not read.
     */
    fun showUploadPage(tab: EmojiTab?) {
        emojiHost?.openUploadPage(EmojiPageHolder(this))
    }

    //  添加自定义表情
    fun addCustomEmoji(uploadUrl: String?, businessKey: Int) {
        // A null or empty url is ignored. Otherwise the data source does the request, and the
        // result goes to a CustomEmojiCallback that wraps this page.
        if (!TextUtils.isEmpty(uploadUrl)) {
            val localCallback = CustomEmojiCallback(this)
            emojiHost!!.requestAddEmoji(uploadUrl, businessKey, localCallback)
        }
    }

    /**
     * A null upload does nothing. Otherwise a loading toast stays up until the result arrives,
     * whatever the outcome.
     */
    fun uploadEmoji(uploadData: AddMorePageData?) {
        if (uploadData != null) {
            if (uploadDialog == null) {
                uploadDialog = LoadingToastBuilder(context)
            }
            val tmp = uploadDialog!!
            tmp.setText("上传中...")
            tmp.setAutoDismiss(false)
            tmp.setState(1)
            tmp.show()
            // On success, the url of uploadInfo.uploadFile is used first. If that url is empty,
            // the code falls back to the url of data.getData(). Each url is registered with
            // addMeme, and a successful meme is then inserted with addRemoteInfo.
            emojiHost!!.uploadEmoji(uploadData, object : UploadResultListener {
                override fun onResult(data: FileUploadResult) {
                    if (data.isSuccess) {
                        val uploadInfo: UploadInfo? = data.getUploadInfo()
                        if (uploadInfo != null) {
                            var uploadedFile = uploadInfo.uploadFile
                            if (uploadedFile != null) {
                                if (!TextUtils.isEmpty(uploadedFile.url)) {
                                    EmojiMemeManager.addMeme("", uploadedFile.url, uploadedFile.fileId) {
                                        success: Boolean, info: EmojiRemoteInfo? ->
                                        if (success && info != null && adapter != null) {
                                            addRemoteInfo(info)
                                        }
                                    }
                                } else {
                                    val uploadedData = data.getData()
                                    if (uploadedData != null) {
                                        if (!TextUtils.isEmpty(uploadedData.url)) {
                                            EmojiMemeManager.addMeme("", uploadedData.url, uploadedData.fileId) {
                                                success: Boolean, info: EmojiRemoteInfo? ->
                                                if (success && info != null && adapter != null) {
                                                    addRemoteInfo(info)
                                                }
                                            }
                                        }
                                    }
                                }
                                // This success event is recorded as soon as an uploaded file
                                // exists, before addMeme reports back and even if neither url is
                                // usable.
                                ServiceLocator.get(EventService::class.java)
                                    .trackEvent("page_virtual", "page_virtual", "page_virtual_custom_emoji_wnd_upload_success", null)
                            } else {
                                // The upload succeeded but carried no file. The failure drawable
                                // and hint are passed to AdService.setSize. If uploadInfo itself
                                // is null, no message is shown at all.
                                ServiceLocator.getService(
                                    AdService::class.java
                                ).setSize(R.drawable.icon_submit_fail, "添加失败")
                            }
                        }
                    } else {
                        // Failure codes 2, 11 and 10 each replace the generic failure hint with a
                        // specific hint about file size, image size or format. Any other code
                        // keeps the generic hint.
                        var hint: String? = "添加失败"
                        val code = data.getCode()
                        when (code) {
                            2 -> hint = "文件大小超出限制"

                            11 -> hint =
                                "图片尺寸过小，请更换后重试"

                            10 -> hint = "格式不匹配，请重试"
                            else -> {}
                        }
                        ServiceLocator.getService(AdService::class.java).showToast(hint)
                    }
                    // This runs after every branch of onResult, so the toast is dismissed on both
                    // success and failure.
                    if (uploadDialog != null) {
                        uploadDialog!!.dismiss()
                    }
                }
            })
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // The list and the empty view get a fixed height equal to the parent's current height.
        // When the parent has not been laid out yet (height 0), they keep MATCH_PARENT.
        if (parent != null) {
            val parentHeight = (parent as ViewGroup).height
            if (parentHeight > 0) {
                refreshLayout.layoutParams.height = parentHeight
                refreshLayout.requestLayout()
                emptyView.layoutParams.height = parentHeight
                emptyView.requestLayout()
            }
        }

        // Registering here and unregistering in onDetachedFromWindow keeps the listener tied to
        // the attached period. Skin changes that happen while detached are not applied until the
        // next rebind.
        SkinHelper.registerSkinListener(getContext(), this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        SkinHelper.unregisterSkinListener(getContext(), this)
    }

    /**
     * Each call records the tab, re-targets the loader and requests the first page. The callback
     * compares the response's groupId with the id captured in this call, so a late response for
     * another tab is dropped. The callback can end in one of three outcomes: it fills the list and
     * shows the normal view, it shows the empty state, or it shows the error view.
     */
    fun setData(tab: EmojiTab) {
        val localTabId = tab.groupId
        currentTab = tab
        pageLoader.setTab(tab)
        pageLoader.loadPage({ groupId, pageInfo ->
            if (AppContextHolder.DEBUG) {
                val stateText =
                    if (pageInfo != null) pageInfo.state.toString() else "emojiPageInfo is null"
                val sizeText = if (pageInfo != null) pageInfo.items?.size ?: "null" else "null"
                "groupId=$groupId tabName=${tab.groupName} state=$stateText size=$sizeText $this"
            }

            if (localTabId == groupId) {
                if (pageInfo != null) {
                    if (pageInfo.state == EmojiPageInfo.State.SUCCESS) {
                        val data: MutableList<EmojiRemoteInfo> = ArrayList()
                        // A SUCCESS state is assumed to carry a non-null item list. The items are
                        // copied, so inserting the placeholder does not change the loader's list.
                        data.addAll(pageInfo.items!!)
                        if (!data.isEmpty() && adapter != null) {
                            // The placeholder is added only after the emptiness check. A custom
                            // tab with no emoji therefore shows the EmptyEmojiPage rather than a
                            // lone add cell.
                            if (EMOJI_ID_ADD_WRAPPER == tab.groupId) {
                                // 插入wrapper
                                val item: EmojiRemoteInfo = EmojiRemoteInfo()
                                item.setMainPicType(3)
                                data.add(0, item)
                            }

                            if (!TextUtils.isEmpty(tab.remark)) {
                                val remark = tab.remark as String
                                // The header is added only when none exists. Later tabs with a
                                // remark keep the header that is already there.
                                if (recyclerView.headerViewsCount <= 0) {
                                    val tv_remark = TextWidget(context)
                                    tv_remark.setTextColor(getResources().getColor(R.color.CO3))
                                    tv_remark.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
                                    tv_remark.setSingleLine()
                                    tv_remark.setText(remark)
                                    recyclerView.addHeaderView(tv_remark)
                                }
                                // headerCount makes the decoration subtract the header from
                                // adapter positions, so column 0 is still the first emoji.
                                gridDecoration.headerCount = 1
                            } else {
                                gridDecoration.headerCount = 0
                            }

                            adapter!!.setItems(data)
                            refreshLayout.setHasMoreData(pageInfo.isHasMore)
                            refreshLayout.onPullLoadComplete()
                            stateLayout.showNormalView()
                            emptyView.visibility = GONE
                        } else {
                            refreshLayout.setHasMoreData(false)
                            updateEmptyState(tab)
                        }
                    } else {
                        // A failed load replaces the view only when nothing is listed, so items
                        // already shown stay visible. In that case the custom tab shows its add
                        // page instead of the error view.
                        refreshLayout.setHasMoreData(false)
                        if (adapter == null || adapter!!.getItemCount() <= 0) {
                            if (tab.groupId == EMOJI_ID_ADD_WRAPPER) {
                                updateEmptyState(tab)
                            } else {
                                stateLayout.showErrorView()
                                emptyView.visibility = GONE
                            }
                        }
                    }
                } else {
                    // A null page shows the error view even if items are already listed.
                    refreshLayout.setHasMoreData(false)
                    stateLayout.showErrorView()
                    emptyView.setVisibility(GONE)
                }
            }
        }, true)
    }

    override fun applySkin() {
        if (adapter != null) {
            // Rebinding every item lets the item views pick up colors from the new skin.
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * items stays null until setItems is called. appendItems and insertItem dereference it with
     * !!, so they need an earlier setItems call. getItemCount returns 0 for both a null and an
     * empty list.
     */
    inner class EmojiPageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var items: MutableList<EmojiRemoteInfo>? = null
        private var itemClickListener: ItemActionListener? = null

        override fun getItemCount(): Int {
            val items = this.items
            return if (items == null || items.isEmpty()) 0 else items.size
        }

        @SuppressLint("NotifyDataSetChanged")
        fun setItems(newData: MutableList<EmojiRemoteInfo>?) {
            // The list is stored without copying. addRemoteInfo and the load callbacks hand over
            // their own new lists, and append and insert change that same list in place.
            this.items = newData
            notifyDataSetChanged()
        }

        fun appendItems(data: MutableList<EmojiRemoteInfo>?) {
            if (data != null && data.isNotEmpty()) {
                val originSize = items!!.size
                items!!.addAll(data)
                // The old size is where the new range begins. For example, appending 5 items to 10
                // notifies the inserted range 10 to 14.
                notifyItemRangeInserted(originSize, data.size)
            }
        }

        fun insertItem(index: Int, data: EmojiRemoteInfo?) {
            if (data == null) {
                return
            }
            items!!.add(index, data)
            notifyItemInserted(index)
            // The items after the insertion point are rebound as well, because bind stores each
            // cell's position, which the delete task uses. For example, inserting at index 1 into
            // a list that then holds 4 items rebinds positions 1 to 3.
            notifyItemRangeChanged(index, items!!.size - index)
        }

        fun getItems(): MutableList<EmojiRemoteInfo>? {
            return items
        }

        fun setItemClickListener(listener: ItemActionListener?) {
            itemClickListener = listener
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // There is one view type. The listener is read when each holder is created, so it must
            // be set before the first layout, as initView does.
            return SimpleViewHolder(EmojiPageItemView(this@EmojiPage.context, itemClickListener))
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val vh = holder as SimpleViewHolder
            val item = items!!.get(position)
            if (item != null) {
                val itemView = vh.itemView as EmojiPageItemView
                itemView.bind(item, currentTab, position)
            }
        }
    }

    /**
     * EmojiPageItemView casts this listener to EmojiPageActions on click and on long click. Any
     * other implementation passed to it would throw there.
     */
    interface ItemActionListener {
        /** The page the item views act on. */
        val owner: EmojiPage
    }

    // Item listener that gives the item views access to this page
    companion object {
        /** Adds a custom emoji from an uploaded image url to the page (used by pickers outside it). */
        @JvmStatic
        fun invokeAddCustomEmoji(page: EmojiPage, uploadUrl: String?, businessKey: Int) {
            // This has the same preconditions as addCustomEmoji: the page must have been built
            // with a data source.
            page.addCustomEmoji(uploadUrl, businessKey)
        }
    }

    /**
     * Item views read page directly. owner returns the same object.
     */
    class EmojiPageActions(val page: EmojiPage) : ItemActionListener {
        override val owner: EmojiPage
            get() = page
    }

    /**
     * This spreads spacing across the columns so that every gap between neighbours equals spacing.
     * With includeEdge false, spacing 10 and 5 columns, the left and right offsets are (0, 8), (2,
     * 6), (4, 4), (6, 2) and (8, 0). Each adjacent pair then adds up to 10, for example 8 + 2.
     * With includeEdge true, the outer edges also get spacing, and each row gets spacing at the
     * bottom.
     */
    private class GridSpacingDecoration (
        private val spanCount: Int,
        private val firstRowSpacing: Int,
        private val spacing: Int,
        private val includeEdge: Boolean
    ) : RecyclerView.ItemDecoration() {
        /**
         * setData sets this to 1 when a remark header is shown and to 0 when it is not.
         */
        var headerCount = 0
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Header views, and views without an adapter position (NO_POSITION, -1), come out
            // negative here and take the else branch.
            val position = parent.getChildAdapterPosition(view) - headerCount // item position
            if (position >= 0) {
                val column = position % spanCount // item column
                if (includeEdge) {
                    outRect.left = spacing - column * spacing / spanCount // left edge space
                    outRect.right = (column + 1) * spacing / spanCount // right edge space
                    if (position < spanCount) { // top edge
                        outRect.top = spacing
                    }
                    outRect.bottom = spacing // item bottom edge
                } else {
                    outRect.left = column * spacing / spanCount // left edge space
                    outRect.right = spacing - (column + 1) * spacing / spanCount // right edge space
                    if (position >= spanCount) {
                        outRect.top = spacing
                    } else {
                        // Only the first grid row uses firstRowSpacing. Rows after it use spacing.
                        outRect.top = firstRowSpacing
                    }
                }
            } else {
                outRect.left = 0
                outRect.right = 0
                outRect.top = spacing
                // The header's bottom offset is spacing minus firstRowSpacing, which is negative
                // with the 10dp and 16dp used here. It cancels part of the first row's top offset,
                // so the gap between the header and the first row adds up to spacing: 10 - 16 + 16
                // = 10.
                outRect.bottom = spacing - firstRowSpacing
            }
        }
    }
}
