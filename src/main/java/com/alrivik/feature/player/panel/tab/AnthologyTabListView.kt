/*
 * Shows one row of tabs from a TabLayer as a horizontal RecyclerView driven by TabItemAdapter. The
 * style picks the item decoration and, for LINE_ONE only, adds a back overlay on the left and an
 * all overlay on the right over the list edges. bindTabInfo is the main entry: it swaps the
 * adapter when the layer id changes, shows the all overlay at ten or more tabs, submits the tabs
 * and centers the selected one once the list is applied. Both overlay setters rewrite the list's
 * side margins from the current visibility of each overlay, and drags that come to rest are
 * reported through onSwipeFinish.
 */
package com.alrivik.feature.player.panel.tab

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.PanelTabInfo
import com.bririlin.kmp.kmp_clouddrive.video.TabLayer
import com.alrivik.feature.player.panel.CenterSmoothScroller
import com.alrivik.ui.resource.ResourceUtil
import functional.Callback2
import dimens.DimenUtils

class AnthologyTabListView(
    private val style: Style,
    context: Context,
    val showLayerDialog: Callback2<TabLayer, Unit>,
    val onItemClick: Callback2<PanelTabInfo, Unit>,
    private val onPrePageClick: (() -> Unit)? = null,
    private val onSwipeFinish: Callback2<Int, Unit>? = null,
) : FrameLayout(context) {
    private val recyclerView: RecyclerView = RecyclerView(context)
    /**
     * Replaced by bindTabInfo when a different layer is bound, which is why it is a var and why
     * recyclerView.adapter is updated along with it.
     */
    private var adapter: TabItemAdapter = TabItemAdapter(style, onItemClick)
    private val layoutManager: LinearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    /**
     * Last layer passed to bindTabInfo, null before the first bind; the all overlay click and the
     * swipe report both read it.
     */
    private var selectedTabInfo: TabLayer? = null
    /**
     * Both overlay views are created only for LINE_ONE and stay null for other styles, so the
     * overlay setters change nothing there.
     */
    private var prevTabLayout: View? = null
    private var allTabLayout: View? = null
    /**
     * Set only by a user drag, so scrolls started from code never trigger onSwipeFinish, while a
     * fling that follows a drag is reported once it reaches idle.
     */
    private var isDragging = false

    init {
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        if (style == Style.LINE_ONE) {
            val listLayoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            listLayoutParams.gravity = Gravity.CENTER_VERTICAL
            recyclerView.addItemDecoration(AddSubtitleCallback())
            recyclerView.itemAnimator = null
            addView(recyclerView, listLayoutParams)

            // An 80dp frame pinned to the left edge, holding a tinted 64dp shadow on its right
            // side plus an icon and a label. It starts hidden; setPrevTabVisible shows it.
            prevTabLayout = FrameLayout(getContext()).apply {
                layoutParams = LayoutParams(
                    DimenUtils.dpToPx(80f),
                    LayoutParams.MATCH_PARENT
                ).apply {
                    gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
                }
                addView(ImageView(getContext()).apply {
                    setImageResource(R.drawable.anthology_prev_tab_shadow)
                    // setAlphaComponent replaces only the alpha byte, so 0xF2111111 becomes
                    // 0xFF111111, a fully opaque tint over the shadow drawable.
                    setColorFilter(ColorUtils.setAlphaComponent(0xF2111111.toInt(), 0xFF))
                    scaleType = ImageView.ScaleType.FIT_XY
                }, LayoutParams(
                    DimenUtils.dpToPx(64f),
                    LayoutParams.MATCH_PARENT
                ).apply {
                    gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                })
                addView(LinearLayout(getContext()).apply {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
                    val paddingLeft = DimenUtils.dpToPx(16f)
                    setPadding(paddingLeft, 0, 0, 0)
                    addView(ImageView(getContext()).apply {
                        setImageResource(R.drawable.anthology_prev_tab_icon)
                        layoutParams = LinearLayout.LayoutParams(
                            DimenUtils.dpToPx(12f),
                            DimenUtils.dpToPx(12f),
                        ).apply {
                            gravity = Gravity.CENTER_VERTICAL
                        }
                    })
                    addView(TextView(getContext()).apply {
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPixel(12f).toFloat())
                        setTextColor(Color.WHITE)
                        text = "返回"
                        layoutParams = LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT
                        ).apply {
                            gravity = Gravity.CENTER_VERTICAL
                            leftMargin = DimenUtils.dpToPx(1f)
                        }
                    })
                }, LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
                ).apply {
                    gravity = Gravity.CENTER_VERTICAL
                })
                visibility = View.GONE
                isClickable = false
                setOnClickListener { onPrePageClicked() }
            }.also {
                addView(it)
            }

            // Mirror of the back overlay on the right edge, with its shadow on the left side; a
            // click opens the layer dialog for the bound layer. It stays hidden until bindTabInfo
            // sees ten or more tabs.
            allTabLayout = FrameLayout(getContext()).apply {
                layoutParams = LayoutParams(
                    DimenUtils.dpToPx(80f),
                    LayoutParams.MATCH_PARENT
                ).apply {
                    gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                }
                addView(ImageView(getContext()).apply {
                    setImageResource(R.drawable.anthology_all_tab_shadow)
                    setColorFilter(ColorUtils.setAlphaComponent(0xF2111111.toInt(), 0xFF))
                    scaleType = ImageView.ScaleType.FIT_XY
                }, LayoutParams(
                    DimenUtils.dpToPx(64f),
                    LayoutParams.MATCH_PARENT
                ).apply {
                    gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
                })
                addView(LinearLayout(getContext()).apply {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                    setPadding(0, 0, DimenUtils.dpToPx(16f),0)
                    addView(TextView(getContext()).apply {
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPixel(12f).toFloat())
                        setTextColor(Color.WHITE)
                        text = "全部"
                        layoutParams = LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT
                        ).apply {
                            gravity = Gravity.CENTER_VERTICAL
                        }
                    })
                    addView(ImageView(getContext()).apply {
                        setImageResource(R.drawable.anthology_all_tab_icon)
                        layoutParams = LinearLayout.LayoutParams(
                            DimenUtils.dpToPx(12f),
                            DimenUtils.dpToPx(12f)
                        ).apply {
                            gravity = Gravity.CENTER_VERTICAL
                            leftMargin = DimenUtils.dpToPx(1f)
                        }
                    })
                }, LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
                ).apply {
                    gravity = Gravity.CENTER_VERTICAL
                })
                visibility = View.GONE
                setOnClickListener {
                    onShowLayerDialogClicked()
                }
            }.also {
                addView(it)
            }
        } else if (style == Style.LINE_TWO) {
            val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            layoutParams.gravity = Gravity.CENTER_VERTICAL
            recyclerView.addItemDecoration(CachedManifest())
            addView(recyclerView, layoutParams)
        } else if (style == Style.LINE_THREE) {
            val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            layoutParams.gravity = Gravity.CENTER_VERTICAL
            recyclerView.addItemDecoration(CloseAnimationEnd())
            addView(recyclerView, layoutParams)
        }
        // Reports the level of the first tab once a user drag has come to rest.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isDragging = true
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Clearing the flag before the callback makes each drag report at most once.
                    if (isDragging) {
                        isDragging = false
                        // Falls back to level 0 when no layer or tab is bound. Row N shows the
                        // tab layer of level N (the panel binds layer 0 to LINE_ONE and so on).
                        onSwipeFinish?.invoke(if (selectedTabInfo?.tabs.isNullOrEmpty()) 0 else style.ordinal + 1)
                    }
                }
            }
        })
    }

    private fun onPrePageClicked() {
        // Does nothing when the view was built without onPrePageClick.
        onPrePageClick?.invoke()
    }

    private fun onShowLayerDialogClicked() {
        // Does nothing until a layer has been bound; the dialog receives the whole layer, not a
        // single tab.
        selectedTabInfo?.let { showLayerDialog.invoke(it) }
    }

    /**
     * Jumps without centering when the target has no laid-out view, since its width is not known
     * yet. Otherwise a smooth scroll uses CenterSmoothScroller in centering mode, and the instant
     * path offsets the item by half the free width: list width 1000 and item width 200 give offset
     * 400, leaving 400 on each side.
     */
    fun scrollToTab(position: Int, smooth: Boolean) {
        val view: View? = layoutManager.findViewByPosition(position)
        if (view == null) {
            layoutManager.scrollToPosition(position)
        } else {
            if (smooth) {
                val centerSmoothScroller = CenterSmoothScroller(context)
                centerSmoothScroller.setCenterEnabled(true)
                centerSmoothScroller.targetPosition = position
                layoutManager.startSmoothScroll(centerSmoothScroller)
            } else {
                val pos: Float = (layoutManager.width - view.width) / 2.0f
                layoutManager.scrollToPositionWithOffset(position, pos.toInt())
            }
        }
    }

    /**
     * Scrolls only when adapter.setSelectedTab returns true and the adapter then reports a
     * non-negative position; a null layer passes a null selected tab.
     */
    private fun centerSelectedTab(tabInfo: TabLayer?) {
        if (adapter.setSelectedTab(tabInfo?.selectedTab)) {
            if (adapter.selectedPosition >= 0) {
                scrollToPositionCenter(adapter.selectedPosition)
            }
        }
    }

    /**
     * Each visible overlay reserves 64dp, the shadow width, as a side margin of the list. The left
     * value is reread from the back overlay, so calling this and setPrevTabVisible in either order
     * gives the same margins, and reassigning layoutParams requests a new layout.
     */
    private fun setAllTabVisible(allTabVisible: Boolean) {
        allTabLayout?.let { allTabLayout ->
            allTabLayout.visibility = if (allTabVisible) View.VISIBLE else View.GONE
            val leftShadow = if (prevTabLayout?.visibility == View.VISIBLE) DimenUtils.dpToPx(64f) else 0
            val rightShadow = if (allTabVisible) DimenUtils.dpToPx(64f) else 0
            val recyclerView = this@AnthologyTabListView.recyclerView
            (recyclerView.layoutParams as? LayoutParams)?.let {
                it.leftMargin = leftShadow
                it.rightMargin = rightShadow
                recyclerView.layoutParams = it
            }
        }
    }

    /**
     * Runs the centering task at once if the list has been measured; otherwise it jumps to the
     * position so that item gets laid out, then posts the task to run later on the list's thread.
     */
    private fun scrollToPositionCenter(positionCenter: Int, forceAction: Boolean = true) {
        val task = CenterScrollTask(this, positionCenter, forceAction)
        if (recyclerView.measuredWidth > 0) {
            task.run()
        } else {
            layoutManager.scrollToPosition(positionCenter)
            recyclerView.post(task)
        }
    }

    /**
     * A new adapter is created only when a previous layer exists and its layerId differs, so the
     * first bind and rebinding the same layer keep the current adapter and let submitList diff
     * against the old items. Ten or more tabs show the all overlay: 9 hides it and 10 shows it,
     * and a null layer or null tabs count as zero.
     */
    fun bindTabInfo(tabInfo: TabLayer?) {
        if (selectedTabInfo != null && selectedTabInfo?.layerId != tabInfo?.layerId) {
            adapter = TabItemAdapter(style, onItemClick).also {
                recyclerView.adapter = it
            }
        }
        selectedTabInfo = tabInfo
        if ((tabInfo?.tabs?.size ?: 0) >= 10) {
            setAllTabVisible(true)
        } else {
            setAllTabVisible(false)
        }

        val selectedPosition = if (tabInfo?.selectedTab == null) -1 else tabInfo.tabs?.indexOf(tabInfo.selectedTab) ?: -1
        // Centering runs in the commit callback so the selected position is looked up in the new
        // list; a null layer submits null and clears the row.
        adapter.submitList(tabInfo?.tabs) {
            centerSelectedTab(tabInfo)
        }
    }

    /**
     * Ignored for every style except LINE_ONE. The back overlay is clickable only when it is
     * visible and a callback exists, and the margins follow the same 64dp rule as
     * setAllTabVisible.
     */
    fun setPrevTabVisible(visible: Boolean) {
        if (style != Style.LINE_ONE) {
            return
        }
        prevTabLayout?.visibility = if (visible) View.VISIBLE else View.GONE
        prevTabLayout?.isClickable = visible && onPrePageClick != null
        val leftShadow = if (visible == true) DimenUtils.dpToPx(64f) else 0
        val rightShadow = if (allTabLayout?.visibility == View.VISIBLE) DimenUtils.dpToPx(64f) else 0
        val recyclerView = this@AnthologyTabListView.recyclerView
        (recyclerView.layoutParams as? LayoutParams)?.let {
            it.leftMargin = leftShadow
            it.rightMargin = rightShadow
            recyclerView.layoutParams = it
        }
    }
}
