/*
 * Shows a feedback form for a failed share: a title, a rounded input box prefilled with default
 * text, a live counter capped at 30 characters, and cancel and submit buttons. Submitting, by the
 * button or the keyboard's Done action, trims the input, falls back to the default text when it is
 * blank, passes the text to submitListener and dismisses. Pressing cancel, or cancelling the
 * dialog, calls cancelListener. After the base init runs, this class lets the window fit system
 * windows again and sets bottom padding to zero. It uses inset changes only for logging, skipping
 * repeated states, and hides the keyboard on every dismiss.
 */
package com.alrivik.feature.clouddrive.newshare

import android.content.Context
import android.content.DialogInterface
import android.text.InputFilter
import android.text.InputType
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.bririlin.browser.R
import com.alrivik.feature.clouddrive.newshare.CloudShareTheme.SColor
import com.alrivik.feature.clouddrive.newshare.CloudShareTheme.ThemeType
import com.alrivik.ui.resource.ResourceUtil
import com.uc.sdk.ulog.ULog
import com.ucweb.common.util.SystemUtil
import dimen.DimenUtils
import functional.Callback2

class FeedbackDialog(
    context: Context,
    themeType: ThemeType,
    content: String = "不是违规文件",
    private val submitListener: Callback2<String, Unit>,
    private val cancelListener: (() -> Unit)? = null,
) : CloudShareDialogBase(context, themeType) {

    /**
     * A blank content argument falls back to the built-in default, so defaultContent is never
     * blank and can serve as the submit fallback.
     */
    private val defaultContent: String = content.takeIf { it.isNotBlank() } ?: "不是违规文件"
    private lateinit var feedbackEditText: EditText
    private lateinit var counterTextView: TextView
    /**
     * Buffer reused by getLocationOnScreen, which writes x at index 0 and y at index 1.
     */
    private val locationOnScreen: IntArray = IntArray(DEFAULT_ARRAY_SIZE)
    /**
     * Key of the last logged inset state; it is null until the first callback, so the first inset
     * pass is always logged.
     */
    private var lastInsetsKey: String? = null
    /**
     * Registered with setOnCancelListener, so it runs when the dialog is cancelled but not on a
     * plain dismiss.
     */
    private val onDismissCallback: (DialogInterface) -> Unit = { _: DialogInterface ->
        this.cancelListener?.invoke()
    }

    /**
     * Returns true only for the Done action, which submits; any other action is left to the
     * default handling.
     */
    private val onEditorActionCallback: (TextView, Int, KeyEvent?) -> Boolean = { _: TextView, actionId: Int, _: KeyEvent? ->
        var handled = false
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submitFeedback()
            handled = true
        }
        handled
    }

    private val textLengthWatcher = TextLengthWatcher(this)

    init {
        // This runs after the base init, so it undoes the edge-to-edge setup: the decor fits
        // system windows again, the hide-navigation layout flag is cleared, and the bar gets the
        // panel colour instead of transparent.
        window?.let {
            WindowCompat.setDecorFitsSystemWindows(it, true)
            it.decorView.systemUiVisibility = it.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION.inv()
            it.navigationBarColor = SColor.DefaultPanelWhite.toColor(theme)
        }
        addShareTitle("分享失败反馈")
        addNewRow(Gravity.START).apply {
            val inputContainer = FrameLayout(this@FeedbackDialog.context).apply {
                minimumHeight = DimenUtils.dpToPx(50f)
                val cornerRadius = DimenUtils.dpToPx(12f)
                background = ResourceUtil.createRoundRectDrawable(cornerRadius, cornerRadius, cornerRadius, cornerRadius, SColor.ButtonGrey.toColor(theme))
                setPadding(DimenUtils.dpToPx(16f), 0, DimenUtils.dpToPx(14f), 0)
            }
            val editText = EditText(this@FeedbackDialog.context).apply {
                setText(defaultContent)
                hint = "不是违规文件"
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(14f))
                setTextColor(SColor.TextBlack.toColor(theme))
                setHintTextColor(SColor.TextGrey2.toColor(theme))
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                imeOptions = EditorInfo.IME_ACTION_DONE
                isSingleLine = false
                // The filter is installed after setText, so it limits typing but does not cut the
                // prefilled text; the counter clamps its display instead.
                filters = arrayOf(InputFilter.LengthFilter(MAX_FEEDBACK_LENGTH))
                background = null
                setPadding(0, 0, 0, 0)
                setOnClickListener(FocusEditTextClickListener(this))
                setOnEditorActionListener(onEditorActionCallback)
                addTextChangedListener(textLengthWatcher)
            }
            feedbackEditText = editText
            counterTextView = TextView(this@FeedbackDialog.context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(12f))
                setTextColor(SColor.TextGrey2.toColor(theme))
                gravity = Gravity.CENTER
            }
            // counterTextView was assigned just above, so this first call shows the prefilled
            // length, e.g. a 6-character default shows 6/30.
            updateCounter(feedbackEditText.text?.length ?: 0)
            inputContainer.addView(
                editText,
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_VERTICAL
                ).apply { rightMargin = DimenUtils.dpToPx(44f) }
            )
            inputContainer.addView(
                counterTextView,
                FrameLayout.LayoutParams(
                    DimenUtils.dpToPx(42f),
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.END or Gravity.CENTER_VERTICAL
                )
            )
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = DimenUtils.dpToPx(24f)
                leftMargin = DimenUtils.dpToPx(30f)
                rightMargin = DimenUtils.dpToPx(30f)
            }
            addView(inputContainer, params)
        }
        addNewRow(Gravity.START).apply {
            val buttonRow = LinearLayout(this@FeedbackDialog.context).apply {
                orientation = LinearLayout.HORIZONTAL
            }
            val noButton = createNoButton("取消").apply {
                // Replaces the dismiss-only listener from createNoButton. cancelListener is called
                // here explicitly because dismiss() does not fire the cancel listener.
                setOnClickListener { cancelListener?.invoke(); dismiss() }
                buttonRow.addView(this, LinearLayout.LayoutParams(0, DimenUtils.dpToPx(50f), 1f))
            }

            val yesButton = createYesButton("提交").apply {
                setOnClickListener { submitFeedback() }
                val params = LinearLayout.LayoutParams(0, DimenUtils.dpToPx(50f), 1f).apply { leftMargin = DimenUtils.dpToPx(18f) }
                buttonRow.addView(this, params)
            }
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(50f)).apply {
                topMargin = DimenUtils.dpToPx(20f)
                bottomMargin = DimenUtils.dpToPx(30f)
                leftMargin = ResourceUtil.getDimension(R.dimen.common_dialog_margin_left).toInt()
                rightMargin = ResourceUtil.getDimension(R.dimen.common_dialog_margin_right).toInt()
            }
            addView(buttonRow, params)
        }
        setOnCancelListener(onDismissCallback)
    }

    private fun submitFeedback() {
        // Whitespace-only or empty input submits defaultContent instead, e.g. "  " submits the
        // default text.
        val reason = feedbackEditText.text?.toString()?.trim().orEmpty()
            .ifBlank { defaultContent }
        submitListener.invoke(reason)
        dismiss()
    }

    /**
     * Entry point for text-change notifications from outside this class; it only refreshes the
     * counter.
     */
    internal fun onTextLengthChanged(length: Int) {
        updateCounter(length)
    }

    private fun updateCounter(length: Int) {
        // Returns early if called before init has created the counter view.
        if (!::counterTextView.isInitialized) return
        // Clamped so the display never exceeds the limit, e.g. a 35-character prefill shows 30/30.
        counterTextView.text = "${length.coerceAtMost(MAX_FEEDBACK_LENGTH)}/$MAX_FEEDBACK_LENGTH"
    }

    /**
     * In landscape the dialog fills the full height; otherwise it keeps the base height.
     */
    override fun getDialogHeight(): Int =
        if (CloudShareHelper2.isLandscape()) ViewGroup.LayoutParams.MATCH_PARENT else super.getDialogHeight()

    override fun dismiss() {
        // Hides the keyboard attached to the input before the window goes away.
        SystemUtil.hideInputMethod(context, feedbackEditText)
        super.dismiss()
    }

    /**
     * Zero padding, because the decor fits system windows again and the root should not be padded
     * for the keyboard or bar.
     */
    override fun computeBottomPadding(navBottom: Int, imeBottom: Int): Int = 0

    /**
     * Ignores its parameters and reads the current root insets itself, then logs them together
     * with the window geometry.
     */
    override fun onImeInsetsChanged(navBottom: Int, imeBottom: Int) {
        val window = window ?: return
        val decor = window.decorView ?: return
        val insets = ViewCompat.getRootWindowInsets(decor)
        val imeVisible = insets?.isVisible(WindowInsetsCompat.Type.ime()) ?: false
        val imeHeight = insets?.getInsets(WindowInsetsCompat.Type.ime())?.bottom ?: 0
        val navHeight = insets?.getInsets(WindowInsetsCompat.Type.navigationBars())?.bottom ?: 0

        decor.getLocationOnScreen(locationOnScreen)
        val decorTop = locationOnScreen[1]
        val decorHeight = decor.height
        // The key covers keyboard visibility, the inset heights, the decor top and the parent
        // height. decorHeight and rootHeight are left out, so a change in only those is not
        // logged.
        val debugKey = buildString {
            append("insetsChanged:")
            append(imeVisible)
            append(':')
            append(imeHeight)
            append(':')
            append(navHeight)
            append(':')
            append(decorTop)
            append(':')
            append(mRootParentContainer.height)
            append(':')
        }
        // Log only when the inset state changes
        if (lastInsetsKey == debugKey) return
        lastInsetsKey = debugKey
        ULog.i(
            "CloudShareImeDebug",
            "event=insetsChanged, imeVisible=$imeVisible, imeHeight=$imeHeight, navBarHeight=$navHeight, decorHeight=$decorHeight," +
                    " decorTop=$decorTop, decorBottom=${decorTop + decorHeight}, parentHeight=${mRootParentContainer.height}," +
                    " rootHeight=${mRoot.height}, softInputMode=${window.attributes?.softInputMode}," +
                    " systemUiVisibility=${decor.systemUiVisibility}"
        )
    }

    private companion object {
        private const val MAX_FEEDBACK_LENGTH = 30
        private const val DEFAULT_ARRAY_SIZE = 2
    }
}
