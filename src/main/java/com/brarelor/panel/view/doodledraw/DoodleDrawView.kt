/*
 * Builds a bottom-anchored doodle tool panel: a rounded bar of wand, paint and erase items, a size
 * seek bar, a first-run guide image pair and a short-lived tip. Clicks on the items and seek
 * touches go through private listeners that first dismiss the guide and then call selectItem.
 * selectItem toggles the clicked item, deselects the other two, shows or hides the seek bar and
 * tip, reports a stat code and notifies the ItemSelectionCallback. Seek progress changes are
 * forwarded with whichever item is selected. setStyle switches between the full panel and
 * seek-only layouts, and showGuide fetches the guide images with Glide.
 */
package com.brarelor.panel.view.doodledraw

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.alrivik.feature.quamera.tools.func.ColorResolver
import dimen.dpValueInt
import guide.DoodleGuideResource
import kotlin.jvm.JvmOverloads
import app.loading.EditorPreferences
import app.stat.EditorStatTracker

/**
 * Children are added in init in this order: item bar, seek view, guide container, tip. FrameLayout
 * draws later children on top, so the tip overlays everything else.
 */
class DoodleDrawView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Horizontal bar holding the three tool items, anchored bottom-left.
     */
    private val itemsContainer: LinearLayout by lazy {
        LinearLayout(context)
    }

    private val wandItemView: DoodleDrawItemView by lazy {
        DoodleDrawItemView(context, ItemType.WAND, "brarelor_tool_panel_wand_icon.png", "智能选择")
    }

    private val paintItemView: DoodleDrawItemView by lazy {
        DoodleDrawItemView(context, ItemType.PAINT, "brarelor_tool_panel_paint_icon.png", "手动选择")
    }

    private val eraseItemView: DoodleDrawItemView by lazy {
        DoodleDrawItemView(context, ItemType.ERASE, "brarelor_tool_panel_erase_icon.png", "")
    }

    private val seekView: DoodleDrawSeekView by lazy {
        DoodleDrawSeekView(context)
    }

    private val guideIVContainer: FrameLayout by lazy {
        FrameLayout(context)
    }
    private val guideIV1: ImageView by lazy {
        ImageView(context)
    }
    private val guideIV2: ImageView by lazy {
        ImageView(context)
    }

    /**
     * Tip shown above the bar, centred horizontally; it hides itself 3000 ms after each
     * showItemTip.
     */
    private val itemTipView: DoodleDrawItemTipView by lazy {
        DoodleDrawItemTipView(context)
    }

    /**
     * Removes the guide container and stores the seen flag; cancelAutoRemoveGuide takes it out of
     * the message queue.
     */
    private val autoRemoveGuideRunnable by lazy {
        Runnable {
            removeGuideView()
        }
    }

    private val autoHideItemTipViewRunnable by lazy {
        Runnable {
            hideItemTip()
        }
    }

    /**
     * Gap that lifts the seek view above the 32dp item bar in the full layout; setStyle sets it to
     * 0 in the seek-only styles.
     */
    private val seekViewBottomMargin by lazy {
        48.dpValueInt
    }

    internal var callback: ItemSelectionCallback? = null

    /**
     * Set only by selectItem: the selected item after a select, null after a deselect.
     */
    private var selectedItemView: DoodleDrawItemView? = null

    /**
     * Read by updateEraseItemVisibility and showItemTip, so setStyle should run before those calls
     * for them to use the new mode.
     */
    private var style: Style = Style.NORMAL

    /**
     * Blocks repeated guide fetches. It is cleared only when an image is rejected or Glide clears
     * a target, so it stays true after a successful load.
     */
    private var guideLoading = false

    init {
        itemsContainer.orientation = LinearLayout.HORIZONTAL
        // 32dp tall with 24dp items inside, so centring them vertically leaves 4dp above and
        // below.
        itemsContainer.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, 32.dpValueInt).apply {
            leftMargin = 12.dpValueInt
            gravity = Gravity.BOTTOM
        }
        itemsContainer.gravity = Gravity.CENTER_VERTICAL
        itemsContainer.setPadding(4.dpValueInt, 0, 4.dpValueInt, 0)
        addView(itemsContainer)

        wandItemView.setOnClickListener(WandItemSelectListener())
        itemsContainer.addView(wandItemView, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, 24.dpValueInt
        ).apply {
            gravity = Gravity.CENTER_VERTICAL
        })
        paintItemView.setOnClickListener(PaintItemSelectListener())
        itemsContainer.addView(paintItemView, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, 24.dpValueInt
        ).apply {
            gravity = Gravity.CENTER_VERTICAL
        })
        eraseItemView.setOnClickListener(EraseItemSelectListener())
        itemsContainer.addView(eraseItemView, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, 24.dpValueInt
        ).apply {
            gravity = Gravity.CENTER_VERTICAL
        })
        // The eraser starts hidden; updateEraseItemVisibility is the shown way to reveal it.
        hideEraseItem()

        seekView.setCallback(DoodleDrawSeekBarListener())
        addView(seekView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.BOTTOM
            leftMargin = 10.dpValueInt
            bottomMargin = seekViewBottomMargin
        })
        // The seek view stays hidden until paint or erase is selected.
        hideSeekView()

        // 首次展示引导
        if (!EditorPreferences.hasSeenDrawGuide(context)) {
            // The guide is attached only on first run. Once removeGuideView has stored the flag,
            // later instances never add the container, and showGuide's parent check then skips
            // loading.
            addView(guideIVContainer, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.BOTTOM
            })
            guideIV1.scaleType = ImageView.ScaleType.CENTER_CROP
            guideIVContainer.addView(guideIV1, LayoutParams(299.dpValueInt, 128.dpValueInt).apply {
                gravity = Gravity.BOTTOM
            })
            guideIV2.scaleType = ImageView.ScaleType.CENTER_CROP
            // The 156dp left margin places the small icon over the 299dp-wide main guide image,
            // 10dp up from its bottom edge.
            guideIVContainer.addView(guideIV2, LayoutParams(40.dpValueInt, 35.dpValueInt).apply {
                gravity = Gravity.BOTTOM
                leftMargin = 156.dpValueInt
                bottomMargin = 10.dpValueInt
            })
        }
        // Runs even when the guide was never attached, so the container starts GONE in both cases.
        hideGuideIVContainer()

        addView(itemTipView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            bottomMargin = 66.dpValueInt
        })
        hideItemTip()

        // Builds the first background here; later calls replace it with a new drawable.
        updateItemsBackground()
    }

    /**
     * Builds a new drawable each time, so calling it again applies whatever colours ColorResolver
     * returns at that moment.
     */
    fun updateItemsBackground() {
        itemsContainer.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = util.DimenUtil.dpToPxF(20)
            setColor(ColorResolver.getColor("ai_editor_panel"))
            setStroke(0.5f.dpValueInt, ColorResolver.getColor("ai_editor_black10"))
        }
    }

    private fun hideEraseItem() {
        eraseItemView.visibility = View.GONE
    }

    /**
     * The eraser is hidden in both seek-only styles and shown in NORMAL.
     */
    fun updateEraseItemVisibility() {
        eraseItemView.visibility =
            if (style == Style.ONLY_SHOW_SEEK_VIEW || style == Style.ONLY_SHOW_SEEK_VIEW_AND_ITEM_TIP) {
                View.GONE
            } else {
                View.VISIBLE
            }
    }

    /** The strokes were cleared: with nothing left to erase, the eraser is unselected and hidden. */
    fun clearDoodle() {
        selectEraseItem()
        hideEraseItem()
    }

    /**
     * Loads the main guide image and, only after it arrives valid, the small icon.
     */
    fun showGuide() {
        // A recycled or empty bitmap cannot be shown as guide image
        fun isInvalid(bitmap: Bitmap): Boolean {
            return bitmap.isRecycled || bitmap.width <= 0 || bitmap.height <= 0
        }

        // Three guards: the container is still attached (first run and not yet removed), it is not
        // already visible, and no fetch is in flight.
        if (guideIVContainer.parent != null && guideIVContainer.visibility != View.VISIBLE && !guideLoading) {
            guideLoading = true
            Glide.with(context).asBitmap().load(DoodleGuideResource.getInstance().getMediaUrl()).into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // A rejected bitmap clears the flag so a later showGuide can try again.
                    if (isInvalid(resource)) {
                        guideLoading = false
                        return
                    }
                    guideIV1.setImageBitmap(resource)
                    // Chained load: the icon is requested only after the main image has been set.
                    Glide.with(context).asBitmap().load(DoodleGuideResource.getInstance().getIconUrl())
                        .into(GuideIconTarget(this@DoodleDrawView))
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    guideLoading = false
                }
            })
        }
    }

    /**
     * Persisting the flag makes the guide a one-time display across later constructions of the
     * view.
     */
    private fun removeGuideView() {
        removeView(guideIVContainer)
        EditorPreferences.setSeenDrawGuide(context, true)
    }

    /** Announces the selected item again (its tool input changed), without toggling it. */
    fun reselectItem(itemView: DoodleDrawItemView) {
        if (itemView.getSelected()) {
            callback?.onItemSelected(itemView, seekView.getProgress())
        }
    }

    /**
     * Only selects, never toggles off: if paint is already selected nothing happens.
     */
    fun selectPaintItem() {
        if (!paintItemView.getSelected()) {
            selectItem(paintItemView)
        }
    }

    /**
     * Acts only when the eraser is already selected, so selectItem's toggle turns it off. If the
     * eraser is not selected this does nothing.
     */
    fun selectEraseItem() {
        if (eraseItemView.getSelected()) {
            selectItem(eraseItemView)
        }
    }

    /**
     * Toggle. Clicking the selected item clears it, hides the tip and seek view and calls
     * onItemUnselected. Clicking an unselected item makes it the only selected one and calls
     * onItemSelected. Both paths pass the current seek progress and report the item's stat code: 1
     * wand, 2 paint, 3 erase.
     */
    fun selectItem(itemView: DoodleDrawItemView) {
        if (itemView.getSelected()) {
            itemView.setSelected(false)
            //点击已选中的图标，取消选中
            hideItemTip()
            hideSeekView()
            selectedItemView = null
            callback?.onItemUnselected(itemView, seekView.getProgress())
            // The stat code is reported on deselect as well as on select, so one code can come
            // from either action.
            when(itemView) {
                wandItemView -> EditorStatTracker.reportCanvasToolClick(1)
                paintItemView -> EditorStatTracker.reportCanvasToolClick(2)
                eraseItemView -> EditorStatTracker.reportCanvasToolClick(3)
            }
        } else {
            //点击未选中的图标，选中
            when (itemView) {
                wandItemView -> {
                    wandItemView.setSelected(true)
                    paintItemView.setSelected(false)
                    eraseItemView.setSelected(false)
                    // The wand does not use a size, so it hides the seek view. Its tip is shown by
                    // WandItemSelectListener before this call.
                    hideSeekView()
                    EditorStatTracker.reportCanvasToolClick(1)
                }

                paintItemView -> {
                    wandItemView.setSelected(false)
                    paintItemView.setSelected(true)
                    eraseItemView.setSelected(false)
                    // Calling showPaintTip again restarts the 3000 ms auto-hide timer.
                    showPaintTip()
                    showSeekView()
                    EditorStatTracker.reportCanvasToolClick(2)
                }

                eraseItemView -> {
                    wandItemView.setSelected(false)
                    paintItemView.setSelected(false)
                    eraseItemView.setSelected(true)
                    hideItemTip()
                    showSeekView()
                    EditorStatTracker.reportCanvasToolClick(3)
                }
            }
            // Set before the callback fires, so getSelectedDoodleDrawItemView already returns the
            // new item inside onItemSelected.
            selectedItemView = itemView
            callback?.onItemSelected(itemView, seekView.getProgress())
        }
    }

    /**
     * Also makes the panel visible again, undoing hide().
     */
    fun setStyle(style: Style) {
        this.style = style
        visibility = View.VISIBLE
        when (this.style) {
            Style.ONLY_SHOW_SEEK_VIEW, Style.ONLY_SHOW_SEEK_VIEW_AND_ITEM_TIP -> {
                hideGuideIVContainer()
                hideItemsContainer()
                (seekView.layoutParams as FrameLayout.LayoutParams).apply {
                    // Edits the existing layout params in place. The seek view drops to the bottom
                    // edge because the item bar is gone.
                    bottomMargin = 0
                }
            }
            else -> {
                // showGuide returns early unless the container is attached, not visible and no
                // load is in flight.
                showGuide()
                showItemsContainer()
                (seekView.layoutParams as FrameLayout.LayoutParams).apply {
                    bottomMargin = seekViewBottomMargin
                }
            }
        }
    }

    private fun showItemsContainer() {
        itemsContainer.visibility = View.VISIBLE
    }

    private fun hideItemsContainer() {
        itemsContainer.visibility = View.GONE
    }

    private fun hideGuideIVContainer() {
        guideIVContainer.visibility = View.GONE
    }

    fun showSeekView() {
        seekView.visibility = View.VISIBLE
    }

    fun hideSeekView() {
        seekView.visibility = View.GONE
    }

    fun getSelectedDoodleDrawItemView(): DoodleDrawItemView? {
        return selectedItemView
    }

    fun setCallback(callback: ItemSelectionCallback) {
        this.callback = callback
    }

    fun setProgress(progress: Int) {
        seekView.setProgress(progress)
    }

    fun getProgress(): Int {
        return seekView.getProgress()
    }

    fun getDefaultProgress(): Int {
        return seekView.getDefaultProgress()
    }

    /**
     * Only setStyle turns the panel visible again.
     */
    fun hide() {
        visibility = View.GONE
    }

    fun isWandItemSelected(): Boolean {
        return wandItemView.getSelected()
    }

    fun isPaintItemSelected(): Boolean {
        return paintItemView.getSelected()
    }

    fun isEraseItemSelected(): Boolean {
        return eraseItemView.getSelected()
    }

    fun showPaintTip() {
        showItemTip("brarelor_tool_panel_paint_tip_icon.png", "涂抹你要修改的对象")
    }

    fun showWandTip() {
        showItemTip("brarelor_tool_panel_wand_tip_icon.png", "点击你要修改的对象")
    }

    fun hideWandItem() {
        wandItemView.visibility = View.GONE
    }

    fun setTitleStyle(titleStyle: Boolean) {
        paintItemView.setTitleStyle(titleStyle)
    }

    /**
     * Returns early only for ONLY_SHOW_SEEK_VIEW; ONLY_SHOW_SEEK_VIEW_AND_ITEM_TIP still shows
     * tips.
     */
    private fun showItemTip(icon: String, tip: String) {
        if (style == Style.ONLY_SHOW_SEEK_VIEW) return
        // Removing the pending hide first means a second tip gets its full 3000 ms instead of
        // being hidden by the first tip's timer.
        removeCallbacks(autoHideItemTipViewRunnable)
        itemTipView.show()
        itemTipView.setIcon(icon)
        itemTipView.setTip(tip)
        postDelayed(autoHideItemTipViewRunnable, 3000)
    }

    fun hideItemTip() {
        itemTipView.hide()
    }

    /**
     * The guide is removed and marked seen only if it is currently visible. The tip is hidden
     * either way.
     */
    fun dismissGuide() {
        if (guideIVContainer.visibility == View.VISIBLE) {
            removeGuideView()
        }
        hideItemTip()
    }

    fun cancelAutoRemoveGuide() {
        removeCallbacks(autoRemoveGuideRunnable)
    }

    /**
     * The wand tip is shown only when the wand goes from unselected to selected; selectItem then
     * either selects it or toggles it off.
     */
    private inner class WandItemSelectListener : View.OnClickListener {
        override fun onClick(v: View) {
            cancelAutoRemoveGuide()
            dismissGuide()
            v as DoodleDrawItemView
            if (!v.getSelected()) {
                showWandTip()
            }
            selectItem(v)
        }
    }

    private inner class PaintItemSelectListener : View.OnClickListener {
        override fun onClick(v: View) {
            cancelAutoRemoveGuide()
            dismissGuide()
            v as DoodleDrawItemView
            if (!v.getSelected()) {
                showPaintTip()
            }
            selectItem(v)
        }
    }

    /**
     * The eraser has no tip of its own; selectItem hides any visible tip when it selects the
     * eraser.
     */
    private inner class EraseItemSelectListener : View.OnClickListener {
        override fun onClick(v: View) {
            cancelAutoRemoveGuide()
            dismissGuide()
            v as DoodleDrawItemView
            selectItem(v)
        }
    }

    /**
     * Touching the seek bar counts as use of the panel, so it dismisses the guide before the touch
     * is forwarded.
     */
    private inner class DoodleDrawSeekBarListener : DoodleDrawSeekView.Callback {
        override fun onStartTrackingTouch() {
            cancelAutoRemoveGuide()
            dismissGuide()
            callback?.onStartTrackingTouch()
        }

        override fun onStopTrackingTouch() {
            cancelAutoRemoveGuide()
            dismissGuide()
            callback?.onStopTrackingTouch()
        }

        /**
         * The item passed on is null when nothing is selected, for example after setProgress with
         * no tool active.
         */
        override fun onProgressChanged(progress: Int, fromUser: Boolean) {
            callback?.onProgressChanged(getSelectedDoodleDrawItemView(), progress, fromUser)
        }
    }

    /**
     * Writes through weakThis, the outer view passed in at construction. The validity check
     * matches showGuide's isInvalid.
     */
    private inner class GuideIconTarget constructor(private val weakThis: DoodleDrawView) : CustomTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            if (resource.isRecycled || resource.width <= 0 || resource.height <= 0) {
                weakThis.guideLoading = false
                return
            }
            weakThis.guideIV2.setImageBitmap(resource)
        }

        override fun onLoadCleared(placeholder: Drawable?) {
            weakThis.guideLoading = false
        }
    }

    /**
     * Only the two touch methods have empty defaults; implementers must provide the other three.
     */
    interface ItemSelectionCallback {
        fun onStartTrackingTouch() {}

        fun onStopTrackingTouch() {}

        fun onItemSelected(itemView: DoodleDrawItemView, progress: Int)

        fun onItemUnselected(itemView: DoodleDrawItemView, progress: Int)

        fun onProgressChanged(itemView: DoodleDrawItemView?, progress: Int, fromUser: Boolean)
    }

    enum class ItemType {
        WAND,  //智能选择图标
        PAINT,  //手动选择图标
        ERASE
    }

    /**
     * NORMAL shows the item bar and guide and lifts the seek view by seekViewBottomMargin; both
     * other styles hide the bar and the guide.
     */
    enum class Style {
        NORMAL,
        //只显示进度条，不显示按钮和导学tip
        ONLY_SHOW_SEEK_VIEW,
        //只显示进度条和导学tip，不显示按钮
        ONLY_SHOW_SEEK_VIEW_AND_ITEM_TIP
    }
}
