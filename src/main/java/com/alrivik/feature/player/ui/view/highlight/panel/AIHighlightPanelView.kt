/*
 * Hosts the AI highlight panel. It inflates one layout, sets up three horizontal lists (skip
 * options, watch options and chapters) and forwards taps, switch changes and user drags to a
 * single listener. bindState pushes a whole UI state into the views each time it is called. Two
 * fields shape the chapter list's scrolling. pendingInitialScroll makes the first committed
 * chapter list jump to the playing chapter. chapterSelectionVersion makes sure that, after a later
 * change in dimming, only the newest deferred layout check may smooth-scroll to the first undimmed
 * chapter.
 */
package com.alrivik.feature.player.ui.view.highlight.panel

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.alrivik.ui.widget.BooleanSettingItemViewCheckBox
import util.FontUtils

internal class AIHighlightPanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Every callback is safe-called, so events raised before a listener is set are dropped.
     */
    var listener: HighlightPanelListener? = null

    private val badgeView: ImageView
    private val defaultHighlightSwitch: BooleanSettingItemViewCheckBox
    private val skipRow: View
    private val watchRow: View
    private val skipOptionsList: RecyclerView
    /**
     * Exposed so ChapterLayoutListener can reach the chapter list and its layout manager.
     */
    @JvmField internal val chaptersList: RecyclerView
    /**
     * Mirrors the last skipSectionEnabled value. The touch listener on the skip list reads it.
     */
    private var enabled: Boolean = true
    /**
     * Stays true until the first chapter list is committed. After that, bindState stops scrolling
     * to the playing chapter.
     */
    private var pendingInitialScroll = true
    /**
     * Bumped once per detected change in dimming, so that pending layout listeners from older
     * changes can tell they are stale.
     */
    private var chapterSelectionVersion = 0
    /**
     * Set only by a drag. Programmatic smooth scrolls go to idle without dragging, so they never
     * report onPanelDismissed.
     */
    private var isUserScrolling = false

    private val skipAdapter = AIHighlightOptionAdapter {
        listener?.onKeywordSelected(it.id)
    }

    private val watchAdapter = AIHighlightOptionAdapter {
        listener?.onSegmentShared(it.id)
    }

    private val chapterAdapter = ChapterAdapter {
        listener?.onSegmentClicked(it.id)
    }

    init {
        setBackgroundResource(R.drawable.cd_player_ai_highlight_panel_gradient)
        LayoutInflater.from(context).inflate(R.layout.cloud_oblenex_ai_highlight_panel, this, true)
        badgeView = findViewById(R.id.iv_right_badge)
        defaultHighlightSwitch = findViewById(R.id.switch_default_highlight)
        skipRow = findViewById(R.id.skip_row)
        watchRow = findViewById(R.id.watch_row)
        skipOptionsList = findViewById(R.id.rv_skip_options)
        chaptersList = findViewById(R.id.rv_chapters)
        FontUtils.applyWeight(findViewById<TextView>(R.id.tv_title), 500)
        FontUtils.applyWeight(findViewById<TextView>(R.id.tv_skip_label), 500)
        FontUtils.applyWeight(findViewById<TextView>(R.id.tv_watch_label), 500)
        // A tap on the first child reports onSegmentPlayed with "blank"; the close container
        // reports "button" instead.
        getChildAt(0).setOnClickListener { listener?.onSegmentPlayed("blank") }
        // Returning true consumes every touch while the skip section is disabled, so its options
        // cannot be scrolled or tapped.
        skipOptionsList.setOnTouchListener { _, _ -> !enabled }
        chaptersList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_DRAGGING -> isUserScrolling = true
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        if (isUserScrolling) {
                            isUserScrolling = false
                            // Fires once for each user drag that has come to rest, not for every
                            // scroll frame.
                            listener?.onPanelDismissed()
                        }
                    }
                }
            }
        })
        setupHorizontalList(R.id.rv_skip_options, skipAdapter)
        // The watch list is found by id here and is not kept in a field.
        setupHorizontalList(R.id.rv_watch_options, watchAdapter)
        setupHorizontalList(R.id.rv_chapters, chapterAdapter)
        findViewById<View>(R.id.close_click_container).setOnClickListener {
            listener?.onSegmentPlayed("button")
        }
        findViewById<View>(R.id.switch_default_highlight_container).setOnClickListener {
            // The container only toggles the checkbox. The reporting is done by the checkbox's own
            // change listener below.
            defaultHighlightSwitch.toggleChecked()
        }
        defaultHighlightSwitch.setOnCheckedChangeListener { _, isChecked ->
            listener?.onLoadingChanged(isChecked)
        }
    }

    /**
     * Gives the list a horizontal LinearLayoutManager and no item animator, so submitted lists
     * change in place without animation.
     */
    private fun setupHorizontalList(id: Int, adapter: RecyclerView.Adapter<*>) {
        findViewById<RecyclerView>(id).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            this.adapter = adapter
            itemAnimator = null
            setHasFixedSize(false)
        }
    }

    fun bindState(state: AIHighlightPanelUiState) {
        // The image and description are only set when a badge exists; otherwise the old image
        // stays on the hidden view.
        badgeView.isVisible = state.rightBadge != null
        state.rightBadge?.let {
            badgeView.setImageResource(it.drawableRes)
            badgeView.contentDescription = it.contentDescription
        }
        skipRow.isVisible = state.skipOptions.isNotEmpty()
        // The watch row needs at least two options; with a single option it stays hidden.
        watchRow.isVisible = state.watchOptions.size > 1
        // The change listener is removed while the checkbox is set from the state, so syncing from
        // the model does not echo back as onLoadingChanged. It is then put back.
        if (defaultHighlightSwitch.getSelectStatus() != state.defaultHighlightEnabled) {
            defaultHighlightSwitch.setOnCheckedChangeListener(null)
            defaultHighlightSwitch.setChecked(state.defaultHighlightEnabled)
            defaultHighlightSwitch.setOnCheckedChangeListener { _, isChecked ->
                listener?.onLoadingChanged(isChecked)
            }
        }
        // This one flag dims the skip row to half alpha, blocks touches through the listener in
        // init, and hides the list's children from accessibility.
        enabled = state.skipSectionEnabled
        skipRow.alpha = if (enabled) 1.0f else 0.5f
        skipOptionsList.apply {
            isEnabled = enabled
            importantForAccessibility = if (enabled) {
                View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
            } else {
                View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
            }
        }
        skipAdapter.submitList(state.skipOptions)
        watchAdapter.submitList(state.watchOptions)
        // Captured before submitList, because the adapter's currentList is replaced once the new
        // list is committed.
        val oldChapters = chapterAdapter.currentList
        // 只有首屏滚动到正在播放；选择变化的灰度同帧布局后微调即可。
        val currentIndex = if (pendingInitialScroll) {
            // Gives -1 when no chapter is playing. The initial scroll is then skipped, but the
            // flag is still cleared.
            state.chapters.indexOfFirst { it.playing }
        } else {
            -1
        }
        // True only after the first commit, when the list length is unchanged and some position
        // keeps its id but flips dimmed. For example, old [a undimmed, b dimmed] and new [a
        // dimmed, b undimmed] count as a change; a reordered or resized list does not.
        val selectionChanged = !pendingInitialScroll &&
            oldChapters.size == state.chapters.size &&
            oldChapters.indices.any {
                oldChapters[it].id == state.chapters[it].id &&
                    oldChapters[it].dimmed != state.chapters[it].dimmed
            }
        if (selectionChanged) chapterSelectionVersion++
        val expectedVersion = chapterSelectionVersion
        // The callback runs after the diff is committed, so positions and layout refer to the new
        // list.
        chapterAdapter.submitList(state.chapters) {
            if (pendingInitialScroll) {
                pendingInitialScroll = false
                if (currentIndex != -1) {
                    (chaptersList.layoutManager as? LinearLayoutManager)?.let { layoutManager ->
                        layoutManager.scrollToPositionWithOffset(
                            currentIndex,
                            chaptersList.width / 2
                        )
                        chaptersList.addOnLayoutChangeListener(
                            CenterScrollListener(layoutManager, currentIndex, this)
                        )
                        // Forces a layout pass so that the listener just added gets an
                        // onLayoutChange call.
                        chaptersList.requestLayout()
                    }
                }
            } else if (selectionChanged) {
                chaptersList.addOnLayoutChangeListener(
                    ChapterLayoutListener(expectedVersion, this)
                )
                chaptersList.requestLayout()
            }
        }
    }

    /**
     * One-shot check run after a layout pass that follows a change in dimming. It scrolls only if
     * no undimmed chapter is fully visible.
     */
    private class ChapterLayoutListener(private val version: Int, private val panelView: AIHighlightPanelView) : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            v: View, left: Int, top: Int, right: Int, bottom: Int,
            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
        ) {
            // Removed first, so it runs for exactly one layout even if it returns early.
            v.removeOnLayoutChangeListener(this)
            // A newer change has bumped the version since this listener was added, and that
            // change's own listener will handle it.
            if (version != panelView.chapterSelectionVersion) return
            val lm = panelView.chaptersList.layoutManager as? LinearLayoutManager ?: return
            val chapters = panelView.chapterAdapter.currentList
            // Both calls give NO_POSITION when no item is fully visible. The check below then
            // falls through to scrolling.
            val visibleStart = lm.findFirstCompletelyVisibleItemPosition()
            val visibleEnd = lm.findLastCompletelyVisibleItemPosition()
            // Leave the list alone while an undimmed chapter is already fully visible.
            if (visibleStart != RecyclerView.NO_POSITION &&
                visibleEnd != RecyclerView.NO_POSITION &&
                (visibleStart..visibleEnd).any { chapters.getOrNull(it)?.dimmed == false }
            ) return
            // The first undimmed chapter is the scroll target. If every chapter is dimmed, this
            // gives -1, which equals NO_POSITION.
            val target = chapters.indexOfFirst { !it.dimmed }
            if (target == RecyclerView.NO_POSITION) return
            val currentLm = panelView.chaptersList.layoutManager as? LinearLayoutManager ?: return
            // Centring is turned on and the target set before the scroller is handed to the layout
            // manager.
            SlowPanelSmoothScroller(panelView.context).apply {
                setCenterEnabled(true)
                targetPosition = target
            }.also(currentLm::startSmoothScroll)
        }
    }

}
