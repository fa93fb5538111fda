/*
 * Implements the GRID style of AnthologyListView as a five-column RecyclerView inside a
 * pull-to-refresh layout, fed by an AnthologyAdapter whose item taps go to changePlayingVideo.
 * Property initializers run before the init block, so the item size is worked out from panelWidth
 * before the adapter is built with ITEM_HEIGHT. Scroll listeners report three things. They tell
 * showBackPlaying whether the playing item is off screen, and they pass load-more triggers to
 * loadMore (false from scrolling, true from a pull refresh). They also tell stickyTitleListener
 * whether the recommend title has scrolled out, and updateData re-checks that last one after each
 * update.
 */
package com.alrivik.feature.player.panel.video

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.anthology.AnthologyAdapter
import app.anthology.AnthologyDismissCallback
import com.bririlin.kmp.kmp_clouddrive.video.PanelTabInfo
import com.bririlin.kmp.kmp_clouddrive.video.PlayItem
import com.bririlin.kmp.kmp_clouddrive.video.PlayListState
import com.bririlin.kmp.kmp_clouddrive.video.model.response.RecommendItemModel
import com.alrivik.base.system.ScreenHelper
import com.alrivik.feature.video.player.view.anthology.VideoAnthologyLayout
import com.alrivik.feature.video.player.view.anthology.VideoAnthologyPullRefreshView
import com.alrivik.feature.video.player.view.anthology.VideoAnthologyStatus
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtils
import functional.BiFunction2
import functional.Callback2
import kotlin.math.min

class AnthologyGridView(
    context: Context,
    orientation: AnthologyListView.Orientation,
    infoProvider: PlayItemPositionProvider,
    val loadMore: Callback2<Boolean, kotlin.Unit>,
    val changePlayingVideo: Callback2<PlayItem, kotlin.Unit>,
    val showBackPlaying: BiFunction2<Boolean, Boolean?, kotlin.Unit>,
    val onRecommendClick: Callback2<RecommendItemModel, kotlin.Unit> = GridRecommendItemCallback(),
) :
    AnthologyListView(AnthologyListView.Style.GRID, context, orientation) {
    companion object {
        const val DEFAULT_VALUE = 0
    }
    private val pullRefreshLayout = VideoAnthologyLayout(context)
    // In landscape the panel takes at most 60% of the screen height
    val panelWidth = ScreenHelper.screenInfo.deviceWidth.let {
        if (orientation == AnthologyListView.Orientation.PORTRAIT) it else {
            min(it, (ScreenHelper.screenInfo.deviceHeight * 0.6).toInt())
        }
    }
    /**
     * The panel width less 72 dp is split over five columns. For example, with 648 px and 72 dp =
     * 216 px, (648 − 216) / 5 = 86. The height keeps a 48:61 ratio with integer division: 86 × 48
     * / 61 = 67.
     */
    val ITEM_WIDTH = (panelWidth - DimenUtils.dpToPxI(72f)) / 5
    val ITEM_HEIGHT = ITEM_WIDTH * 48 / 61
    /**
     * The tap handler forwards only the playItem of the tapped UI item.
     */
    val adapter = AnthologyAdapter(style, infoProvider, ITEM_HEIGHT, {
        changePlayingVideo.invoke(it.playItem)
    }, null, onRecommendClick)
    private val recyclerView: RecyclerView
    private val gridLayoutManager: GridLayoutManager
    private var stickyTitleListener: Callback2<Boolean, kotlin.Unit>? = null

    override fun stopRefresh() {
        pullRefreshLayout.finishRefresh()
    }

    /**
     * A negative selectedPosition means nothing is selected, so no scroll happens.
     */
    override fun scrollToPlaying() {
        if (adapter.selectedPosition >= 0) {
            recyclerView.scrollToPosition(adapter.selectedPosition)
        }
    }

    override fun updateData(tabInfo: PanelTabInfo?, state: PlayListState?, recommendList: List<RecommendItemModel>) {
        adapter.updateItems(state, recommendList)
        // post defers the check until after the adapter update has been laid out, so the title
        // position is measured against the new items.
        recyclerView.post { stickyTitleListener?.invoke(AnthologyScrollUtils.isItemScrolledOut(gridLayoutManager, adapter.findRecommendTitleIndex())) }
    }

    /**
     * selectItemById returns the new position or null. With scroll false, the selection moves
     * without scrolling, and with null nothing happens.
     */
    override fun scrollToItem(id: String?, scroll: kotlin.Boolean) {
        adapter.selectItemById(id)?.let {
            if (scroll) {
                recyclerView.scrollToPosition(it)
            }
        }
    }

    override fun getMinShowCount(): Int {
        return 40
    }

    override fun setFooterStatus(status: VideoAnthologyStatus) {
        adapter.setFooterStatus(status)
    }

    override fun setPullRefreshEnable(enable: kotlin.Boolean) {
        pullRefreshLayout.setPullRefreshEnable(enable)
    }

    override fun setStickyTitleListener(listener: Callback2<Boolean, kotlin.Unit>?) {
        stickyTitleListener = listener
    }

    init {
        val baseDimen = ResourceUtil.baseDimen
        val dp4 = DimenUtils.dpToPxI(4f)
        // A pull refresh calls loadMore(true), while reaching the end by scrolling calls
        // loadMore(false) further down.
        pullRefreshLayout.setRefreshListener {
            this.loadMore.invoke(true)
        }
        recyclerView = RecyclerView(context)
        pullRefreshLayout.addView(recyclerView, LayoutParams(-1, -1))
        // The span count of 5 matches the division in ITEM_WIDTH and the 5 passed to the item
        // decoration.
        gridLayoutManager = GridLayoutManager(context, 5, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = adapter
        recyclerView.isNestedScrollingEnabled = true
        adapter.setOrientation(orientation)
        // Removing the item animator means adapter updates change cells without animations.
        recyclerView.itemAnimator = null
        // The lambdas let the tracker read the adapter's current recommend range and title index
        // whenever it needs them.
        bindRecommendScroll(recyclerView, gridLayoutManager, { adapter.findRecommendRange() }, { adapter.findRecommendTitleIndex() }, dp4)
        recyclerView.addItemDecoration(QcWebServiceLazyImpl(5, true, ITEM_WIDTH))
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Once scrolling stops, offer a way back when the playing item is out of view
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // findFirst/LastVisibleItemPosition also count partly visible items, so a
                    // playing item that is only partly on screen is treated as in view.
                    val firstCompleteVisibleItemPosition =
                        (recyclerView.layoutManager as GridLayoutManager).findFirstVisibleItemPosition()
                    val lastCompleteVisibleItemPosition =
                        (recyclerView.layoutManager as GridLayoutManager).findLastVisibleItemPosition()
                    if (adapter.isDataItemSelected() &&
                        (adapter.selectedPosition > lastCompleteVisibleItemPosition || adapter.selectedPosition < firstCompleteVisibleItemPosition)
                    ) {
                        // The second argument is true when the playing item lies above the
                        // viewport and false when it lies below.
                        showBackPlaying(true, adapter.selectedPosition < firstCompleteVisibleItemPosition)
                    } else {
                        showBackPlaying(false, null)
                    }
                }
            }
        })
        pullRefreshLayout.setHeaderView(VideoAnthologyPullRefreshView(context))
        // Adds the 20 dp side margins and the 4 dp top margin around the list.
        addView(pullRefreshLayout, LayoutParams(-1, -1).apply {
            topMargin = dp4
            leftMargin = DimenUtils.dpToPxI(20f)
            rightMargin = DimenUtils.dpToPxI(20f)
        })
        recyclerView.addOnScrollListener(object : AnthologyDismissCallback() {
            override fun onLoadMore() {
                loadMore.invoke(false)
            }
        })
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            // This runs on every scroll delta, so the sticky title state follows the list
            // continuously.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                stickyTitleListener?.invoke(AnthologyScrollUtils.isItemScrolledOut(gridLayoutManager, adapter.findRecommendTitleIndex()))
            }
        })
    }
}
