/*
 * Builds, in code, a dialog for choosing a share link's access limit: either a visitor count of 1
 * to 99 or a visit count of 1 to 200, picked by limitByVisitorCount at construction. Row clicks
 * call showCustomLimit or showUnlimited, which swap the check icons and the field's focus, while
 * the text watcher keeps accessLimit in step with the number typed. The confirm button and the
 * keyboard's Done action both read accessLimit, pass it to onVisitorCountChangedListener and
 * dismiss, but only when it is at least 1. Only visitor mode has the unlimited row, so count mode
 * needs a typed number before it can confirm.
 */
package com.alrivik.feature.clouddrive.newshare

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.SystemUtil

import app.folding.LargeScreenHelper

import dimen.DimenUtils

/**
 * accessLimit is both the starting value and live state: a value above 0 opens the dialog on the
 * custom row, every edit overwrites it, and showUnlimited resets it to 0.
 */
class AccessLimitDialog(
    context: Context,
    themeType: CloudShareTheme.ThemeType,
    private var limitByVisitorCount: Boolean,
    private var accessLimit: Int,
    private var onVisitorCountChangedListener: (Int) -> Unit
) : CloudShareDialogBase(context, themeType) {
    /**
     * Created only when limitByVisitorCount is true, so every use is guarded by that flag; reading
     * this lateinit in count mode would throw because it is never set.
     */
    private lateinit var noAccessLimitImage: ImageView
    private lateinit var accessLimitImage: ImageView
    /**
     * The only input field; through the watcher below, its text is the source of accessLimit.
     */
    private lateinit var accessLimitEditText: EditText

    init {
        setTitle(if (limitByVisitorCount) "设置限制访问人数" else "设置限制访问次数")
        val scrollView = ScrollView(context)
        scrollView.setHorizontalScrollBarEnabled(false)
        scrollView.setVerticalScrollBarEnabled(false)
        val rootLayout = LinearLayout(context)
        rootLayout.setOrientation(LinearLayout.VERTICAL)
        // The unlimited row exists only in visitor mode; count mode has only the custom row.
        if (limitByVisitorCount) {
            val noLimitHost = LinearLayout(context)
            noLimitHost.setGravity(Gravity.START or Gravity.CENTER_VERTICAL)
            noLimitHost.setOnClickListener(View.OnClickListener { v: View? -> this.showUnlimited() })
            val text = TextView(context)
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dp(14.0f).toFloat())
            text.setTypeface(Typeface.DEFAULT_BOLD)
            text.setTextColor(CloudShareTheme.SColor.TextBlack.toColor(theme))
            text.setGravity(Gravity.START or Gravity.CENTER_VERTICAL)
            text.setText("不限制访问人数")
            noLimitHost.addView(text, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            this.noAccessLimitImage = ImageView(context)
            noLimitHost.addView(this.noAccessLimitImage, LinearLayout.LayoutParams(DimenUtils.dp(20.0f), DimenUtils.dp(20.0f)))
            rootLayout.addView(noLimitHost, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dp(50.0f)))
        }

        val customLimitHost = LinearLayout(context)
        customLimitHost.setGravity(Gravity.START or Gravity.CENTER_VERTICAL)
        // The row label, the grey input box and the field itself all call showCustomLimit, so a
        // tap anywhere in that area selects the custom option.
        customLimitHost.setOnClickListener(View.OnClickListener { v: View? -> this.showCustomLimit() })
        val customLimitText = TextView(context)
        customLimitText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dp(14.0f).toFloat())
        customLimitText.setTypeface(Typeface.DEFAULT_BOLD)
        customLimitText.setTextColor(CloudShareTheme.SColor.TextBlack.toColor(theme))
        customLimitText.setGravity(Gravity.START or Gravity.CENTER_VERTICAL)
        customLimitText.setText(if (limitByVisitorCount) "自定义访问人数" else "自定义访问次数")
        customLimitHost.addView(customLimitText, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        this.accessLimitImage = ImageView(context)
        customLimitHost.addView(this.accessLimitImage, LinearLayout.LayoutParams(DimenUtils.dp(20.0f), DimenUtils.dp(20.0f)))
        rootLayout.addView(customLimitHost, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dp(50.0f)))

        val limitInputHost = LinearLayout(context)
        limitInputHost.setGravity(Gravity.START or Gravity.CENTER_VERTICAL)
        // The same 12dp radius on all four corners gives the input box a rounded grey background.
        val limitInputRadius = DimenUtils.dp(12.0f)
        limitInputHost.setBackground(
            ResourceUtil.getDrawable(
                limitInputRadius, limitInputRadius, limitInputRadius, limitInputRadius,
                CloudShareTheme.SColor.ButtonGrey.toColor(theme)
            )
        )
        limitInputHost.setPadding(DimenUtils.dp(16.0f), DimenUtils.dp(12.0f), DimenUtils.dp(16.0f), DimenUtils.dp(12.0f))
        limitInputHost.setOnClickListener(View.OnClickListener { v: View? -> this.showCustomLimit() })

        accessLimitEditText = EditText(context)
        accessLimitEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dp(14.0f).toFloat())
        accessLimitEditText.setTextColor(CloudShareTheme.SColor.TextBlack.toColor(theme))
        // Digits only, on a single line, with a Done key that the editor action listener below
        // handles.
        accessLimitEditText.setInputType(InputType.TYPE_CLASS_NUMBER)
        accessLimitEditText.setGravity(Gravity.CENTER_VERTICAL)
        accessLimitEditText.setImeOptions(EditorInfo.IME_ACTION_DONE)
        accessLimitEditText.setSingleLine()
        accessLimitEditText.setHint(if (limitByVisitorCount) "请输入访问人数" else "请输入访问次数")
        accessLimitEditText.setBackground(null)
        accessLimitEditText.setPadding(0, 0, 0, 0)
        // Rejects input that would take the value out of the allowed range
        accessLimitEditText.setFilters(arrayOf<InputFilter>(InputFilter { source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int ->
            val newVal: CharSequence = (dest ?: "").toString().replaceRange(dstart, dend, source!!.subSequence(start, end))
            // The candidate is the current text with the edited range replaced by the new characters. Empty or
            // non-numeric text becomes 0 and is refused. Returning null keeps the edit, and ""
            // drops it. For example, "20" plus "0" gives 200, which is kept in count mode but
            // refused in visitor mode. These bounds must match the range hint text.
            val intValue = newVal.toString().toIntOrNull() ?: 0
            if ((if (limitByVisitorCount) (1 <= intValue) && (intValue < 100) else (1 <= intValue) && (intValue < 201))) null else ""
        }))
        accessLimitEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!s.isNullOrEmpty()) {
                    // toIntOrNull falls back to 0 for text that is not a valid Int, so accessLimit
                    // is 0 whenever the field holds no usable number; typing 5 then 0 stores 5 and
                    // then 50.
                    accessLimit = s.toString().toIntOrNull() ?: 0
                } else {
                    accessLimit = 0
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        accessLimitEditText.setOnClickListener(View.OnClickListener { v: View? -> this.showCustomLimit() })
        // Done mirrors the confirm button: below 1 a toast is shown and the dialog stays open,
        // otherwise the listener gets the value and the dialog closes. Returning true consumes
        // Done in both cases; any other action returns false and keeps its default handling.
        accessLimitEditText.setOnEditorActionListener(TextView.OnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (accessLimit < 1) {
                    ToastManager.getInstance().showToast("请输入大于0的数字", Toast.LENGTH_SHORT)
                } else {
                    onVisitorCountChangedListener.invoke(accessLimit)
                    dismiss()
                }
                return@OnEditorActionListener true
            }
            false
        })
        limitInputHost.addView(accessLimitEditText, LinearLayout.LayoutParams(0, DimenUtils.dp(48.0f), 1f))
        val limitRangeText = TextView(context)
        limitRangeText.setText(if (limitByVisitorCount) "人数限制1-99" else "次数限制1-200")
        limitRangeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dp(12.0f).toFloat())
        limitRangeText.setTextColor(CloudShareTheme.SColor.TextGrey2.toColor(theme))
        val rangeLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        rangeLayoutParams.leftMargin = DimenUtils.dp(8.0f)
        limitInputHost.addView(limitRangeText, rangeLayoutParams)
        rootLayout.addView(limitInputHost, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dp(48.0f)))
        val tipText = TextView(context)
        tipText.setText(if (limitByVisitorCount) "超过人数后此链接将失效，无法继续访问" else "超过次数后此链接将失效，无法继续访问")
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dp(11.0f).toFloat())
        tipText.setTextColor(CloudShareTheme.SColor.TextGrey2.toColor(theme))
        val tipLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        tipLayoutParams.topMargin = DimenUtils.dp(8.0f)
        rootLayout.addView(tipText, tipLayoutParams)

        val actions = LinearLayout(context)
        actions.setOrientation(LinearLayout.HORIZONTAL)
        actions.addView(createNoButton("取消"), LinearLayout.LayoutParams(0, DimenUtils.dp(50.0f), 1f))
        val confirmButton = createYesButton("确定")
        // The listener therefore only ever receives a value of 1 or more; an empty field, or the 0
        // left by showUnlimited, shows the toast instead.
        confirmButton.setOnClickListener(View.OnClickListener { v: View? ->
            if (accessLimit < 1) {
                ToastManager.getInstance().showToast("请输入大于0的数字", Toast.LENGTH_SHORT)
            } else {
                onVisitorCountChangedListener.invoke(accessLimit)
                dismiss()
            }
        })
        val confirmLayoutParams = LinearLayout.LayoutParams(0, DimenUtils.dp(50.0f), 1f)
        confirmLayoutParams.leftMargin = DimenUtils.dp(18.0f)
        actions.addView(confirmButton, confirmLayoutParams)
        val actionsLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dp(50.0f))
        actionsLayoutParams.topMargin = DimenUtils.dp(20.0f)
        actionsLayoutParams.bottomMargin = DimenUtils.dp(30.0f)
        rootLayout.addView(actions, actionsLayoutParams)
        scrollView.addView(rootLayout, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val contentRow = addNewRow(Gravity.START)
        val rowLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        rowLayoutParams.topMargin = DimenUtils.dp(20.0f)
        rowLayoutParams.leftMargin = ResourceUtil.getDimen(R.dimen.common_dialog_margin_left).toInt()
        rowLayoutParams.rightMargin = ResourceUtil.getDimen(R.dimen.common_dialog_margin_right).toInt()
        // An extra 20dp at the bottom only in count mode on a large screen; every other case gets
        // none.
        rowLayoutParams.bottomMargin = if (limitByVisitorCount || !LargeScreenHelper.isLargeScreen(context)) DimenUtils.dp(0.0f) else DimenUtils.dp(20.0f)
        contentRow.addView(scrollView, rowLayoutParams)
        // The initial selection follows the passed value; in count mode with 0, showUnlimited
        // returns at once, so no icon is checked and the field starts empty.
        if (accessLimit > 0) {
            showCustomLimit()
        } else {
            showUnlimited()
        }
    }

    /**
     * Selects the custom row: unchecks the unlimited icon when it exists, checks the custom icon,
     * reloads the field from accessLimit and gives the field focus with the cursor at the end.
     * Focusability is turned back on here because showUnlimited and dismiss turn it off. When
     * CloudShareHelper2.isLandscape() is true the soft keyboard is requested directly through
     * InputMethodManager with SHOW_FORCED; otherwise SystemUtil.r is called with the field.
     */
    private fun showCustomLimit() {
        if (limitByVisitorCount) {
            noAccessLimitImage.setImageDrawable(
                CloudShareTheme.SDrawable.CheckUnSelected.toDrawable(theme)
            )
        }
        accessLimitImage.setImageDrawable(
            CloudShareTheme.SDrawable.CheckSelected.toDrawable(theme)
        )
        if (accessLimit > 0) {
            // Writing the text fires the watcher again, which stores the same number back into
            // accessLimit.
            accessLimitEditText.setText("" + accessLimit)
        } else {
            accessLimitEditText.setText("")
        }
        accessLimitEditText.setFocusable(true)
        accessLimitEditText.setFocusableInTouchMode(true)
        accessLimitEditText.requestFocus()
        accessLimitEditText.setSelection(accessLimitEditText.getText().length)
        if (CloudShareHelper2.isLandscape()) {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(accessLimitEditText, InputMethodManager.SHOW_FORCED)
        } else {
            SystemUtil.r(context, accessLimitEditText)
        }
    }

    /**
     * Visitor mode only: in count mode there is no unlimited row or icon, so it returns before
     * touching noAccessLimitImage. Otherwise it zeroes accessLimit, checks the unlimited icon,
     * unchecks the custom one, empties the field and makes it unfocusable, so a later tap on the
     * field reaches its click listener and calls showCustomLimit.
     */
    private fun showUnlimited() {
        if (!limitByVisitorCount) {
            return
        }
        accessLimit = 0
        noAccessLimitImage.setImageDrawable(
            CloudShareTheme.SDrawable.CheckSelected.toDrawable(theme)
        )
        accessLimitImage.setImageDrawable(
            CloudShareTheme.SDrawable.CheckUnSelected.toDrawable(theme)
        )
        accessLimitEditText.setText("")
        accessLimitEditText.setFocusable(false)
        accessLimitEditText.setFocusableInTouchMode(false)
        accessLimitEditText.setFocusable(false)
        accessLimitEditText.setFocusableInTouchMode(false)
        SystemUtil.j(context, accessLimitEditText)
    }

    /**
     * Drops the field's focus and calls SystemUtil.j with it before the base dismiss, the same
     * steps showUnlimited takes; both the confirm button and the Done action end here.
     */
    override fun dismiss() {
        accessLimitEditText.setFocusable(false)
        accessLimitEditText.setFocusableInTouchMode(false)
        SystemUtil.j(context, accessLimitEditText)
        super.dismiss()
    }
}
