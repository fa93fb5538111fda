/*
 * Builds a prompt input panel: a suggestion list stacked above a rounded, elevated frame that
 * holds a multi-line text field and a send icon in its bottom-end corner. The list is visible only
 * while the text is blank. Tapping a suggestion writes its text into the field, and the text
 * watcher then hides the list and refreshes the send icon. A tap on empty space in the list
 * invokes onDismiss, and the send icon passes the current text to onCreateButtonClicked. The
 * watcher also records the offsets of the latest edit in the internal change fields.
 */
package com.brarelor.panel.entry

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brarelor.keyboard.HeaderItemAdapter
import com.alrivik.ui.resource.ResourceUtil
import app.stat.EditorStatTracker
import com.brarelor.cms.AERedrawItemData
import com.brarelor.keyboard.EditableContentView
import com.brarelor.utils.DrawableUtils2
import com.alrivik.feature.quamera.tools.func.ColorResolver
import com.alrivik.ui.resource.ThemeResources
import util.DimenUtil
import kotlin.math.abs

class EntryPanelInputView @JvmOverloads constructor(
    context: Context,
    initialText: String = "",
    hint: String = "",
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : EditableContentView(context, attrs, defStyleAttr) {

    /**
     * Where the current gesture on the list went down. On ACTION_UP this is compared with the up
     * position to tell a tap from a scroll.
     */
    private var touchDownX = 0f
    private var touchDownY = 0f

    /**
     * Read from ViewConfiguration only when a gesture first ends, through the touchSlop getter.
     */
    private val touchSlopHolder = lazy { computeTouchSlop(context) }
    /**
     * True only while setTextProgrammatic runs setText, so it is also true during the watcher
     * callbacks that call triggers.
     */
    @JvmField internal var isProgrammaticChange = false
    /**
     * Written by EntryPanelTextWatcher.onTextChanged as start, replaced length and inserted
     * length. For example, typing one letter at offset 3 gives 3, 0, 1.
     */
    @JvmField internal var changeStart = 0
    @JvmField internal var changeBefore = 0
    @JvmField internal var changeCount = 0
    /**
     * The adapter calls this with the chosen suggestion's text.
     */
    private val headerAdapter: HeaderItemAdapter = HeaderItemAdapter { text ->
        applyHeaderText(text)
    }

    private lateinit var frameContainer: FrameLayout
    @JvmField internal val recyclerView: RecyclerView
    private val editText: AppCompatEditText
    private val sendButton: AppCompatImageView

    init {
        this.setLayoutParams(FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))

        val layout = LinearLayout(context).apply {
            // The suggestion list stacks above the input frame.
            this.setOrientation(LinearLayout.VERTICAL)
        }.also {
            addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        this.recyclerView = RecyclerView(context).apply {
            this.setLayoutParams(
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResourceUtil.resolveValue(136)).apply{
                    this.bottomMargin = ResourceUtil.resolveValue(10)
                }
            )
            this.setPadding(ResourceUtil.resolveValue(10), 0, ResourceUtil.resolveValue(10), 0)
            this.setLayoutManager(LinearLayoutManager(context))
            this.setOverScrollMode(View.OVER_SCROLL_NEVER)
            this.setAdapter(headerAdapter)
            // Matches the watcher's later rule: the list shows only while the text is blank.
            this.setVisibility(if (initialText.isBlank()) View.VISIBLE else View.GONE)
            // Returns false except for taps on empty space, so scrolling and item clicks still
            // reach the RecyclerView.
            this.setOnTouchListener { v, event ->
                onRecyclerTouch(v, event)
            }
        }.also {
            // Index 0 keeps the list above the frame that is added later.
            layout.addView(it, 0)
        }

        EditorStatTracker.exposeSuggestion()

        /**
         * 编辑器容器
         */
        val frameLayout2 = FrameLayout(context).apply {
            this.setLayoutParams(FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
                // The negative margin pulls the frame half a dp down into the space below it.
                this.bottomMargin = -DimenUtil.toPx(0.5f);
            })

            this.setBackground(GradientDrawable().apply {
                this.setShape(GradientDrawable.RECTANGLE)
                val f = ResourceUtil.resolveValue(24).toFloat()
                // Radii go in pairs for top-left, top-right, bottom-right and bottom-left, so only
                // the top corners are rounded.
                this.setCornerRadii(floatArrayOf(f, f, f, f, 0.0f, 0.0f, 0.0f, 0.0f))
                this.setColor(ColorResolver.resolveColor("OnPage_Bg_White"))
                this.setStroke(DimenUtil.toPx(0.5f), ColorResolver.resolveColor("ai_editor_black10"))
            })

            this.setOutlineProvider(
                DrawableUtils2.createOutlineProvider(DimenUtil.dpToPx(24), 0.3f,
                    0, ResourceUtil.resolveValue(-2)))
            this.setElevation(DimenUtil.dpToPx(6).toFloat());
        }.also {
            layout.addView(it)
        }

        /**
         * AI 编辑器输入框
         */
        this.editText = AppCompatEditText(context).apply {
            this.setMinHeight(ResourceUtil.resolveValue(79))
            this.setMaxHeight(ResourceUtil.resolveValue(168))
            this.setTextSize(15.0f)
            this.setTypeface(Typeface.create("PingFangSC-Medium", Typeface.NORMAL))
            this.setHintTextColor(ColorResolver.resolveColor("Text_Grey2"))
            this.setTextColor(ColorResolver.resolveColor("ai_editor_black"))
            this.setGravity(Gravity.START or Gravity.TOP)
            this.setBackground(null)
            this.setIncludeFontPadding(false)
            this.setLayoutParams(FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
                this.leftMargin = ResourceUtil.resolveValue(20)
                this.topMargin = ResourceUtil.resolveValue(20)
                this.rightMargin = ResourceUtil.resolveValue(20)
                // The 74 bottom margin keeps text clear of the send icon, which is 28 high and
                // sits 20 above the frame's bottom.
                this.bottomMargin = ResourceUtil.resolveValue(74)
            })
        }

        /**
         * 发送按钮
         */
        this.sendButton = AppCompatImageView(context).apply {
            this.setLayoutParams(FrameLayout.LayoutParams(ResourceUtil.resolveValue(36), ResourceUtil.resolveValue(28)).apply {
                this.gravity = Gravity.END or Gravity.BOTTOM
                this.setMarginEnd(ResourceUtil.resolveValue(20))
                this.bottomMargin = ResourceUtil.resolveValue(20)
            })
        }.also {
            it.setImageDrawable(ThemeResources.getDrawable("brarelor_input_send_icon.png"))
            it.setColorFilter(ThemeResources.getColor("ai_editor_black10"), PorterDuff.Mode.SRC_IN)
            // setOnClickListener on the next line makes the view clickable again, so the real
            // state is set by updateSendButton at the end of init.
            it.setClickable(false)
            it.setOnClickListener { v ->
                this.onSendClicked(v)
            }
        }

        frameLayout2.addView(this.editText)
        frameLayout2.addView(this.sendButton)

        // An empty initial text is skipped by setTextProgrammatic, which leaves the field empty so
        // the hint shows.
        setTextProgrammatic(initialText)
        editText.hint = hint

        // Puts the cursor at the end. For an empty field that is position 0.
        val currentText = editText.text
        if (currentText != null) {
            editText.setSelection(currentText.length)
        }

        // Added after the initial text is set, so that text never reaches the watcher. This is why
        // updateSendButton is called explicitly below.
        editText.addTextChangedListener(EntryPanelTextWatcher(this))
        editText.setOnFocusChangeListener { v, hasFocus ->
            onEditFocusChanged(v, hasFocus)
        }

        updateSendButton()
    }

    override fun getEditableView(): AppCompatEditText {
        return editText
    }

    fun setHeaderItems(items: List<AERedrawItemData>) {
        headerAdapter.setItems(items)
    }

    /**
     * Empty input returns without touching the field, so this method cannot clear existing text.
     */
    fun setTextProgrammatic(newText: CharSequence) {
        if (TextUtils.isEmpty(newText)) return
        isProgrammaticChange = true
        editText.setText(newText)
        editText.setSelection(newText.length)
        isProgrammaticChange = false
    }

    fun updateSendButton() {
        // Null text counts as blank. Text of only spaces, such as "  ", leaves the icon disabled
        // and tinted with the faint colour.
        val enabled = !(editText.text?.isBlank()?:true)
        sendButton.setClickable(enabled)
        sendButton.setImageDrawable(ThemeResources.getDrawable("brarelor_input_send_icon.png"))
        sendButton.setColorFilter(
            if (enabled) ThemeResources.getColor("ai_editor_black")
            else ThemeResources.getColor("ai_editor_black10"),
            PorterDuff.Mode.SRC_IN
        )
    }

    private fun computeTouchSlop(ctx: Context): Int = ViewConfiguration.get(ctx).scaledTouchSlop
    private val touchSlop: Int get() = touchSlopHolder.value
    private fun applyHeaderText(text: String) {
        EditorStatTracker.reportSuggestionClick()
        // Goes through setText, so the watcher fires: for non-blank text the list hides and the
        // send icon becomes clickable.
        getEditableView().setText(text)
    }

    private fun onEditFocusChanged(view: View, focused: Boolean) {
        if (focused) {
            // Posting delays the selection change until the focus change has been handled, so the
            // cursor ends at the end of the text.
            editText.post {
                moveCursorToEnd()
            }
        }
    }

    private fun moveCursorToEnd() {
        editText.text?.let { editText.setSelection(it.length) }
    }

    private fun onSendClicked(view: View) {
        var text = editText.text.toString()
        // When no callback is set, a click does nothing.
        onCreateButtonClicked?.invoke(text)
    }

    private fun onRecyclerTouch(v: View, event: MotionEvent): Boolean {
        // Safe only because this listener is attached solely to recyclerView.
        val rv = v as RecyclerView
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touchDownX = event.x
                touchDownY = event.y
            }
            MotionEvent.ACTION_UP -> {
                val dx = abs(event.x - touchDownX)
                val dy = abs(event.y - touchDownY)
                val touchSlop1 = touchSlop
                // With a slop of 8, a down at (10,10) and an up at (14,15) give dx 4 and dy 5,
                // both within the slop. If no item view lies under (14,15), the tap counts as an
                // empty-area tap.
                val emptyArea = (dx <= touchSlop1 && dy <= touchSlop1) &&
                        (rv.findChildViewUnder(event.x, event.y) == null)
                // The event is consumed only in this case.
                if (emptyArea) { onDismiss?.invoke(); return true }
            }
        }
        return false
    }

    private class EntryPanelTextWatcher(private val mEntryPanelInputView: EntryPanelInputView) :
        TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            mEntryPanelInputView.changeStart = start
            mEntryPanelInputView.changeBefore = before
            mEntryPanelInputView.changeCount = count
        }

        override fun afterTextChanged(s: Editable?) {
            // A null Editable returns before updating either the list or the button. Blank text
            // shows the list, and any other text hides it.
            mEntryPanelInputView.recyclerView.visibility = if (s?.isBlank() ?: return) View.VISIBLE else View.GONE
            mEntryPanelInputView.updateSendButton()
        }
    }
}
