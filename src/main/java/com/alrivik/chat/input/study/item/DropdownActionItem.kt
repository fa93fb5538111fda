/*
 * Builds the chip in code and keeps the bound ActionItemData as its only state. bind stores the
 * item and redraws the text. A tap builds an OptionsContent from the item's tags and shows it
 * below the chip through the pop layer. Picking a row writes the option into the item's
 * description, redraws the chip and passes the same item object to the update listener. Until bind
 * has run, a tap does nothing, because showOptions returns when no item is bound.
 */
package com.alrivik.chat.input.study.item

import actionitem.ActionItemView
import actionlist.adapter.ActionItemData
import actionlist.adapter.ResultListener
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.popup2.PopConfig
import com.alrivik.chat.dialog.DialogContent
import com.alrivik.chat.dialog.IPopLayer

/**
 * A chip of the study action list that offers a choice: it shows the action's text and the option
 * chosen, and a tap opens the item's options (its tags) in the pop layer. Choosing one puts it into
 * the item's description and tells the update listener.
 */
class DropdownActionItem(context: Context, private val popLayer: IPopLayer) : ActionItemView(context) {

    private val textView = TextView(context)
    private val background = GradientDrawable()
    /**
     * Screen density, used to turn the dp sizes below into pixels; at a density of 2, the 12 dp
     * side padding becomes 24 px.
     */
    private val density = context.resources.displayMetrics.density
    /**
     * The pick callback changes this same object's description, so anyone holding the item sees
     * the new choice.
     */
    private var item: ActionItemData? = null
    private var updateListener: ResultListener? = null

    init {
        textView.gravity = Gravity.CENTER
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        textView.setTextColor(0xFF222222.toInt())
        textView.setPadding((12 * density).toInt(), (6 * density).toInt(), (12 * density).toInt(), (6 * density).toInt())
        background.cornerRadius = 16 * density
        background.setColor(0xFFF2F3F5.toInt())
        textView.background = background
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // The whole chip is clickable, not only the text.
        setOnClickListener { showOptions() }
    }

    override fun bind(item: ActionItemData) {
        this.item = item
        refreshText()
    }

    /** The listener told when the user picks another option. */
    fun setOnDropdownContentUpdateListener(listener: ResultListener?) {
        updateListener = listener
    }

    private fun refreshText() {
        val current = item ?: return
        val chosen = current.description
        // Shows "content ▾" when nothing is chosen; with content "Grade" and description "Math" it
        // shows "Grade: Math ▾".
        textView.text = if (chosen.isNullOrEmpty()) "${current.content} ▾" else "${current.content}: $chosen ▾"
    }

    private fun showOptions() {
        val current = item ?: return
        val options = current.tags
        // A null or empty tag list means there is nothing to choose, so the tap is ignored.
        if (options.isNullOrEmpty()) return
        // The current description is passed in so the matching row is drawn highlighted; on a pick
        // the lambda sets the description, redraws the chip and then tells the listener, in that
        // order.
        val content = OptionsContent(options, current.description) { option ->
            current.description = option
            refreshText()
            updateListener?.onResult(current)
        }
        popLayer.setContentView(content)
        popLayer.show(this, true, IPopLayer.PopGravity.BOTTOM, null)
    }

    /** The list of options shown in the pop layer; a tap picks one and closes the list. */
    private inner class OptionsContent(
        options: List<String>,
        selected: String?,
        private val onPick: (String) -> Unit,
    ) : DialogContent {
        /**
         * A row tap dismisses through this control; while it is null the pick still applies but
         * the list stays open.
         */
        override var popControl: DialogContent.PopControl? = null
        private var stateListener: DialogContent.StateListener? = null
        private val list = LinearLayout(context)

        init {
            list.orientation = LinearLayout.VERTICAL
            val panel = GradientDrawable()
            panel.cornerRadius = 12 * density
            panel.setColor(Color.WHITE)
            list.background = panel
            for (option in options) {
                val row = TextView(context)
                row.text = option
                row.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                // Every row whose text equals the chosen description is drawn in blue, so repeated
                // option strings would all be highlighted.
                row.setTextColor(if (option == selected) 0xFF2F6BFF.toInt() else 0xFF222222.toInt())
                row.setPadding((16 * density).toInt(), (10 * density).toInt(), (16 * density).toInt(), (10 * density).toInt())
                row.setOnClickListener {
                    // The pick runs before dismiss, so the chip already shows the new choice when
                    // the list closes.
                    onPick(option)
                    popControl?.dismiss(this)
                }
                list.addView(row)
            }
        }

        override fun getView(): View = list

        override fun getConfig(): PopConfig = PopConfig(true)

        /**
         * Show and dismiss reach the state listener as true and false.
         */
        override fun onShow(anchorView: View?, animated: Boolean) {
            stateListener?.onStateChanged(true)
        }

        override fun onDismiss() {
            stateListener?.onStateChanged(false)
        }

        override fun setStateListener(listener: DialogContent.StateListener) {
            stateListener = listener
        }
    }
}
