/*
 * Defines the abstract base for anthology panels: the contract each Style must implement (refresh,
 * scrolling, data updates, footer status, sticky-title listener), plus optional tracking of
 * recommend exposure. A subclass calls bindRecommendScroll once its RecyclerView exists. Until
 * then the tracker is null, so setRecommendScrollListener has no effect.
 */
package com.alrivik.feature.player.panel.video

import android.content.Context
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.kmp.kmp_clouddrive.video.PanelTabInfo
import com.bririlin.kmp.kmp_clouddrive.video.PlayListState
import com.bririlin.kmp.kmp_clouddrive.video.model.response.RecommendItemModel
import com.alrivik.feature.video.player.view.anthology.VideoAnthologyStatus
import functional.Callback2
import player.recommend.RecommendExposureEvent
import player.recommend.RecommendExposureTracker

abstract class AnthologyListView(val style: Style, context: Context, val orientation: Orientation = Orientation.PORTRAIT) : FrameLayout(context) {
    /**
     * Stays null until bindRecommendScroll runs; a later call replaces the tracker held here.
     */
    private var recommendScrollHelper: RecommendExposureTracker? = null

    abstract fun stopRefresh()
    abstract fun scrollToPlaying()
    abstract fun updateData(tabInfo: PanelTabInfo?, state: PlayListState?, recommendList: List<RecommendItemModel>)
    abstract fun scrollToItem(id: String?, scroll: kotlin.Boolean)
    abstract fun getMinShowCount(): Int
    abstract fun setFooterStatus(status: VideoAnthologyStatus)
    abstract fun setPullRefreshEnable(enable: Boolean)
    abstract fun setStickyTitleListener(listener: Callback2<Boolean, kotlin.Unit>?)

    fun setRecommendScrollListener(listener: Callback2<RecommendExposureEvent, kotlin.Unit>?) {
        recommendScrollHelper?.setListener(listener)
    }

    /**
     * The range and title position are passed as functions rather than values, so the tracker
     * reads the current adapter state each time instead of a snapshot.
     */
    protected fun bindRecommendScroll(
        recyclerView: RecyclerView,
        layoutManager: LinearLayoutManager,
        recommendRange: () -> IntRange?,
        recTitlePosition: () -> Int,
        extraOffset: kotlin.Int,
    ) {
        val helper = RecommendExposureTracker(recyclerView, layoutManager, recommendRange, recTitlePosition, extraOffset)
        recommendScrollHelper = helper
        // Only scroll-state changes reach the tracker; individual onScrolled deltas are not
        // forwarded.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: kotlin.Int) {
                helper.onScrollStateChanged(newState)
            }
        })
    }

    enum class Orientation {
        LANDSCAPE,
        PORTRAIT
    }

    /**
     * The constructor receives this value; AnthologyGridView passes GRID, and its adapter is given
     * the same style.
     */
    enum class Style {
        VERTICAL_LIST,
        GRID
    }
}
