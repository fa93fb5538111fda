/*
 * Dialog that lets the user type a custom passcode between a fixed prefix and suffix taken from
 * the share details, then requests a share URL for it. The init block builds the whole view tree,
 * fills the field with the given token and raises the keyboard shortly after; the row, the clear
 * icon and that delayed post all go through showKeyboard. submit is reached from the Done button
 * or the keyboard's Done action. It checks length and network before calling
 * CloudShareTaskManager.getCustomToken, whose callback passes a non-blank URL to callback and
 * closes the dialog. dismiss always hides the keyboard first.
 */
package com.alrivik.feature.clouddrive.newshare

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.InputFilter
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.share.CloudShareTaskManager
import com.alrivik.feature.clouddrive.newshare.CloudShareTheme.SColor
import com.alrivik.feature.clouddrive.newshare.CloudShareTheme.SDrawable
import com.alrivik.feature.clouddrive.newshare.CloudShareTheme.ThemeType
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.SystemUtil
import com.ucweb.common.util.network.NetworkUtil
import app.serialization.schema.ShareDetailInfo
import util.DimenUtil

/**
 * token prefills the input; callback, if set, receives the share URL returned for the custom
 * passcode.
 */
class CustomPasswordDialog(
    context: Context,
    themeType: ThemeType,
    token: String,
    private val shareDetailInfo: ShareDetailInfo,
    private val callback: ((String) -> Unit)?,
) : CloudShareDialogBase(context, themeType) {
    private lateinit var editText: EditText

    init {
        setTitle("自定义口令")
        val scrollView = ScrollView(getContext())
        scrollView.setHorizontalScrollBarEnabled(false)
        scrollView.setVerticalScrollBarEnabled(false)
        val contentLayout = LinearLayout(getContext())
        contentLayout.setOrientation(LinearLayout.VERTICAL)

        val inputRow = LinearLayout(getContext())
        inputRow.setOrientation(LinearLayout.HORIZONTAL)
        inputRow.setGravity(Gravity.CENTER_VERTICAL)
        val radius = DimenUtil.dpToPx(12f)
        inputRow.setBackground(
            ResourceUtil.getRoundRectDrawable(
                radius,
                radius,
                radius,
                radius,
                SColor.ButtonGrey.toColor(this.theme),
            ),
        )
        inputRow.setPadding(DimenUtil.dpToPx(16f), 0, DimenUtil.dpToPx(12f), 0)
        // Tapping anywhere on the grey row, including the prefix and suffix text, focuses the
        // field and raises the keyboard.
        inputRow.setOnClickListener { showKeyboard() }

        editText = EditText(getContext())
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14f).toFloat())
        editText.setTextColor(SColor.TextBlack.toColor(this.theme))
        editText.setGravity(Gravity.CENTER_VERTICAL)
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE)
        editText.setSingleLine()
        val editInputMask = GradientDrawable()
        editInputMask.setColor(SColor.ButtonGrey.toColor(this.theme))
        editText.setBackground(editInputMask)
        editText.setHint(" ")
        editText.setPadding(DimenUtil.dpToPx(1f), 0, DimenUtil.dpToPx(1f), 0)
        editText.setText(token)
        // The token was set before these filters were installed, so it never passed through them;
        // submit's 3 to 5 length check still applies to it. LengthFilter(5) stops typing beyond
        // five characters.
        editText.setFilters(
            arrayOf<InputFilter>(
                InputFilter.LengthFilter(5),
                ChineseOnlyInputFilter(this),
            ),
        )
        // Only the IME Done action submits and is consumed; returning false leaves other actions
        // to default handling.
        editText.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submit()
                return@setOnEditorActionListener true
            }
            false
        }

        val txt = TextView(inputRow.getContext())
        txt.text = shareDetailInfo.getPasscodePrefix()
        txt.setTextColor(SColor.TextGrey2.toColor(this.theme))
        txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14f).toFloat())
        inputRow.addView(txt, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT))
        inputRow.addView(editText, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT))
        val txt2 = TextView(inputRow.getContext())
        txt2.setText(shareDetailInfo.getPasscodeSuffix())
        txt2.setTextColor(SColor.TextGrey2.toColor(this.theme))
        txt2.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14f).toFloat())
        // The suffix takes weight 1, so it absorbs the row's spare width and pushes the clear icon
        // to the right edge.
        inputRow.addView(txt2, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f))

        val delIconSize = DimenUtil.dpToPx(24f)
        val ivDel = ImageView(inputRow.getContext())
        ivDel.setImageDrawable(SDrawable.EditClearIcon.toDrawable(this.theme))
        // Clearing keeps focus in the field and reopens the keyboard so the user can retype at
        // once.
        ivDel.setOnClickListener {
            editText.setText("")
            showKeyboard()
        }
        val delLp = LinearLayout.LayoutParams(delIconSize, delIconSize)
        delLp.gravity = Gravity.CENTER_VERTICAL
        inputRow.addView(ivDel, delLp)
        contentLayout.addView(
            inputRow,
            LinearLayout.LayoutParams(MATCH_PARENT, DimenUtil.dpToPx(48f)),
        )

        val tip = TextView(getContext())
        tip.text = "仅限中文，3-5个字"
        tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(11f).toFloat())
        tip.setTextColor(SColor.TextGrey2.toColor(this.theme))
        val tipLp = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        tipLp.topMargin = DimenUtil.dpToPx(8f)
        contentLayout.addView(tip, tipLp)

        val actionBar = LinearLayout(getContext())
        actionBar.setOrientation(LinearLayout.HORIZONTAL)
        actionBar.addView(
            createNoButton("取消"),
            LinearLayout.LayoutParams(0, DimenUtil.dpToPx(50f), 1f),
        )
        val btnSubmit = createYesButton("完成")
        btnSubmit.setOnClickListener { submit() }
        actionBar.addView(
            btnSubmit,
            LinearLayout.LayoutParams(0, DimenUtil.dpToPx(50f), 1f).also {
                it.leftMargin = DimenUtil.dpToPx(18f)
            },
        )
        val actionLp = LinearLayout.LayoutParams(MATCH_PARENT, DimenUtil.dpToPx(50f))
        actionLp.topMargin = DimenUtil.dpToPx(20f)
        actionLp.bottomMargin = DimenUtil.dpToPx(30f)
        contentLayout.addView(actionBar, actionLp)

        scrollView.addView(contentLayout, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))

        // addNewRow comes from the base dialog; the scroll view is inset by the common dialog side
        // margins.
        val container = addNewRow(Gravity.START)
        val lp = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        lp.topMargin = DimenUtil.dpToPx(20f)
        lp.leftMargin = ResourceUtil.getDimension(R.dimen.common_dialog_margin_left).toInt()
        lp.rightMargin = ResourceUtil.getDimension(R.dimen.common_dialog_margin_right).toInt()
        lp.bottomMargin = 0
        container.addView(scrollView, lp)

        // Posted with an 80 ms delay instead of being called here in init, so focus and the
        // keyboard request run after construction finishes.
        editText.postDelayed({ showKeyboard() }, 80)
    }

    /**
     * Puts the caret after the last character so typing appends. Landscape calls
     * InputMethodManager with SHOW_FORCED directly, while portrait uses the SystemUtil helper.
     */
    private fun showKeyboard() {
        editText.requestFocus()
        editText.setSelection(editText.getText().length)
        if (CloudShareHelper2.isLandscape()) {
            val imm = getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED)
        } else {
            SystemUtil.showSoftInput(context, editText)
        }
    }

    /**
     * Rejects blank input and lengths outside 3..5 with a toast; for example, two characters or
     * five spaces are rejected. It then stops when offline. Otherwise the request starts, and the
     * dialog stays open until a non-blank URL comes back; a blank URL leaves it open.
     */
    private fun submit() {
        val input = editText.getText().toString()
        if (input.isBlank() || input.length < 3 || input.length > 5) {
            ToastManager.getInstance().showToast("请输入3-5个汉字", Toast.LENGTH_SHORT)
            return
        }
        if (!NetworkUtil.isNetworkConnected()) {
            ToastManager.getInstance().showToast("请检查网络", Toast.LENGTH_SHORT)
            return
        }
        CloudShareTaskManager.getCustomToken(
            shareDetailInfo,
            "",
            editText.getText().toString(),
            false,
        ) { shareUrl: String ->
            if (!shareUrl.isBlank()) {
                // With no callback the dialog still closes on success.
                if (callback != null) {
                    callback.invoke(shareUrl)
                }
                dismiss()
            }
        }

        // Reported once per submit that passes both checks, regardless of the request's outcome.
        CloudShareStatsReporter.instance.reportCustomPanelClick()
    }

    /**
     * Clears focus and hides the keyboard before the base dismiss, so the soft input does not stay
     * up after the dialog closes. This includes the close after a successful submit.
     */
    override fun dismiss() {
        editText.clearFocus()
        SystemUtil.hideSoftInput(context, editText)
        super.dismiss()
    }
}
