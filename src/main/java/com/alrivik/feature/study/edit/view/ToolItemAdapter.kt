/*
 * Builds the cells of a tool panel from a list of Level2BottomPanel.ItemData. Each getView call
 * creates a new vertical cell and ignores convertView: a 40dp bordered icon box holding the tool
 * icon, a hidden VIP badge and a filter indicator, with a bold label below. If an item has a
 * stateLiveData, an observer is registered on the edit context's lifecycle owner while the cell is
 * attached to a window, and it is removed on detach. Each emitted value goes through
 * bindFilterState, which writes checked back to the item and swaps the filter and VIP icons.
 */
package com.alrivik.feature.study.edit.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.bririlin.browser.R
import com.alrivik.feature.study.edit.CyleRioContext
import com.alrivik.feature.study.main.member.MemberManager2
import ui.drawable.ShapeDrawables
import util.DimenUtil

class ToolItemAdapter(
    private val context: Context,
    private val itemList: List<Level2BottomPanel.ItemData>,
    private val editContext: CyleRioContext
) : BaseAdapter() {

    override fun getCount(): Int {
        return itemList.size
    }

    override fun getItem(position: Int): Any? {
        return itemList.getOrNull(position)
    }

    override fun getItemId(position: Int): Long {
        // The id is the position, so ids change whenever items are inserted or removed.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        // Indexing directly throws for an out-of-range position, whereas getItem returns null.
        val itemData = itemList[position]
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(DimenUtil.dpToPx(64f), DimenUtil.dpToPx(76f))
        }
        //icon layer
        val iconLayout = FrameLayout(context).apply {
            background = ShapeDrawables.ShapeBuilder().apply {
                setStroke(DimenUtil.dpToPx(1f), 0xFFE2E2E5.toInt())
                // The fill is fully transparent, so only the 1dp grey stroke is visible.
                setColors(Color.parseColor("#00ffffff"))
                setCornerRadius(12f)
            }.build()
            layoutParams = LinearLayout.LayoutParams(DimenUtil.dpToPx(40f), DimenUtil.dpToPx(40f)).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = DimenUtil.dpToPx(7f)
            }
        }
        val icon = ImageView(context).apply {
            setImageDrawable(itemData.icon)
            layoutParams = FrameLayout.LayoutParams(DimenUtil.dpToPx(20f), DimenUtil.dpToPx(20f)).apply {
                gravity = Gravity.CENTER
            }
        }
        iconLayout.addView(icon)
        //vip icon
        val vipIcon = ImageView(context).apply {
            setImageResource(R.drawable.icon_paper_edit_vip)
            layoutParams = FrameLayout.LayoutParams(DimenUtil.dpToPx(12f), DimenUtil.dpToPx(11f)).apply {
                gravity = Gravity.TOP or Gravity.END
            }
            // INVISIBLE keeps the badge's layout slot; only bindFilterState can make it visible.
            visibility = View.INVISIBLE
        }
        iconLayout.addView(vipIcon)
        //filter icon
        val filterIcon = ImageView(context).apply {
            // An item without a filter gets a GONE indicator, but it is still added and still
            // updated if stateLiveData exists.
            visibility = if (itemData.hasFilter) View.VISIBLE else View.GONE
        }
        // Tying observation to attach and detach stops cells that leave the window from receiving
        // updates. LiveData also delivers its latest value when the observer becomes active, so
        // the icons match the current state without waiting for a change.
        itemData.stateLiveData?.let { liveData ->
            val observer = Observer<Boolean?> { checkState ->
                bindFilterState(itemData, filterIcon, vipIcon, checkState)
            }
            layout.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // The same observer instance can be added again after a re-attach because
                    // detach removed it.
                    liveData.observe(editContext.getLifecycleOwner(), observer)
                }

                override fun onViewDetachedFromWindow(v: View) {
                    liveData.removeObserver(observer)
                }
            })
        }
        iconLayout.addView(filterIcon, FrameLayout.LayoutParams(DimenUtil.dpToPx(16f), DimenUtil.dpToPx(16f)).apply {
            gravity = Gravity.END or Gravity.BOTTOM
            bottomMargin = DimenUtil.dpToPx(5f)
            rightMargin = DimenUtil.dpToPx(4f)
        })
        layout.addView(iconLayout)
        //label
        val label = TextView(context).apply {
            text = itemData.label
            setTextColor(0xff333333.toInt())
            textSize = 11f
            typeface = Typeface.DEFAULT_BOLD
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = DimenUtil.dpToPx(6f)
            }
        }
        layout.addView(label)
        // The cell is dimmed when the item is unavailable or pinned; for example, available true
        // with isPinned() true gives 0.4.
        layout.alpha = if (itemData.available && !itemData.isPinned()) 1f else 0.4f
        return layout
    }


    private companion object {

        fun bindFilterState(
            itemData: Level2BottomPanel.ItemData,
            filterIcon: ImageView,
            vipIcon: ImageView,
            checkState: Boolean?
        ) {
            // A null state counts as unchecked.
            itemData.checked = checkState == true
            if (checkState == true) {
                filterIcon.setImageResource(R.drawable.icon_filter_select_on)
            } else {
                filterIcon.setImageResource(R.drawable.icon_filter_select_off)
            }
            // The badge shows only for a checked VIP item when the user is not a member; for
            // example, isVip true, not a member and a null state leave it INVISIBLE.
            if (itemData.isVip && !MemberManager2.isMember() && checkState == true) {
                vipIcon.visibility = View.VISIBLE
            } else {
                vipIcon.visibility = View.INVISIBLE
            }
        }
    }
}
