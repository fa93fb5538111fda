/*
 * Shows a non-focusable popup that lists option strings in a vertical RecyclerView. The popup is
 * sized once, at construction, by measuring its content and adding a fixed padding on each side.
 * The entry equal to selectedItem is drawn blue and bold. Tapping an entry dismisses the popup and
 * then reports selectedIndex and the tapped text to the listener. Every dismiss records its time
 * and notifies the listener, which lets isRecentlyDismissed report whether the popup closed within
 * the last 100 ms.
 */
package com.alrivik.chat_native.input.tools.translate

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

class TranslateOptionPopup(
    context: Context,
    private val options: List<String>,
    val selectedItem: String,
    val selectedIndex: Int,
    val listener: OptionSelectListener
) : PopupWindow(context) {

    /**
     * Epoch milliseconds of the last dismiss; it stays 0 until the first dismiss, so
     * isRecentlyDismissed returns false before then.
     */
    private var lastDismissTime = 0L

    init {
        val popupRootView = FrameLayout(context)
        // Padding is left unclipped so the inner card's elevation shadow can draw into the outer
        // 10 dp margin.
        popupRootView.clipToPadding = false
        popupRootView.setPadding(padding, padding, padding, padding)
        contentView = popupRootView
        // The popup never takes focus but reacts to touches outside it, and the transparent
        // background leaves only the rounded inner card visible.
        isFocusable = false
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val rootView = FrameLayout(context)
        val rv = RecyclerView(context)
        rv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rv.adapter = OptionAdapter(options)
        val flp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER
            topMargin = padding
            bottomMargin = padding
        }
        rootView.addView(rv, flp)
        // Measures with the popup's current width and height as AT_MOST bounds; the measured size
        // plus padding on both sides then becomes the popup size.
        rootView.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST)
        )
        width = rootView.measuredWidth + padding * 2
        height = rootView.measuredHeight + padding * 2

        popupRootView.addView(rootView, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        rootView.background = ResourceUtil.getRoundRectDrawable(
            padding, padding, padding, padding,
            ResourceUtil.getColorWithAlpha("default_background_white", 1f)
        )
        rootView.elevation = ResourceUtil.convertDpToPixel(3f).toFloat()
    }

    fun isRecentlyDismissed(): Boolean {
        // True only while hidden and within 100 ms of the last dismiss; a dismiss at 1000 checked
        // at 1050 gives true, but at 1100 gives false.
        return !isShowing && System.currentTimeMillis() - lastDismissTime < 100
    }

    override fun dismiss() {
        super.dismiss()
        // The time is recorded after super.dismiss, so isShowing is already false when the
        // listener runs.
        lastDismissTime = System.currentTimeMillis()
        listener.onDismiss()
    }

    fun showAtAnchor(anchor: View) {
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        // Puts the left edge 15 dp left of the anchor and the bottom 4 dp below the anchor's top,
        // so the popup opens above it; this uses the height computed in init.
        val x = location[0] - DimenUtil.dpToPx(15f)
        val y = location[1] - height + DimenUtil.dpToPx(4f)
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y)
    }

    inner class OptionAdapter(private val options: List<String>) : RecyclerView.Adapter<OptionAdapter.OptionViewHolder>() {

        override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
            holder.textView.text = options[position]
            // TextUtils.equals also treats two nulls as equal, so the highlight check does not
            // throw.
            if (!TextUtils.equals(options[position], selectedItem)) {
                holder.textView.setTextColor(ResourceUtil.getColor("Text_Black"))
                holder.textView.paint.isFakeBoldText = false
            } else {
                holder.textView.setTextColor(ResourceUtil.getColor("Button_Blue"))
                holder.textView.paint.isFakeBoldText = true
            }
            // The listener is set again on every bind and captures this row's position, so
            // recycled rows report their current text.
            holder.textView.setOnClickListener {
                this@TranslateOptionPopup.dismiss()
                listener.onOptionSelected(selectedIndex, this.options[position])
            }
        }

        override fun getItemCount(): Int {
            return options.size
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): OptionViewHolder {
            val container = FrameLayout(parent.context)
            val textView = TextView(parent.context)
            textView.setTextSize(14f)
            textView.gravity = Gravity.CENTER_VERTICAL
            textView.setTextColor(ResourceUtil.getColor("Text_Black"))
            container.addView(
                textView,
                FrameLayout.LayoutParams(DimenUtil.dpToPx(120f), DimenUtil.dpToPx(36f)).apply {
                    leftMargin = DimenUtil.dpToPx(16f)
                })
            container.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return OptionViewHolder(textView, container)
        }

        inner class OptionViewHolder(val textView: TextView, itemView: View) : RecyclerView.ViewHolder(itemView)
    }

    companion object {
        /**
         * 10 dp computed once and shared by all popups, used for padding, list margins and corner
         * radii.
         */
        private val padding = DimenUtil.dpToPx(10f)
    }
}
