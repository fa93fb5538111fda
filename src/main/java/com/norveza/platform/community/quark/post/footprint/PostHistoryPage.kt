/*
 * Builds the browse-history screen in code: a 100 dp header with back, title and clear controls,
 * with the history feed list below it. The loading, empty and error views are supplied later
 * through templateStateView. PostHistoryRepo callbacks deliver a state code and an optional page
 * of posts; showState turns the code into view visibility and load-more results, while the adapter
 * receives the data (replaced on a full load, appended on load more). While attached, the page
 * listens for account changes, post actions and skin changes, and responds by reloading, rebinding
 * affected cards or recoloring. Loading only starts when loadData is called.
 */
package com.norveza.platform.community.quark.post.footprint

import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import b60.SkinAware
import com.bravadex.android.templates.qk.FooterLoadingLayout
import com.bririlin.browser.R
import com.norveza.platform.community.quark.post.action.IPostAllActionWatcher
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.footprint.PostHistoryFeedList.PostHistoryFeedAdapter
import com.norveza.platform.community.quark.post.footprint.db.PostHistoryDao
import com.norveza.platform.community.quark.post.post.PostItemView
import com.norveza.platform.community.quark.post.widget.SpacingItemDecoration
import com.norveza.platform.framework.api.AccountManagerApi
import com.norveza.platform.framework.api.router.RouterApi
import com.norveza.platform.framework.util.ClickUtils
import com.norveza.platform.framework.util.DpUtils
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.dialog.PlatformDialog
import com.norveza.platform.widgets.feed.LoadMoreRecycleView
import com.norveza.platform.widgets.quark.stateful.StatefulView
import resource.SkinContext
import app.disposable.Cancelable
import request.RequestUtils
import autoscroll.BarrageAutoScroller
import exposure.ExposureListener
import observer.ObserverRegistry
import stateview.StateView
import app.service.api.AdService
import locator.ServiceLocator

class PostHistoryPage @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs,defStyleAttr), SkinAware, AccountManagerApi.AccountChangeListener,
    IPostAllActionWatcher {

    /**
     * Every child view is created with this skin context, and refreshSkin reads all of its colors
     * and drawables from it.
     */
    private val skinContext: SkinContext = SkinHelper.getSkinContext(context)
    /**
     * Invoked by the back button; it does nothing until it is replaced.
     */
    var onEventCallback: (() -> Unit) = {}
    private val backButton: ImageView
    private val clearButton: ImageView
    private val titleView: TextView
    private val goCommunityButton: TextView
    private val historyRepo: PostHistoryRepo
    protected val feedAdapter: PostHistoryFeedAdapter
    private val feedList: PostHistoryFeedList

    private var errorView: View? = null
    private var loadingView: View? = null
    private var emptyView: StatefulView? = null
    /**
     * Handle from the account-listener registration in onAttachedToWindow; it is cancelled in
     * onDetachedFromWindow.
     */
    private var accountSubscription: Cancelable? = null


    /**
     * Forwards exposure events from the auto-scroller to post cards. Any PostItemView reported as
     * exposed gets onViewExpose; other views and the expose-end event are ignored.
     */
    private class PostExposureListener : ExposureListener {
        override fun onItemExposed(
            view: View?,
            visible: Boolean,
            position: Int
        ) {
            val isView = view is PostItemView
            if (isView) (view as PostItemView).onViewExpose()
        }

        override fun onItemExposeEnd(view: View?, visible: Boolean, position: Int) {

        }

    }

    /**
     * clearButton is made visible first, and only the error and empty cases hide it, so codes 1,
     * 2, 5 and 7 leave it shown. An unknown code changes nothing else. Until templateStateView is
     * set, the loading, empty and error views are null and the ?. calls skip them.
     */
    private fun showState(state: Int) {
        clearButton.visibility = VISIBLE
        // 1 loading, 2 list, 3 error, 4 empty; 5 and 7 only report the load-more result to the list
        when (state) {
            1 -> {
                emptyView?.visibility = GONE
                feedList.visibility = GONE
                errorView?.visibility = GONE
                loadingView?.visibility = VISIBLE
            }

            2 -> {
                emptyView?.visibility = GONE
                feedList.visibility = VISIBLE
                errorView?.visibility = GONE
                loadingView?.visibility = GONE

                feedList.setLoadResult(true, true)
            }

            3 -> {
                emptyView?.visibility = GONE
                feedList.visibility = GONE
                errorView?.visibility = VISIBLE
                loadingView?.visibility = GONE
                clearButton.visibility = INVISIBLE
            }

            4 -> {
                emptyView?.visibility = VISIBLE
                feedList.visibility = GONE
                errorView?.visibility = GONE
                loadingView?.visibility = GONE
                clearButton.visibility = INVISIBLE
            }

            5 -> {
                feedList.setLoadResult(true, false)
            }

            7 -> {
                feedList.setLoadResult(false, false)
            }
        }
    }

    /**
     * Setting this builds the loading, empty and error views from the given StateView and adds
     * them as children after the feed list, so they are stacked above it in the frame. The empty
     * view also receives the go-to-community button, and the error view's retry calls loadData.
     */
    var templateStateView: StateView? = null
        set(templateStateView) {
            field = templateStateView
            loadingView = templateStateView?.createLoadingView(skinContext)

            emptyView = templateStateView?.createEmptyView(
                skinContext,
                "还没有留下足迹哦"
            ) as StatefulView
            emptyView?.addView(goCommunityButton)

            errorView = templateStateView?.createErrorView(
                skinContext
            ) { loadData() }

            addView(loadingView)
            addView(emptyView)
            addView(errorView)
        }

    init {
        backButton = ImageView(skinContext)
        backButton.layoutParams = LinearLayout.LayoutParams(
            DpUtils.dpToPx(24f), DpUtils.dpToPx(24f)
        ).apply {
            marginStart = DpUtils.dpToPx(20f)
        }
        // The callback runs only when ClickUtils.isFastClick() returns true; the same check guards
        // the clear and go-to-community buttons.
        backButton.setOnClickListener {
            if (!ClickUtils.isFastClick()) {
                return@setOnClickListener
            }

            onEventCallback.invoke()
        }

        clearButton = ImageView(skinContext)
        clearButton.layoutParams = LinearLayout.LayoutParams(
            DpUtils.dpToPx(24f), DpUtils.dpToPx(24f)
        ).apply {
            marginEnd = DpUtils.dpToPx(20f)
        }
        clearButton.setOnClickListener {
            if (!ClickUtils.isFastClick()) {
                return@setOnClickListener
            }

            // Clearing asks for confirmation first; the dialog carries request code 2202.
            val platformDialog = PlatformDialog.Builder(context).run {
                setTitle("清空历史记录")
                setMessage("记录删除后无法恢复，请谨慎操作")
                setRequestCode(2202)
                setPositiveButton(
                    "确定",
                    DialogInterface.OnClickListener { dialog, which ->
                        showState(4)
                        // The empty state is shown before the DAO is touched. If
                        // PostHistoryDao.instance is null, this throws and the dialog stays open;
                        // otherwise all records are cleared, the dialog is dismissed and a success
                        // toast is shown.
                        val postHistoryDao = PostHistoryDao.instance
                            ?: throw IllegalStateException("PostFootprintDao is not initialized. Call initialize() first.")
                        postHistoryDao.clearAll()
                        dialog.dismiss()
                        ServiceLocator.getService(AdService::class.java)
                            .showToast("删除成功")
                    })
                setNegativeButton(
                    "取消",
                    DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
                )
                build()
            }

            platformDialog.show()
        }

        titleView = TextView(skinContext)
        titleView.typeface = Typeface.DEFAULT_BOLD
        // Zero width with weight 1 lets the title fill the space between the two 24 dp buttons,
        // with the text centered by gravity.
        titleView.layoutParams =
            LinearLayout.LayoutParams(
                0, DpUtils.dpToPx(25f)
            ).apply {
                weight = 1f
            }
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
        titleView.gravity = Gravity.CENTER
        titleView.text = "浏览记录"

        goCommunityButton = TextView(skinContext)
        goCommunityButton.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
        ).apply {
            topMargin = DpUtils.dpToPx(8f)
        }
        goCommunityButton.text = "去社区看看"
        goCommunityButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        goCommunityButton.setPadding(
            DpUtils.dpToPx(16f),
            DpUtils.dpToPx(6f),
            DpUtils.dpToPx(16f),
            DpUtils.dpToPx(6f)
        )
        goCommunityButton.setOnClickListener {
            if (!ClickUtils.isFastClick()) {
                return@setOnClickListener
            }

            // Opens the community page through the router service.
            ServiceLocator.findService(RouterApi::class.java).open(
                "community", null
            )
        }


        // The header is 100 dp tall with 40 dp of top padding, which leaves 60 dp in which the
        // buttons and title are centered vertically. The feed list's 100 dp top margin below keeps
        // it under this header.
        val layout = LinearLayout(skinContext)
        layout.layoutParams =
            LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpUtils.dpToPx(100f)).apply {
            }
        layout.setPadding(0, DpUtils.dpToPx(40f), 0, 0)
        layout.setVerticalGravity(Gravity.CENTER_VERTICAL)
        layout.addView(backButton)
        layout.addView(titleView)
        layout.addView(clearButton)
        addView(layout)

        historyRepo = PostHistoryRepo()
        feedAdapter = PostHistoryFeedAdapter(context)

        feedList = PostHistoryFeedList(context)
        feedList.apply {
            adapter = feedAdapter
            layoutManager = LinearLayoutManager(context)
        }
        val linearParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        linearParams.topMargin = DpUtils.dpToPx(100f)
        feedList.layoutParams = linearParams
        // The footer shows a FooterLoadingLayout while the next page loads, and items are spaced 8
        // dp apart.
        feedList.setFooterVisible(true)
        feedList.addItemDecoration(SpacingItemDecoration(DpUtils.dpToPx(8f),0))
        feedList.setFooterLoadingView(FooterLoadingLayout(context))
        feedList.setOnLoadMoreListener(object : LoadMoreRecycleView.OnLoadMoreListener {
            override fun onLoadMore(view: LoadMoreRecycleView?) {
                // The repo's state code goes straight to showState, where 5 or 7 report the
                // load-more outcome, and any returned page is appended after the existing items.
                historyRepo.loadNextPage { state, data ->
                    showState(state)
                    data?.let { feedAdapter.addItems(it) }
                }
            }

        })

        // The auto-scroller is attached with the exposure listener; this is the path by which
        // cards receive onViewExpose.
        val barrageAutoScroller = BarrageAutoScroller()
        barrageAutoScroller.setEnabled(true)
        barrageAutoScroller.attach(feedList, PostExposureListener())

        addView(feedList)

        // This call must stay after every view and feedAdapter are assigned, since refreshSkin
        // reads all of them.
        refreshSkin()

        // Posting defers the loading state to a later pass of the main thread's queue; no data is
        // requested here.
        this.post {
            showState(1)
        }
    }

    override fun onPostUpdate(
        post: PostInfo?,
        iterator: IPostAllActionWatcher.PostActionProvider,
        version: Int
    ) {
        // Works on a copy of the adapter's items, so indexes refer to the list as it was when the
        // call began. A removal ends the scan: at most one removal is notified per call, and items
        // after it are not checked.
        val list: List<PostInfo?> = feedAdapter.copyDataList()
        if (list.isEmpty()) {
            return
        }
        val size = list.size
        var i = 0
        while (i < size) {
            val data = list[i]
            if (data is PostInfo) {
                val postAction = iterator.getPostAction(data)
                // 2: the post was removed, 1: the post was changed
                if (postAction == 2) {
                    feedAdapter.notifyItemRemoved(i)
                    break
                } else if (postAction == 1) {
                    feedAdapter.notifyItemChanged(i)
                }
            }
            i++
        }
    }

    override fun onPostAction(post: PostInfo?, iterator: IPostAllActionWatcher.PostActionProvider) {
        // Reuses the update scan with version 0; the scan never reads the version.
        this.onPostUpdate(post, iterator, 0)
    }

    /** Rebinds the card of the post whose praise changed, so it shows the new state. */
    override fun onPraiseUpdated(postId: String?, isPraised: Boolean, praiseCount: Long) {
        val list: List<PostInfo?> = feedAdapter.copyDataList()
        val index = list.indexOfFirst { it != null && it.postId == postId }
        if (index >= 0) {
            feedAdapter.notifyItemChanged(index)
        }
    }

    /**
     * Any account switch reloads the history from the first page, whichever accounts are involved.
     */
    override fun onAccountChanged(
        oldAccountInfo: AccountManagerApi.UserIdProvider,
        newAccountInfo: AccountManagerApi.UserIdProvider
    ) {
        loadData()
    }

    /**
     * Shows the loading state, then replaces the whole adapter list with the first page when the
     * repo calls back. The repo's state code decides which view ends up visible.
     */
    fun loadData() {
        showState(1)
        historyRepo.loadPage { state, data ->
            showState(state)
            data?.let { feedAdapter.setDataList(it) }
        }
    }

    /**
     * Each registration here has a matching release in onDetachedFromWindow. refreshSkin runs
     * again so that a skin change made while detached is applied.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val accountManagerApi =
            ServiceLocator.getService(AccountManagerApi::class.java)
        accountSubscription =
            accountManagerApi.registerUserChangeListener(this)

        ObserverRegistry.register(this)

        SkinHelper.registerSkinListener(skinContext, this)
        refreshSkin()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Cancels the account subscription taken on attach, which stops reloads on account change.
        RequestUtils.cancel(accountSubscription)

        SkinHelper.unregisterSkinListener(skinContext, this)

        ObserverRegistry.unregister(this)
    }

    /**
     * Tints both header icons with the CO1 title color and builds the community button's
     * background with SkinHelper.createStrokedDrawable from CO10 and CO10_8. The last line rebinds
     * every card so that the adapter reapplies its card background color.
     */
    override fun refreshSkin() {
        titleView.setTextColor(
            ContextCompat.getColor(skinContext, R.color.CO1)
        )

        setBackgroundColor(ContextCompat.getColor(skinContext, R.color.CO8))
        backButton.setImageDrawable(
            ContextCompat.getDrawable(skinContext, R.drawable.icon_actionbar_back).apply {
                SkinHelper.tintDrawable(
                    this,
                    ContextCompat.getColor(skinContext, R.color.CO1)
                )
            })
        clearButton.setImageDrawable(
            ContextCompat.getDrawable(skinContext, R.drawable.icon_post_history_clear).apply {
                SkinHelper.tintDrawable(
                    this,
                    ContextCompat.getColor(skinContext, R.color.CO1)
                )
            })

        goCommunityButton.setTextColor(
            ContextCompat.getColor(
                skinContext,
                R.color.CO10
            )
        )
        goCommunityButton.background = SkinHelper.createStrokedDrawable(
            ContextCompat.getColor(skinContext, R.color.CO10),
            DpUtils.dpToPx(1f),
            ContextCompat.getColor(skinContext, R.color.CO10_8),
            DpUtils.dpToPx(15f).toFloat()
        )

        feedAdapter.notifyItemRangeChanged(0, feedAdapter.itemCount)
    }
}
