/*
 * Builds in code a full-screen panel with the canvas bitmap dimmed behind a centred multi-line
 * input and a done button at the top right. On attach it focuses the input and asks for the
 * keyboard. Done, the keyboard's done action and back all lead to close. close runs once: it hides
 * the keyboard, works out the input's centre as fractions of the panel and of the shown image,
 * removes the panel from its parent, then calls the listener.
 */
package com.brarelor.canvas.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import android.text.InputType
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.brarelor.canvas.AIStickerEditTextCloseListener
import util.DimenUtil

/**
 * The full-screen editor of a text sticker on the AI canvas: the canvas image behind, the text in
 * an input box over it, and a done button. Done (or the keyboard's done key, or back) closes it:
 * the panel leaves its parent and reports the text and where it sits on the screen and on the
 * image to its [AIStickerEditTextCloseListener]. The panel picks no style, so the style is null
 * (the sticker keeps its default style).
 */
class AIStickerEditPanel(
    context: Context,
    text: String,
    private val canvasBitmap: Bitmap?,
) : FrameLayout(context) {

    private var closeListener: AIStickerEditTextCloseListener? = null
    /**
     * Guards close, because the done button, the keyboard action and back can each trigger it. The
     * listener hears only the first.
     */
    private var closed = false
    private val imageView = ImageView(context)
    private val input = EditText(context)

    init {
        isClickable = true
        isFocusableInTouchMode = true

        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        imageView.alpha = 0.4f
        canvasBitmap?.let { imageView.setImageBitmap(it) }
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        input.setText(text)
        // Places the cursor after the last character, so typing continues the existing text.
        input.setSelection(input.text.length)
        input.setTextColor(Color.WHITE)
        input.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f)
        input.gravity = Gravity.CENTER
        input.background = null
        input.imeOptions = EditorInfo.IME_ACTION_DONE
        // Not single-line, so the text wraps. The raw input type carries no multi-line flag, so
        // with IME_ACTION_DONE the keyboard shows a done key in place of enter.
        input.setSingleLine(false)
        input.setRawInputType(InputType.TYPE_CLASS_TEXT)
        input.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                close()
                true
            } else {
                false
            }
        }
        addView(input, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER).apply {
            leftMargin = DimenUtil.dp(24)
            rightMargin = DimenUtil.dp(24)
        })

        val done = TextView(context).apply {
            this.text = "完成"
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            setPadding(DimenUtil.dp(16), DimenUtil.dp(12), DimenUtil.dp(16), DimenUtil.dp(12))
            setOnClickListener { close() }
        }
        addView(done, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END).apply {
            topMargin = DimenUtil.dp(24)
        })
    }

    fun setAIStickerEditTextCloseListener(listener: AIStickerEditTextCloseListener?) {
        closeListener = listener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        input.requestFocus()
        // Posted so the keyboard is requested once the focused input is attached and laid out. A
        // request made earlier can be ignored by the input method.
        input.post {
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                ?.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Acts on key up only, letting the down event pass to super. Returning true for the up
        // stops it from going on to be handled as back elsewhere.
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            close()
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    private fun close() {
        if (closed) {
            return
        }
        closed = true
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(input.windowToken, 0)

        // Read before the panel is removed, while the input still sits where the user saw it. Its
        // x and y are offsets in the panel, so a centred input in a 1080x1920 panel gives (540,
        // 960).
        val centerX = input.x + input.width / 2f
        val centerY = input.y + input.height / 2f
        // A panel not yet measured reports the middle, 0.5, instead of dividing by zero.
        val screenXRatio = if (width > 0) centerX / width else 0.5f
        val screenYRatio = if (height > 0) centerY / height else 0.5f
        val imageRect = displayedImageRect()
        // Clamped to 0..1, so text outside the image maps to its nearest edge. Example: a
        // 1000x1000 bitmap in a 1080x1920 panel is shown at 420..1500 vertically, so a centre at y
        // 960 gives (960-420)/1080 = 0.5.
        val canvasXRatio = if (imageRect != null && imageRect.width() > 0f) {
            ((centerX - imageRect.left) / imageRect.width()).coerceIn(0f, 1f)
        } else 0.5f
        val canvasYRatio = if (imageRect != null && imageRect.height() > 0f) {
            ((centerY - imageRect.top) / imageRect.height()).coerceIn(0f, 1f)
        } else 0.5f

        (parent as? ViewGroup)?.removeView(this)
        // Called after the panel has left its parent, so the listener sees it already gone.
        closeListener?.onClose(input.text?.toString(), null, screenXRatio, screenYRatio, canvasXRatio, canvasYRatio)
    }

    /** Where the image shows inside this panel (fit-center), or null without an image. */
    private fun displayedImageRect(): RectF? {
        val bitmap = canvasBitmap ?: return null
        // Any zero size would make the scale or the later ratios meaningless. Returning null makes
        // close fall back to 0.5.
        if (bitmap.width <= 0 || bitmap.height <= 0 || width <= 0 || height <= 0) {
            return null
        }
        // The smaller ratio makes the whole bitmap fit. Example: a 2000x1000 bitmap in a 1080x1920
        // panel scales by 0.54 to 1080x540, centred with a top of 690.
        val scale = minOf(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
        val shownWidth = bitmap.width * scale
        val shownHeight = bitmap.height * scale
        val left = (width - shownWidth) / 2f
        val top = (height - shownHeight) / 2f
        return RectF(left, top, left + shownWidth, top + shownHeight)
    }
}
