/*
 * Shows up to two search result items as a head slot and a tail slot, with a swap icon between
 * them. setData fills the empty slots or replaces a flagged one. remove clears a slot by ID and
 * moves the tail item forward when the head goes. The swap click exchanges the two items. After
 * setData, and after remove by default, a posted refresh counts the filled slots, reports that
 * count to ResultCache and shows the icon only when both slots are filled. Remove, retry and
 * select-to-upload callbacks are handed in from outside; the first two are passed on to both slot
 * views.
 */
package com.alrivik.feature.searchpage.searchbar.file

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import function.UnaryFunction
import app.result.ResultCache
import searchitem.SearchResultItem
import util.DimenUtil

/**
 * 搜索框专用的选择首尾帧视图
 */
class SearchMivoViaFileView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), View.OnClickListener {
    /**
     * These fields are the slot state. Null means the slot is empty, and setHeadFrame and
     * setTailFrame keep them matched to what the slot views display.
     */
    private var headFrame: SearchResultItem? = null
    private var tailFrame: SearchResultItem? = null
    // 由首尾帧点击监听读取
    internal var selectToUploadCallback: UnaryFunction<Boolean, Unit>? = null

    /**
     * All four child views are lazy, but init reads each one, so all of them are built during
     * construction.
     */
    private val contentLayoutLazy: Lazy<FrameLayout> = lazy { createContentLayout(context) }
    private val headFrameItemViewLazy: Lazy<SearchMivoViaFileItemView> = lazy { createHeadFrameItemView(context) }
    private val tailFrameItemViewLazy: Lazy<SearchMivoViaFileItemView> = lazy { createTailFrameItemView(context) }
    private val swapImageViewLazy: Lazy<ImageView> = lazy { createSwapImageView(context) }

    private val contentLayout: FrameLayout
        get() = contentLayoutLazy.value
    private val headFrameItemView: SearchMivoViaFileItemView
        get() = headFrameItemViewLazy.value
    private val tailFrameItemView: SearchMivoViaFileItemView
        get() = tailFrameItemViewLazy.value
    private val swapIV: ImageView
        get() = swapImageViewLazy.value

    init {
        // The content row is 82dp high, inset 10dp from the left and 16dp from the top. The head
        // item sits at its left edge.
        val lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            DimenUtil.dpToPx(82F),
        )
        lp.leftMargin = DimenUtil.dpToPx(10F)
        lp.topMargin = DimenUtil.dpToPx(16F)
        addView(contentLayout, lp)

        val lp2 = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        lp2.gravity = Gravity.CENTER_VERTICAL
        headFrameItemView.setOnClickListener(HeadFrameClickListener(this))
        contentLayout.addView(headFrameItemView, lp2)

        val lp3 = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        lp3.gravity = Gravity.CENTER_VERTICAL
        // The tail item starts 74dp into the row.
        lp3.leftMargin = DimenUtil.dpToPx(74F)
        tailFrameItemView.setOnClickListener(TailFrameClickListener(this))
        contentLayout.addView(tailFrameItemView, lp3)

        swapIV.setOnClickListener(this)
        var lp4 = FrameLayout.LayoutParams(
            DimenUtil.dpToPx(27F),
            DimenUtil.dpToPx(27F),
        )
        lp4.gravity = Gravity.CENTER_VERTICAL
        // The 27dp icon spans 57dp to 84dp, overlapping the tail item's start. It is added last,
        // so it draws above both items.
        lp4.leftMargin = DimenUtil.dpToPx(57F)
        contentLayout.addView(swapIV, lp4)

        swapIV.setImageDrawable(ResourceUtil.getDrawable("search_page_ai_video_head_tail_frame_swap_icon.png"))

        headFrameItemView.onThemeChanged()
        tailFrameItemView.onThemeChanged()
    }

    private fun createContentLayout(context: Context): FrameLayout = FrameLayout(context)

    // 少于两帧时隐藏交换按钮
    private fun updateSwapIconVisibility() {
        // Counts the filled slots as 0, 1 or 2. For example, an empty head with a filled tail
        // gives 1, so the icon is hidden.
        val size = if (headFrame != null) {
            if (tailFrame != null) 2 else 1
        } else {
            if (tailFrame != null) 1 else 0
        }
        ResultCache.setCurrentSelectIndexSize(size)
        if (size < 2) {
            swapIV.visibility = GONE
        } else {
            swapIV.visibility = VISIBLE
        }
    }

    private fun createSwapImageView(context: Context): ImageView = ImageView(context)

    private fun createHeadFrameItemView(context: Context): SearchMivoViaFileItemView =
        SearchMivoViaFileItemView(context).apply {
            setUploadTipText(ResourceUtil.getString(R.string.search_address_bar_upload_head_frame))
            setTag(ResourceUtil.getString(R.string.search_address_bar_head_frame))
        }

    private fun createTailFrameItemView(context: Context): SearchMivoViaFileItemView =
        SearchMivoViaFileItemView(context).apply {
            setUploadTipText(ResourceUtil.getString(R.string.search_address_bar_upload_tail_frame))
            setTag(ResourceUtil.getString(R.string.search_address_bar_tail_frame))
        }

    /**
     * Stores the item and pushes it to the matching slot view in one step, so field and display
     * stay in sync.
     */
    private fun setHeadFrame(item: SearchResultItem) {
        headFrame = item
        headFrameItemView.setData(item)
    }

    private fun setTailFrame(item: SearchResultItem) {
        tailFrame = item
        tailFrameItemView.setData(item)
    }

    /**
     * Builds a new list on each read, head first and then tail, skipping empty slots. Changing the
     * returned list does not touch the view's state.
     */
    val data: MutableList<SearchResultItem>
        get() {
            val list: MutableList<SearchResultItem> = ArrayList()
            headFrame?.let {
                list.add(it)
            }
            tailFrame?.let {
                list.add(it)
            }
            return list
        }

    val isEmpty: Boolean
        get() = headFrame == null && tailFrame == null

    /**
     * Matches by getId and checks the head first. For example, with head A and tail B, removing A
     * leaves B in the head and an empty tail. If neither slot matches, nothing changes.
     */
    fun remove(item: SearchResultItem, updateIndex: Boolean = true) {
        if (headFrame != null && headFrame!!.getId() == item.getId()) {
            headFrame = null
            headFrameItemView.reset()
            // 移除头帧后尾帧前移
            if (tailFrame != null) {
                setHeadFrame(tailFrame!!)
                tailFrame = null
                tailFrameItemView.reset()
            }
        } else if (tailFrame != null && tailFrame!!.getId() == item.getId()) {
            tailFrame = null
            tailFrameItemView.reset()
        }
        // The refresh is posted to the view's message queue, so the icon and the ResultCache count
        // change after this call returns. Passing false skips it.
        if (updateIndex) {
            post { updateSwapIconVisibility() }
        }
    }

    /**
     * Clicks on anything but the swap icon, or with a slot empty, do nothing.
     */
    override fun onClick(v: View?) {
        if (v === swapIV) {
            if (headFrame != null && tailFrame != null) {
                // 两帧状态均为 8 时才可交换
                if (headFrame!!.getStatus() == 8 &&
                    tailFrame!!.getStatus() == 8) {
                    // The old head is kept in temp because setHeadFrame overwrites headFrame
                    // before setTailFrame runs.
                    val temp = headFrame
                    setHeadFrame(tailFrame!!)
                    setTailFrame(temp!!)
                }
            }
        }
    }

    /**
     * Only the first two entries are read, and once any slot is filled, only the first entry is
     * placed.
     */
    fun setData(fileList: List<SearchResultItem>) {
        val head = if (fileList.isNotEmpty()) fileList[0] else null
        val tail = if (fileList.size > 1) fileList[1] else null

        if (headFrame == null && tailFrame == null) {
            // 没有数据，直接塞入
            head?.let {
                setHeadFrame(it)
            }
            tail?.let {
                setTailFrame(it)
            }
        } else {
            // 存在数据
            if (headFrame != null && head != null && head.isHeadFrame() == true) {
                // 存在头帧且新文件是头帧
                setHeadFrame(head)
            } else if (tailFrame != null && head != null && head.isTailFrame() == true) {
                // 存在尾帧且新文件是尾帧
                setTailFrame(head)
            } else if (headFrame == null) {
                // 没有头帧，放上去
                head?.let {
                    setHeadFrame(it)
                }
            } else if (tailFrame == null) {
                // 没有尾帧，放上去
                head?.let {
                    setTailFrame(it)
                }
            }
        }

        // The refresh is posted even when no slot changed.
        post { updateSwapIconVisibility() }
    }

    fun setOnRemoveClicked(onRemoveClicked: UnaryFunction<SearchResultItem, Unit>) {
        // The same callback instance is installed on both slot views.
        headFrameItemView.setOnRemoveClicked(onRemoveClicked)
        tailFrameItemView.setOnRemoveClicked(onRemoveClicked)
    }

    fun setOnUploadRetry(onUploadRetry: UnaryFunction<SearchResultItem, Unit>) {
        headFrameItemView.setOnUploadRetry(onUploadRetry)
        tailFrameItemView.setOnUploadRetry(onUploadRetry)
    }

    fun setSelectToUpload(onSelectToUpload: UnaryFunction<Boolean, Unit>) {
        // Replaces any callback stored earlier. Nothing in this class's shown methods invokes it.
        selectToUploadCallback = onSelectToUpload
    }
}
