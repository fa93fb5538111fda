/*
 * Feeds a RecyclerView with an anthology panel built from a play list state and a recommendation
 * list. updateItems flattens them into typed AnthologyUIInfo rows (header, optional sub-series
 * tabs, play items, optional recommendation title and entries, footer) and applies the change
 * through AnthologyDiffCallback. Each row's type string picks an integer view type, and that
 * number picks the holder and, under a GridLayoutManager, the span width. Selection is kept both
 * as an id and as a position; selectItemById moves it and sends a status payload so that vertical
 * rows redraw only their playing state. Orientation is read only when holders are created, so it
 * must be set before views are built.
 */
package app.anthology

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.kmp.kmp_clouddrive.video.PlayListState
import com.bririlin.kmp.kmp_clouddrive.video.model.response.RecommendItemModel
import com.alrivik.feature.player.panel.video.AnthologyGridItemView
import com.alrivik.feature.player.panel.video.AnthologyListView
import com.alrivik.feature.player.panel.video.AnthologyUIInfo
import com.alrivik.feature.player.panel.video.AnthologyVerticalItemView
import com.alrivik.feature.player.panel.video.AnthologyVerticalSeriesItemView
import com.alrivik.feature.player.panel.video.PlayItemPositionProvider
import com.alrivik.feature.player.panel.video.RecommendSeriesItemView
import com.alrivik.feature.player.panel.video.RecommendTitleView
import com.alrivik.feature.player.panel.video.RecommendVideoItemView
import com.alrivik.feature.video.player.view.anthology.VideoAnthologyStatus
import com.alrivik.feature.video.player.view.anthology.VideoAnthologyStatusView
import functional.Callback2
import logging.LogLevel
import logging.Logger2

/**
 * spanCount is needed only in GRID style, where grid holders unwrap it with !!; when
 * onRecommendClick is null, recommendation clicks do nothing.
 */
class AnthologyAdapter(
    private val style: AnthologyListView.Style,
    private val infoProvider: PlayItemPositionProvider,
    private val spanCount: Int?,
    private val onVideoItemClick: Callback2<AnthologyUIInfo, Unit>,
    private val onSubSeriesClick: Callback2<String?, Unit>?,
    private val onRecommendClick: Callback2<RecommendItemModel, Unit>?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Current rows; replaced only by updateItems, and read by position in every bind and view-type
     * lookup.
     */
    private var items: List<AnthologyUIInfo> = emptyList()

    /**
     * headerStatus is assigned only here, so header rows always show NORMAL; footerStatus starts
     * from the same value and changes through setFooterStatus.
     */
    private var headerStatus = VideoAnthologyStatus.NORMAL

    private var footerStatus = headerStatus
    /**
     * Most recently created footer holder, used to push status changes without a notify; null
     * until a footer view is created.
     */
    private var footerHolder: FooterViewHolder? = null

    var orientation = AnthologyListView.Orientation.PORTRAIT
        private set

    /**
     * -1 means no row is selected. The JvmName renames the generated getter so that it does not
     * clash on the JVM with the explicit getSelectedPosition() function below.
     */
    var selectedPosition = -1
        @JvmName("selectedPositionValue") get
        private set

    /**
     * Matched against anthologyKey at bind time; it is kept even when no row matches, so a later
     * updateItems that contains the key binds that row as playing.
     */
    private var selectedId: String? = null

    /**
     * Always records id as the selection, and when its row index differs from selectedPosition,
     * notifies the old and new rows with the status payload. Returns the new index only when the
     * selection moved to a present row, otherwise null. Example: with row 2 selected and id found
     * at 5, rows 2 and 5 are notified and 5 is returned; an absent id clears row 2, sets -1 and
     * returns null; the already selected id returns null with no notification.
     */
    fun selectItemById(id: String?): Int? {
        val index = items.indexOfFirst { it.anthologyKey == id }
        selectedId = id
        Logger2.Companion.log(LogLevel.INFO, "AnthologyVideoView", "set select position $index")
        if (index <= items.size - 1 && selectedPosition != index) {
            val last = selectedPosition
            selectedPosition = index
            if (last >= 0) {
                notifyItemChanged(last, CaptureCallback.STATUS_PAYLOAD)
            }
            if (index >= 0) {
                notifyItemChanged(index, CaptureCallback.STATUS_PAYLOAD)
                return index
            }
        }
        return null
    }

    /**
     * Returns the first rec_title row, or -1; updateItems adds at most one such row.
     */
    fun findRecommendTitleIndex(): Int {
        items.forEachIndexed { index, infoUI ->
            if (infoUI.type == "rec_title") {
                return index
            }
        }
        return -1
    }

    /**
     * Spans the first to the last recommendation entry, or is null when there is none. Example:
     * [head, data, rec_title, rec_video, rec_series, foot] gives 3..4.
     */
    fun findRecommendRange(): IntRange? {
        val firstIndex =
            items.indexOfFirst { it.type == "rec_series" || it.type == "rec_video" }.takeIf { it >= 0 }
                ?: return null
        val lastIndex = items.indexOfLast { it.type == "rec_series" || it.type == "rec_video" }
        return firstIndex..lastIndex
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Any type not listed falls back to a play-item view: 2 in GRID style, otherwise 4 for
     * sub_series and 3 for the rest. onCreateViewHolder and the span lookup depend on these same
     * numbers.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position].type) {
            "head" -> 1
            "foot" -> 10
            "rec_title" -> 5
            "rec_series" -> 6
            "rec_video" -> 7
            else -> {
                if (style == AnthologyListView.Style.GRID) 2
                else if (items[position].type == "sub_series") 4 else 3
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            // Header, footer and recommendation rows take the whole grid width; play items take
            // one span each.
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val viewType = getItemViewType(position)
                    return when (viewType) {
                        1,     // head
                        10,     // footer
                        5,       // rec_title
                        6,  // rec_series
                        7 -> { // rec_video
                            layoutManager.spanCount
                        }
                        else -> 1
                    }
                }
            }
        }
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    /**
     * Passes an empty payload list, which selects the full bind path.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        onBindViewHolder(holder, position, emptyList())
    }

    fun isDataItemSelected(): Boolean {
        // True only when selectedPosition lies within items and that row's type is data.
        return selectedPosition in 0..<items.size && items[selectedPosition].type == "data"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Captured when the view is built, so an orientation change reaches only holders created
        // afterwards.
        val isLandscape = orientation == AnthologyListView.Orientation.LANDSCAPE
        return when (viewType) {
            1 -> HeaderViewHolder(VideoAnthologyStatusView(parent.context))
            10 -> {
                FooterViewHolder(VideoAnthologyStatusView(parent.context)).also {
                    // Kept so that setFooterStatus can update the footer view in place.
                    footerHolder = it
                }
            }
            3 -> {
                VerticalItemViewHolder(AnthologyVerticalItemView(parent.context, infoProvider, isLandscape))
            }
            4 -> {
                VerticalSeriesViewHolder(
                    AnthologyVerticalSeriesItemView(
                        parent.context,
                        isLandscape
                    )
                )
            }
            5 -> RecommendTitleViewHolder(RecommendTitleView(parent.context))

            6 -> RecommendSeriesViewHolder(RecommendSeriesItemView(parent.context, isLandscape))
            7 -> RecommendVideoViewHolder(RecommendVideoItemView(parent.context, isLandscape))
            else -> {
                // View type 2 lands here as well; in GRID style spanCount must be non-null or this
                // throws.
                GridItemViewHolder(
                    AnthologyGridItemView(parent.context, spanCount!!)
                )
            }
        }
    }

    /**
     * Produces an empty list when there is no state, or when there are neither play items nor
     * sub-series (sub-series count only in VERTICAL_LIST style). Otherwise the rows are ordered as
     * head, sub-series tabs (VERTICAL_LIST only), play items, then rec_title plus one rec_series
     * or rec_video per recommendation (chosen by whether seriesInfo is set) when recommendList is
     * non-empty, and foot last.
     */
    fun updateItems(playListState: PlayListState?, recommendList: List<RecommendItemModel>) {
        val playList = playListState?.playList
        val hasData = playListState != null && !playList.isNullOrEmpty()
        val hasSeries = style == AnthologyListView.Style.VERTICAL_LIST &&
                playListState != null &&
                !playListState.subSeriesList.isNullOrEmpty()
        val newList = if (playListState == null || (!hasData && !hasSeries)) {
            emptyList()
        } else {
            buildList {
                add(AnthologyUIInfo(type = "head"))
                if (style == AnthologyListView.Style.VERTICAL_LIST) {
                    addAll(playListState.subSeriesList!!.map {
                        AnthologyUIInfo(
                            type = "sub_series",
                            tabInfo = it
                        )
                    })
                }
                addAll(playListState.playList!!.map { AnthologyUIInfo(playItem = it) })
                if (recommendList.isNotEmpty()) {
                    add(AnthologyUIInfo(type = "rec_title"))
                    addAll(recommendList.map {
                        AnthologyUIInfo(
                            type = if (it.seriesInfo != null) "rec_series" else "rec_video",
                            recommendItem = it
                        )
                    })
                }
                add(AnthologyUIInfo(type = "foot"))
            }
        }
        val oldItems = items
        val newItems = newList
        // items is replaced before dispatching, so rows rebound by the diff's notifications
        // already read the new list.
        this.items = newItems
        // The diff runs synchronously on the calling thread; changed contents arrive without a
        // payload and so trigger full binds.
        val diff = DiffUtil.calculateDiff(AnthologyDiffCallback(oldItems, newItems))
        diff.dispatchUpdatesTo(this)
    }

    /**
     * Stores the status for future footer binds and updates the existing footer view directly,
     * without notifying the adapter.
     */
    fun setFooterStatus(status: VideoAnthologyStatus) {
        footerStatus = status
        footerHolder?.run {
            (itemView as VideoAnthologyStatusView).updateStatus(status)
        }
    }

    fun setOrientation(orientation: AnthologyListView.Orientation) {
        this.orientation = orientation
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
        // Header and footer show their stored status, recommendation title rows get no binding
        // here, and the other holders read their row from items.
        if (holder is HeaderViewHolder) {
            val statusView = holder.itemView as VideoAnthologyStatusView
            statusView.updateStatus(headerStatus)
        } else if (holder is GridItemViewHolder) {
            // Grid rows rebind fully whatever payloads arrive.
            val item = items[position]
            with(holder.itemView as AnthologyGridItemView) {
                setData(item)
                setOnClickListener {
                    onVideoItemClick.invoke(item)
                }
                val selectedKey = selectedId
                // A non-null empty selectedId marks no row; otherwise the row is marked when its
                // anthologyKey equals selectedId.
                updateSelected(if (selectedKey == null || selectedKey.isNotEmpty()) item.anthologyKey == selectedId else false)
            }
        } else if (holder is VerticalItemViewHolder) {
            val item = items[position]
            val itemView = (holder.itemView as AnthologyVerticalItemView)
            // The status payload skips setData and listener setup and refreshes only the playing
            // state.
            if (payloads.isEmpty()) {
                itemView.setData(item)
                itemView.setOnClickListener {
                    onVideoItemClick.invoke(item)
                }
            }
            if (payloads.isEmpty() || payloads.contains(CaptureCallback.STATUS_PAYLOAD)) {
                val selectedKey = selectedId
                itemView.setPlayingState(
                    if (selectedKey == null || selectedKey.isNotEmpty()) {
                        item.anthologyKey == selectedId
                    } else false
                )
            }
        } else if (holder is VerticalSeriesViewHolder) {
            val item = items[position]
            val itemView = (holder.itemView as AnthologyVerticalSeriesItemView)
            // Any non-empty payload refreshes only the playing flag, which is set when curFidInTab
            // equals 1.
            if (payloads.isEmpty()) {
                itemView.setData(item)
                itemView.setEnterSubSeriesPage(onSubSeriesClick)
            } else {
                itemView.setPlaying(item.tabInfo?.curFidInTab == 1)
            }
        } else if (holder is RecommendSeriesViewHolder) {
            val item = items[position].recommendItem
            val itemView = (holder.itemView as RecommendSeriesItemView)

            itemView.bindModel(item)
            // Clicks are ignored when the row has no recommendItem.
            holder.itemView.setOnClickListener {
                if (item != null) {
                    onRecommendClick?.invoke(item)
                }
            }
        } else if (holder is RecommendVideoViewHolder) {
            val item = items[position].recommendItem
            val itemView = (holder.itemView as RecommendVideoItemView)
            // Binds the recommendation's first file, or null when it has none.
            itemView.bind(item?.files?.getOrNull(0))
            holder.itemView.setOnClickListener {
                if (item != null) {
                    onRecommendClick?.invoke(item)
                }
            }
        } else if (holder is FooterViewHolder) {
            val statusView = holder.itemView as VideoAnthologyStatusView
            statusView.updateStatus(footerStatus)
        }
    }

    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)

    class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view)

    class VerticalItemViewHolder(view: View) : RecyclerView.ViewHolder(view)

    class VerticalSeriesViewHolder(view: View) : RecyclerView.ViewHolder(view)

    class GridItemViewHolder(view: View) : RecyclerView.ViewHolder(view)

    class RecommendTitleViewHolder(view: View) : RecyclerView.ViewHolder(view)

    class RecommendSeriesViewHolder(view: View) : RecyclerView.ViewHolder(view)

    class RecommendVideoViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
