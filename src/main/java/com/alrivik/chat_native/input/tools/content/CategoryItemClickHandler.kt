/*
 * Handles taps on third-level category items. An item whose sub-item list is empty toggles its own
 * selectLabel in place, and a repeat tap on the selected position while the popup is showing
 * closes it. Any other tap replaces the popup with a new AiToolCategoryPopView placed by the
 * tapped view. The state involved lives on the presenter: selectedPosition, categoryPopView and
 * thirdCategoryAdapter.
 */
package com.alrivik.chat_native.input.tools.content

import android.text.TextUtils
import android.view.View
import appcontext.AppContextHolder
import categoryselect.AiWriteListAdapter
import com.alrivik.chat_native.input.tools.aiwrite.model.Categories3
import com.alrivik.chat_native.input.tools.aiwrite.pop.AiToolCategoryPopView
import com.alrivik.chat_native.titlebar.view.SimpleTitleBar
import app.util.BarHeightUtils

class CategoryItemClickHandler(private val controller: BaseAiToolContentPresenter) :
    AiWriteListAdapter.ItemSelectListener<Categories3> {
    override fun onItemSelected(
        view: View,
        item: Categories3?,
        text: String,
        position: Int,
    ) {
        // A null item or a null sub-item list skips the toggle and goes to the popup path.
        if (item != null) {
            val items = item.items
            // A category without sub-items toggles its own selection instead of opening the popup
            if (items != null && items.isEmpty()) {
                // Selects only when the item is neither default-selected nor already labelled;
                // otherwise both are cleared and the adapter selection is reset.
                if (!TextUtils.equals(
                        item.isDefaultSelected,
                        "true"
                    ) && item.selectLabel == null
                ) {
                    item.selectLabel = item.label
                } else {
                    item.isDefaultSelected = "false"
                    item.selectLabel = null
                    controller.thirdCategoryAdapter!!.setSelectedItem(-1)
                }
                controller.thirdCategoryAdapter!!.notifyItemChanged(position)
                // The label is reported on both select and deselect.
                controller.onInputChanged(item.label)
                return
            }
        }
        // A second tap on the open item closes the popup and leaves no position selected.
        if (controller.selectedPosition == position && controller.categoryPopView != null && controller.categoryPopView!!.isShowing) {
            controller.selectedPosition = -1
            controller.thirdCategoryAdapter!!.clearSelection()
            controller.thirdCategoryAdapter!!.notifyDataSetChanged()
            controller.categoryPopView!!.dismiss(true)
            return
        }
        controller.selectedPosition = position
        if (controller.categoryPopView != null) {
            // The previous popup is detached from the layer before a new one is built.
            controller.contentView.pageFunctionLayer.removeView(controller.categoryPopView)
        }
        // The offset is the item's left edge minus the list's scrollX, clamped at zero: left 120
        // with scroll 0 gives 120, and left -30 gives 0.
        val offsetX: Int = if (controller.contentView.thirdRv!!.layoutManager != null) {
            val firstView: View =
                controller.contentView.thirdRv!!.layoutManager!!.findViewByPosition(
                    controller.selectedPosition
                )!!
            val startX: Int = Math.max(
                (firstView.left - controller.contentView.thirdRv!!.scrollX).toDouble(),
                0.0
            ).toInt()
            startX
        } else {
            0
        }
        val xy: IntArray = intArrayOf(0, 0)
        view.getLocationOnScreen(xy)
        val y: Int = xy.get(1)
        val titleBarHeight: Int = SimpleTitleBar.getTitleBarHeight()
        val statusBarHeight: Int = BarHeightUtils.getStatusBarHeight()
        // Space above the item, below the title and status bars: y 600, title bar 150 and status
        // bar 80 give 370.
        val top: Int = y - titleBarHeight - statusBarHeight
        // Space below the item in the layer: layer height 2000, item height 100 and y 600 give
        // 1300.
        val bottom: Int =
            controller.contentView.pageFunctionLayer.height - view.measuredHeight - xy.get(1)
        controller.categoryPopView = AiToolCategoryPopView(
            AppContextHolder.getContext(),
            controller.contentView.pageFunctionLayer,
            item?.items,
            text,
            offsetX,
            (controller.contentView.pageFunctionLayer.height - xy.get(1)),
            top,
            (xy.get(1) + view.measuredHeight),
            bottom
        )
        // Choices made in the popup come back through CategorySelectListener.
        controller.categoryPopView!!.setThirdCategoryListener(
            CategorySelectListener(
                controller
            )
        )
        controller.categoryPopView!!.show()
    }
 }
