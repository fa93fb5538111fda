/*
 * Handles a tap on a top-row category by opening, closing or replacing a pop view that lists that
 * category's items. A tap on the position that is already showing closes the pop view and clears
 * the selection. Any other tap detaches the old pop view and builds a new one placed from the
 * trigger's screen position. That pop view reports back through an AiWriteThirdCategoryListener
 * bound to the tapped category, and the presenter keeps both the pop view and a weak reference to
 * it.
 */
package com.alrivik.chat_native.input.tools.aiwrite

import android.view.View
import com.alrivik.chat_native.input.tools.aiwrite.model.Categories3
import com.alrivik.chat_native.input.tools.aiwrite.pop.AiToolCategoryPopView
import com.alrivik.chat_native.titlebar.view.SimpleTitleBar
import app.util.BarHeightUtils
import appcontext.AppContextHolder
import java.lang.ref.WeakReference
import java.util.Objects
import categoryselect.AiWriteListAdapter.ItemSelectListener

class AiWriteCategoryClickListener(
    private val host: ChatAiWritePresenter
) : ItemSelectListener<Categories3> {

    override fun onItemSelected(
        view: View,
        obj: Categories3?,
        text: String,
        position: Int
    ) {
        val item: Categories3? = obj as Categories3?
        if (item?.items?.isEmpty() == true) {
            return
        }
        // Clicking the already open category closes its pop view
        if (host.selectedPosition == position && host.popView != null && host.popView!!.isShowing) {
            // -1 marks that no category is open, so the next tap on this position opens it again.
            host.selectedPosition = -1
            host.thirdCategoryAdapter!!.clearSelection()
            host.thirdCategoryAdapter!!.notifyDataSetChanged()
            host.popView!!.dismiss(true)
            return
        }
        host.selectedPosition = position
        if (host.popView != null) {
            // The previous pop view is removed from the layer before a new one is added, so they
            // do not pile up.
            host.mAiWriteView.pageFunctionLayer.removeView(host.popView)
        }
        // Horizontal offset of the selected item inside the scrolled list
        val offset = if (host.mAiWriteView.thirdRv!!.layoutManager != null) {
            val layoutManager = host.mAiWriteView.thirdRv!!.layoutManager!!
            val child =
                layoutManager.findViewByPosition(host.selectedPosition)
            // findViewByPosition returns null when the item is not laid out, and this then throws
            // instead of using a zero offset.
            Objects.requireNonNull(child)
            kotlin.math.max(
                (child!!.left - host.mAiWriteView.thirdRv!!.scrollX).toDouble(),
                0.0
            ).toInt()
        } else {
            0
        }
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val heightFromTitleBar =
            (location[1] - SimpleTitleBar.SIZES.getTitleBarHeight() - BarHeightUtils.getStatusBarHeight())
        // For example, a layer height of 1800, a trigger top of 1200 and a trigger height of 100
        // leave 500 pixels below the trigger.
        val availableSpaceUnderTrigger =
            (host.mAiWriteView.pageFunctionLayer.height - view.measuredHeight - location[1])
        val popView = AiToolCategoryPopView(
            AppContextHolder.getContext(),
            host.mAiWriteView.pageFunctionLayer,
            item?.items,
            text,
            offset,
            host.mAiWriteView.pageFunctionLayer.height - location[1],
            heightFromTitleBar,
            location[1] + view.measuredHeight,
            availableSpaceUnderTrigger
        )
        host.popView = popView
        // The listener holds this category so that item clicks can be reported against its key.
        host.popView!!.setThirdCategoryListener(AiWriteThirdCategoryListener(host, item))
        host.popViewRef = WeakReference(host.popView)
        host.popView!!.show()
    }
}
