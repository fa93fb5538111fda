/*
 * Builds the vertical anthology list: a RecyclerView with an AnthologyAdapter inside a
 * VideoAnthologyLayout that adds a pull-refresh header. Item clicks forward the chosen PlayItem to
 * changePlayingVideo. A pull refresh calls loadMore(true), and reaching the end through
 * AnthologyDismissCallback calls loadMore(false). When scrolling stops, showBackPlaying reports
 * whether the selected item is off-screen and on which side. Every scroll and data update reports
 * through stickyTitleListener whether the recommend title has scrolled out. scrollToPlaying
 * centres the selected item, then asks the host app bar to collapse if that item is still clipped.
 */
package com.alrivik.feature.player.panel.video

import android.content.Context
import android.graphics.Rect
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.kmp.kmp_clouddrive.video.PanelTabInfo
import com.bririlin.kmp.kmp_clouddrive.video.PlayItem
import com.bririlin.kmp.kmp_clouddrive.video.PlayListState
import com.bririlin.kmp.kmp_clouddrive.video.model.response.RecommendItemModel
import com.alrivik.feature.video.player.view.anthology.VideoAnthologyLayout
import com.alrivik.feature.video.player.view.anthology.VideoAnthologyPullRefreshView
import com.alrivik.feature.video.player.view.anthology.VideoAnthologyStatus
import functional.BiFunction2
import functional.Callback2
import app.anthology.AnthologyAdapter
import app.anthology.AnthologyDismissCallback

class AnthologyVerticalListView(
    context: Context,
    orientation: AnthologyListView.Orientation,
    infoProvider: PlayItemPositionProvider,
    val loadMore: Callback2<Boolean, Unit>,
    val changePlayingVideo: Callback2<PlayItem, Unit>,
    val enterSubSeriesPage: Callback2<String, Unit>,
    val showBackPlaying: BiFunction2<Boolean, Boolean?, Unit>,
    private val collapseHostAppBar: Callback2<Boolean, Boolean>? = null,
    val onRecommendClick: Callback2<RecommendItemModel, Unit> = VerticalListRecommendItemCallback(),
) : AnthologyListView(AnthologyListView.Style.VERTICAL_LIST, context, orientation) {

    private val videoAnthologyLayout: VideoAnthologyLayout
    private var stickyTitleListener: Callback2<Boolean, Unit>? = null
    private val recyclerView: RecyclerView
    val adapter: AnthologyAdapter
    private val layoutManager: LinearLayoutManager

    init {
        videoAnthologyLayout = VideoAnthologyLayout(context)
        adapter = AnthologyAdapter(
            Style.VERTICAL_LIST,
            infoProvider,
            null,
            { data ->
                changePlayingVideo.invoke(data.playItem)
            },
            enterSubSeriesPage,
            onRecommendClick
        )
        videoAnthologyLayout.setRefreshListener { refreshing ->
            loadMore(true)
        }
        recyclerView = RecyclerView(context)
        videoAnthologyLayout.addView(recyclerView, FrameLayout.LayoutParams(-1, -1))
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.isNestedScrollingEnabled = true
        adapter.setOrientation(orientation)
        // A null item animator means adapter updates apply without change animations.
        recyclerView.itemAnimator = null
        bindRecommendScroll(
            recyclerView,
            layoutManager,
            { visibleRange },
            { adapterItemCount },
            NO_POSITION
        )
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val manager = recyclerView.layoutManager as LinearLayoutManager
                    val first = manager.findFirstVisibleItemPosition()
                    val last = manager.findLastVisibleItemPosition()
                    // Example: selected 20 with visible rows 3..9 gives showBackPlaying(true,
                    // false), meaning the item is below; selected 1 gives (true, true). With no
                    // selected data item, or the item on screen, it reports (false, null).
                    if (adapter.isDataItemSelected() && (adapter.selectedPosition > last || adapter.selectedPosition < first)) {
                        showBackPlaying(true, adapter.selectedPosition < first)
                    } else {
                        showBackPlaying(false, null)
                    }
                }
            }
        })
        videoAnthologyLayout.setHeaderView(VideoAnthologyPullRefreshView(context))
        addView(videoAnthologyLayout, FrameLayout.LayoutParams(-1, -1))
        recyclerView.addOnScrollListener(
            object : AnthologyDismissCallback() {
                override fun onLoadMore() {
                    loadMore(false)
                }
            }
        )
        recyclerView.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    stickyTitleListener?.invoke(
                        AnthologyScrollUtils.isItemScrolledOut(layoutManager, adapter.findRecommendTitleIndex())
                    )
                }
            }
        )
    }

    /**
     * Uses the on-screen part of this view when it is partly covered or clipped, and the full
     * height when no part is visible.
     */
    private fun getVisibleHeight(): Int {
        val rect = Rect()
        return if (getGlobalVisibleRect(rect)) {
            rect.height()
        } else {
            height
        }
    }

    override fun stopRefresh() {
        videoAnthologyLayout.finishRefresh()
    }

    /**
     * The offset (visible height - ITEM_HEIGHT) / 2 centres the row. Example: 600 px visible and a
     * 192 px row give an offset of 204. Without a visible height, half a row is used. Nothing
     * happens when no item is selected.
     */
    override fun scrollToPlaying() {
        if (adapter.selectedPosition >= 0) {
            val targetPosition = adapter.selectedPosition
            val height = getVisibleHeight()
            if (height > 0) {
                layoutManager.scrollToPositionWithOffset(targetPosition, ((height - AnthologyVerticalItemView.ITEM_HEIGHT) / 2f).toInt())
            } else {
                layoutManager.scrollToPositionWithOffset(targetPosition, AnthologyVerticalItemView.ITEM_HEIGHT / 2)
            }
            // Posted so the collapse check runs after the scroll has been laid out and the row's
            // view exists.
            recyclerView.post {
                checkCollapseHostAppBar(targetPosition)
            }
        }
    }

    override fun getMinShowCount(): Int {
        return 10
    }

    override fun setFooterStatus(status: VideoAnthologyStatus) {
        adapter.setFooterStatus(status)
    }

    override fun setPullRefreshEnable(enable: Boolean) {
        videoAnthologyLayout.setPullRefreshEnable(enable)
    }

    override fun updateData(panelTabInfo: PanelTabInfo?, playListState: PlayListState?, items: List<RecommendItemModel>) {
        adapter.updateItems(playListState, items)
        // Posted so the sticky-title state is computed after the new items are laid out.
        recyclerView.post {
            stickyTitleListener?.invoke(
                AnthologyScrollUtils.isItemScrolledOut(layoutManager, adapter.findRecommendTitleIndex())
            )
        }
    }

    override fun scrollToItem(itemId: String?, smooth: Boolean) {
        // Selection happens in every case; scrolling to centre happens only when the item was
        // found and smooth is true.
        val position = adapter.selectItemById(itemId)
        if (position != null && smooth) {
            scrollToPlaying()
        }
    }

    override fun setStickyTitleListener(listener: Callback2<Boolean, Unit>?) {
        stickyTitleListener = listener
    }

    /**
     * Returns early when the row has no view yet or zero height. Otherwise it asks the host to
     * collapse its app bar when the row's visible part is shorter than the row.
     */
    private fun checkCollapseHostAppBar(adapterPos: Int) {
        val itemView = layoutManager.findViewByPosition(adapterPos) ?: return
        if (itemView.height == 0) {
            return
        }
        val rect = Rect()
        if (itemView.getGlobalVisibleRect(rect) && rect.height() < itemView.height) {
            collapseHostAppBar?.invoke(false)
        }
    }

    private val visibleRange: IntRange?
        get() = adapter.findRecommendRange()

    private val adapterItemCount: Int
        get() = adapter.findRecommendTitleIndex()

    companion object {
        const val NO_POSITION = 0
    }
}
