/*
 * Lays out an edit box between a 44dp left icon and a send button that sits at the bottom right.
 * Every text change is pushed to the view model as UpdateText, and the send button sends the text
 * as SendText. refreshState picks the hint and shows or hides the send button. It runs after focus
 * changes, text changes and changes to either hint text. layoutWithBounds measures the bar before
 * a caller places it; clearInput empties the box and hides the keyboard.
 */
package com.alrivik.feature.aichat.view

import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import com.bririlin.browser.R
import com.alrivik.chat.input.ImeAnimationController
import com.alrivik.chat.window.ChatWindowState
import com.alrivik.feature.aichat.vmodel.AIChatConfirmationVModel
import com.alrivik.feature.aichat.vmodel.ChatAction
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

/**
 * The capture confirmation page's text input: an edit box (up to 7 lines) with a left icon and a
 * send button. The hint is [setFocusText]'s text while the box has focus or text, else
 * [setIdleText]'s. Typing updates the view model's text; the send button sends it.
 */
class TextInputBar(
    context: Activity,
    lifecycleOwner: LifecycleOwner?,
    private val vModel: AIChatConfirmationVModel,
    windowState: ChatWindowState,
    private val isExperimentalUI: Boolean
) : FrameLayout(context) {

    private val textLayer = SingleLineCenterTextLayer(context)
    private val leftIcon = ImageView(context)
    private val sendButton = ImageView(context)
    /**
     * Built with the chat window's state; clearInput uses it to hide the keyboard.
     */
    private val imeHelper = ImeAnimationController(context, windowState)

    private var idleText: String = ResourceUtil.getString(R.string.ai_chat_capture_confirmation_text_hit_exp)
    private var focusText: String = ResourceUtil.getString(R.string.ai_chat_inputbar_edittext_hit)
    private var imeAnimating = false

    /** The typed text; empty when nothing was typed. */
    val text: String?
        get() = textLayer.editText.text?.toString()

    init {
        addView(
            textLayer,
            LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
                // The margins keep the text clear of the 44dp left icon and of the 36dp send
                // button with its 10dp margin (36 + 10 = 46).
                leftMargin = DimenUtil.dpToPx(44f)
                rightMargin = DimenUtil.dpToPx(46f)
            }
        )
        val iconPadding = DimenUtil.dpToPx(10f)
        leftIcon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding)
        addView(leftIcon, LayoutParams(DimenUtil.dpToPx(44f), DimenUtil.dpToPx(44f)).apply {
            gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
        })
        val sendPadding = DimenUtil.dpToPx(9f)
        sendButton.setPadding(sendPadding, sendPadding, sendPadding, sendPadding)
        addView(sendButton, LayoutParams(DimenUtil.dpToPx(36f), DimenUtil.dpToPx(36f)).apply {
            // Kept at the bottom, so the button stays by the last line as the box grows to as many
            // as 7 lines.
            gravity = Gravity.BOTTOM or Gravity.RIGHT
            val margin = DimenUtil.dpToPx(10f)
            setMargins(margin, margin, margin, margin)
        })
        // Keeps a single-line bar 54dp tall, which is the 36dp send button plus its 10dp margins
        // top and bottom, minus overlap.
        minimumHeight = DimenUtil.dpToPx(54f)

        textLayer.editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, if (isExperimentalUI) 15f else 16f)
        textLayer.editText.typeface = Typeface.DEFAULT
        textLayer.editText.maxLines = 7

        sendButton.setOnClickListener {
            val content = text
            // Blank or whitespace-only text is not sent; the button is hidden in that case anyway.
            if (!content.isNullOrBlank()) {
                vModel.doAction(ChatAction.SendText(content))
            }
        }
        textLayer.editText.setOnFocusChangeListener { _, _ -> refreshState() }
        textLayer.editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Sent before refreshState on each change, so the view model's text always matches
                // the box, even when the box is emptied.
                vModel.doAction(ChatAction.UpdateText(s?.toString()))
                refreshState()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // Sets the first hint and hides the send button while the box is empty.
        refreshState()
        refreshTheme()
    }

    fun setFocusText(text: String) {
        focusText = text
        // Refreshes now, so a new hint shows at once if it applies to the current state.
        refreshState()
    }

    fun setIdleText(text: String) {
        idleText = text
        refreshState()
    }

    /** Whether the keyboard is animating in or out (the bar is not moved meanwhile). */
    fun setImeAnimating(animating: Boolean) {
        imeAnimating = animating
    }

    /** Empties the box, drops its focus and hides the keyboard. */
    fun clearInput() {
        // Emptying the box fires onTextChanged, so the view model gets the empty text and the send
        // button is hidden.
        textLayer.editText.setText("")
        textLayer.editText.clearFocus()
        imeHelper.hideSoftInput(textLayer.editText)
    }

    /**
     * Measures the bar for the width of [bounds] (the area it is laid out in) and returns its
     * height.
     */
    fun layoutWithBounds(bounds: Rect): Int {
        val lp = layoutParams as? MarginLayoutParams
        // The bar's own margins are taken off the bounds: 1080 wide bounds with 24 on each side
        // leave 1032.
        val width = bounds.width() - (lp?.leftMargin ?: 0) - (lp?.rightMargin ?: 0)
        // The width is exact, while the height may grow with the lines of text up to the bounds'
        // height.
        measure(
            View.MeasureSpec.makeMeasureSpec(width.coerceAtLeast(0), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(bounds.height().coerceAtLeast(0), View.MeasureSpec.AT_MOST)
        )
        return measuredHeight
    }

    fun refreshTheme() {
        textLayer.editText.setHintTextColor(-1275068417)
        textLayer.editText.setTextColor(Color.WHITE)
        leftIcon.setImageResource(R.drawable.ai_chat_capture_confirmation_text_left_icon)
        sendButton.setImageResource(R.drawable.ai_chat_capture_confirmation_sug_send_icon)
        val radius = DimenUtil.dpToPx(12f)
        sendButton.background = ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, Color.parseColor("#3D4AFF"))
        val barRadius = DimenUtil.dpToPx(18f)
        background = ResourceUtil.getRoundRectDrawable(barRadius, barRadius, barRadius, barRadius, 0x66000000)
    }

    private fun refreshState() {
        val hasText = !text.isNullOrBlank()
        // Both focus and typed text switch to the focus hint, so the idle hint shows only on an
        // empty, unfocused box.
        textLayer.editText.hint = if (textLayer.editText.isFocused || hasText) focusText else idleText
        // INVISIBLE rather than GONE, so the button keeps its place and the bar's layout does not
        // shift.
        sendButton.visibility = if (hasText) VISIBLE else INVISIBLE
    }
}
