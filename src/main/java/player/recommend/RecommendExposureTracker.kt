/*
 * Reports, after each user drag comes to rest, whether recommended items were on screen during it.
 * The owner forwards RecyclerView scroll states to onScrollStateChanged. A drag snapshots the
 * scroll offset and whether any recommended item shows. The next idle state compares against that
 * snapshot and sends one RecommendExposureEvent to the listener set through setListener. An item
 * counts as visible when part of its on-screen rect lies between the recycler's bottom and a top
 * edge pushed down by computeTitleOffset; the range and title position are read through lambdas at
 * every check.
 */
package player.recommend

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.feature.player.panel.video.AnthologyScrollUtils
import com.alrivik.feature.player.panel.video.RecommendTitleView
import functional.Callback2
import kotlin.math.max
import kotlin.math.min

class RecommendExposureTracker(
    private val recyclerView: RecyclerView,
    private val layoutManager: LinearLayoutManager,
    private val recommendRange: () -> IntRange?,
    private val recTitlePosition: () -> Int,
    private val extraOffset: Int,
) {
    /**
     * Only a drag sets this, so settling or idle changes from scrolls without a drag never produce
     * an event.
     */
    private var scrolling = false
    private var oldScrollY = 0
    /**
     * Kept so that a drag which scrolls the recommended items out of view still counts.
     */
    private var isRecVisibleBefore = false
    private var listener: Callback2<in RecommendExposureEvent, Unit>? = null

    fun onScrollStateChanged(newState: Int) {
        when (newState) {
            // A new drag, including one that catches a running fling, replaces the previous
            // snapshot.
            RecyclerView.SCROLL_STATE_DRAGGING -> {
                oldScrollY = 0
                isRecVisibleBefore = false
                scrolling = true
                //记录当前滚动位置
                oldScrollY = recyclerView.computeVerticalScrollOffset()
                //判断是否接触时候推荐可见
                isRecVisibleBefore = isRecommendVisible()
            }
            // SETTLING falls into the else branch, so a fling is reported only once it comes to
            // rest.
            RecyclerView.SCROLL_STATE_IDLE -> {
                if (scrolling) {
                    val newScrollY = recyclerView.computeVerticalScrollOffset()
                    val hasChanged = newScrollY != oldScrollY
                    // Example: an offset of 300 at drag start and 800 at rest, with a recommended
                    // item visible at either moment, sends isScrollDown true; a drag that ends
                    // back at 300 sends nothing.
                    val shouldNotify = (isRecVisibleBefore || isRecommendVisible()) && hasChanged
                    if (shouldNotify) {
                        listener?.invoke(
                            RecommendExposureEvent(
                                isScrollDown = newScrollY > oldScrollY,
                                isFullyVisibleAtEnd = recommendRange()?.let { r ->
                                    val lastCompletelyVisible = layoutManager.findLastCompletelyVisibleItemPosition()
                                    // True when the last fully shown position reaches the range's
                                    // last index, for example range 10..15 with position 15
                                    // completely visible.
                                    lastCompletelyVisible != RecyclerView.NO_POSITION && lastCompletelyVisible >= r.last
                                } ?: false,
                                visibleRecCount = recommendRange()?.let { r ->
                                    val rvRect = Rect()
                                    // A recycler with no on-screen area counts zero visible items.
                                    if (!recyclerView.getGlobalVisibleRect(rvRect)) {
                                        0
                                    } else {
                                        val recStartY = rvRect.top + computeTitleOffset()
                                        r.count { isItemVisibleInRange(it, recStartY, rvRect.bottom) }
                                    }
                                } ?: 0
                            )
                        )
                    }
                    // Cleared whether or not an event was sent, so a later idle state without a
                    // drag is ignored.
                    scrolling = false
                    oldScrollY = 0
                    isRecVisibleBefore = false
                }
            }
            else -> {}
        }
    }

    private fun isRecommendVisible(): Boolean {
        val range = recommendRange() ?: return false
        val rvRect = Rect()
        if (!recyclerView.getGlobalVisibleRect(rvRect)) return false
        val recStartY = rvRect.top + computeTitleOffset()
        return range.any { isItemVisibleInRange(it, recStartY, rvRect.bottom) }
    }

    private fun isItemVisibleInRange(position: Int, recStartY: Int, rvBottom: Int): Boolean {
        // Positions without an attached view get null here and count as not visible.
        val view = layoutManager.findViewByPosition(position) ?: return false
        val itemRect = Rect()
        if (!view.getGlobalVisibleRect(itemRect)) return false
        // Example: an item spanning 500..700 with a top edge of 600 and a bottom of 1000 clips to
        // 600..700 and is visible; an item ending at 590 has no overlap.
        val visibleTop = max(itemRect.top, recStartY)
        val visibleBottom = min(itemRect.bottom, rvBottom)
        return visibleBottom > visibleTop
    }

    private fun computeTitleOffset(): Int {
        val titlePosition = recTitlePosition()
        // The offset is zero unless AnthologyScrollUtils reports the title item as scrolled out.
        val isGap = AnthologyScrollUtils.isItemScrolledOut(layoutManager, titlePosition)
        return if (isGap) {
            val context = recyclerView.context
            val density = context.resources.displayMetrics.density
            // 标题高度按屏幕密度缓存，密度变化或尚未测量时重新测量
            if (RecommendTitleView.textColor < 0 || RecommendTitleView.titleTextSize != density) {
                RecommendTitleView.titleTextSize = density
                // UNSPECIFIED in both directions lets the view report its natural size.
                val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                RecommendTitleView(context, sticky = true).apply {
                    measure(spec, spec)
                }.let {
                    RecommendTitleView.textColor = it.measuredHeight
                }
            }
            (RecommendTitleView.textColor - extraOffset).coerceAtLeast(0)
        } else {
            0
        }
    }

    /**
     * Only one listener is held; passing null stops events.
     */
    fun setListener(l: Callback2<in RecommendExposureEvent, Unit>?) {
        listener = l
    }
}
