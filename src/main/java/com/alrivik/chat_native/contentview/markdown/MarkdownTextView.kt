/*
 * A markdown text view that passes its lifecycle, touch and text-change events to a bound
 * MarkdownTextViewVM, which does the real work. onBind accepts only that view model type and
 * connects it through bindTextView; after that, attach, detach, visibility changes, touch events
 * and each setText call are relayed, with setText wrapped in before and after hooks. The
 * no-argument onThemeChanged, also run from init, tints the selection handles and cursor and sets
 * the highlight color, while the themed overload recolors LaTeX spans. Touch handling can swallow
 * quick repeated taps, and startTextSelection selects all the text on demand.
 */
package com.alrivik.chat_native.contentview.markdown

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Selection
import android.text.Spannable
import android.text.Spanned
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.bririlin.browser.R
import logging.Logger2
import io.noties.markwon.ext.latex.JLatexAsyncDrawableSpan
import io.noties.markwon.recycler.opt.MarkwonAdapter
import io.noties.markwon.recycler.opt.MarkwonVMHolderVM
import io.noties.markwon.recycler.opt.MarkwonVMHolderView
import com.alrivik.ui.prodialog.ThemeAware
import org.commonmark.node.Node
import app.chat.config.AiChatConfig
import com.alrivik.ui.resource.ResourceUtil
import util.StringUtils2

class MarkdownTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs), MarkwonVMHolderView, ThemeAware {

    /**
     * Set only by onBind; it is null until then, so every relay uses a null-checked call.
     */
    private var viewModel: MarkdownTextViewVM? = null
    /**
     * Read from the enableAlphaAnim XML attribute with a default of true; when false, the view
     * model is reset right after binding.
     */
    private var enableAlphaAnim = true
    private var longClickListener: OnLongClickListener? = null
    /**
     * Starts at construction time, so a touch-down within 300 ms of creation also counts as a
     * quick repeat.
     */
    private var lastTouchTime = 0L

    init {
        if (attrs != null) {
            // Attributes are read only when the view is inflated from XML; a view built in code
            // keeps the defaults.
            val typedArray = getContext().obtainStyledAttributes(
                attrs, R.styleable.MarkdownTextView
            )
            enableAlphaAnim =
                typedArray.getBoolean(R.styleable.MarkdownTextView_enableAlphaAnim, true)
            typedArray.recycle()
        }
        onThemeChanged()
        lastTouchTime = System.currentTimeMillis()
    }

    /**
     * mutate() followed by newDrawable() gives a separate copy, so tinting it leaves the drawable
     * shared with other views unchanged. It returns null when the source or its constant state is
     * null, and callers then keep the original.
     */
    private fun copyDrawable(source: Drawable?): Drawable? {
        if (source == null) return null
        val state = source.mutate().constantState ?: return null  // 关键：mutate 后再 clone
        return state.newDrawable()
    }

    /**
     * Left empty: content reaches this view through the view model and setText, not through the
     * node.
     */
    override fun bindNode(node: Node, wholeMarkdown: Spanned) {
    }

    /**
     * Binds again only when the view model reports a different view than this one, then always
     * asks it to select text at the touch point.
     */
    fun rebind() {
        val vm = viewModel
        if (vm != null && vm.isDifferentView(this)) {
            onBind(vm)
        }
        viewModel?.selectTextAtTouch()
    }

    override fun getItemView(): View {
        return this
    }

    override fun getOnLongClickListener(): OnLongClickListener? {
        return longClickListener
    }

    override fun getTextView(): TextView {
        return this
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewModel?.onAttachedToWindow()
    }

    /**
     * Other view model types are ignored, leaving the earlier viewModel in place.
     */
    override fun onBind(vm: MarkwonVMHolderVM) {
        val isTextViewVM = vm is MarkdownTextViewVM
        Logger2.logd(isTextViewVM)
        if (isTextViewVM) {
            viewModel = vm as MarkdownTextViewVM
            viewModel!!.bindTextView(this)
            if (!enableAlphaAnim) {
                viewModel!!.reset()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewModel?.onDetachedFromWindow()
    }

    /**
     * Sets every LaTeX span to the theme color and redraws only if at least one span reports a
     * change.
     */
    override fun onThemeChanged(theme: MarkwonAdapter.Holder.Theme) {
        viewModel?.onThemeChanged()

        var fontColorChanged = false
        val text = getText()
        if (text is Spanned) {
            val spans = text.getSpans(0, text.length, JLatexAsyncDrawableSpan::class.java)
            if (spans != null) {
                for (span in spans) {
                    if (span.updateColor(MarkdownConfig.getDefaults().getColorForTheme(theme))) {
                        fontColorChanged = true
                    }
                }
            }
        }

        if (fontColorChanged) {
            invalidate()
        }
    }

    /**
     * On API 29 and 30 with the two brands named below, handle tinting is skipped. On other
     * devices at API 29 or higher, each selection handle and the cursor drawable is replaced by a
     * tinted copy. Below API 29 nothing is tinted, and the highlight color is set in every case.
     */
    override fun onThemeChanged() {
        val primaryColor = ResourceUtil.getColor("Quark_Blue");
        val bo = Build.VERSION.SDK_INT >= 29 && ((StringUtils2.equalsIgnoreCase(
            "xiaomi",
            Build.BRAND
        ) || StringUtils2.equalsIgnoreCase("redmi", Build.BRAND)) && Build.VERSION.SDK_INT <= 30)
        if (!bo) {
            var drawable: Drawable?
            if (Build.VERSION.SDK_INT >= 29) {
                drawable = copyDrawable(textSelectHandleLeft);
                if (drawable != null) {
                    drawable.setTint(primaryColor)
                    textSelectHandleLeft = drawable;
                }
                drawable = copyDrawable(textSelectHandleRight);
                if (drawable != null) {
                    drawable.setTint(primaryColor)
                    textSelectHandleRight = drawable;
                }
                drawable = copyDrawable(textSelectHandle);
                if (drawable != null) {
                    drawable.setTint(primaryColor)
                    textSelectHandle = drawable;
                }
                drawable = copyDrawable(textCursorDrawable);
                if (drawable != null) {
                    drawable.setTint(primaryColor)
                    textCursorDrawable = drawable;
                }
            }
        }
        // A fixed color literal in night mode, otherwise the light primary color resource.
        val highlightColor: Int =
            if (ResourceUtil.isNightMode()) Color.parseColor("#400D53FF") else ResourceUtil.getColor("Quark_Blue_Light")
        setHighlightColor(highlightColor)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null) {
            if (event.action != MotionEvent.ACTION_CANCEL) {
                viewModel?.onTouchEvent(event)
            }
            
            // 防快速点击
            if (AiChatConfig.isMdMergeTextEnabled()) {
                val curClickTime = System.currentTimeMillis()
                // Example: downs at 1000 and 1250 ms are 250 ms apart (< 300), so the second is
                // consumed and never reaches super. The stored time still moves to 1250, so a
                // third down at 1500 ms is consumed too.
                if (event.action == MotionEvent.ACTION_DOWN) {
                    val doubleClick = curClickTime - lastTouchTime < 300
                    lastTouchTime = System.currentTimeMillis()
                    if (doubleClick) {
                        return true
                    }
                }
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * The "select text" menu entry: makes the text selectable and selects all of it, so the
     * selection handles and the selection menu show.
     */
    fun startTextSelection() {
        setTextIsSelectable(true)
        val content = text
        if (content is Spannable) {
            // Only a Spannable can hold a selection; other text is made selectable without being
            // selected.
            Selection.setSelection(content, 0, content.length)
        }
        requestFocus()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        viewModel?.onVisibilityChanged(visibility)
    }

    /**
     * Keeps its own reference so getOnLongClickListener can return it.
     */
    override fun setOnLongClickListener(l: OnLongClickListener?) {
        super.setOnLongClickListener(l)
        longClickListener = l
    }

    /**
     * The view model sees the text both before and after the base class applies it.
     */
    override fun setText(text: CharSequence?, type: BufferType?) {
        viewModel?.beforeSetText(text, type)
        super.setText(text, type)
        viewModel?.afterSetText(text, type)
    }
}
