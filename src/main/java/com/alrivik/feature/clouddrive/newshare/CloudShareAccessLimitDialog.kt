/*
 * Builds the dialog body as one vertical column of limit rows with a cancel button below it, and
 * places that column in a row from the base dialog, indented by the shared dialog margins. Each
 * row is made by createOption, which compares its limit with currentLimit to style the marked row
 * and wires its tap to the listener. Nothing is kept between taps; the dialog only reads the
 * values it was given.
 */
package com.alrivik.feature.clouddrive.newshare

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtils

/**
 * Lets the user pick how many times a share link may be opened; the current limit is marked, a
 * pick is reported to [selectListener] and closes the dialog. With [allowUnlimited] an "unlimited"
 * option (0) is offered too.
 */
class CloudShareAccessLimitDialog(
    context: Context,
    themeType: CloudShareTheme.ThemeType,
    private val allowUnlimited: Boolean,
    private val currentLimit: Int,
    private val selectListener: ((Int) -> Unit)?
) : CloudShareDialogBase(context, themeType) {

    init {
        setTitle("限制访问次数")
        val content = LinearLayout(this.context)
        content.orientation = LinearLayout.VERTICAL
        // The list order is the display order, so the unlimited row (0) always comes last. A
        // currentLimit that is not in the list, such as 20, leaves no row marked.
        val options = mutableListOf(10, 50, 100, 1000)
        if (allowUnlimited) {
            options.add(0)
        }
        for (limit in options) {
            content.addView(createOption(limit), LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dp(52F)))
        }
        val cancelButton = createNoButton("取消")
        val cancelLp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtils.dp(50F))
        // The 20dp gap above and the 30dp gap below keep the cancel button apart from the options
        // and from the bottom edge.
        cancelLp.topMargin = DimenUtils.dp(20f)
        cancelLp.bottomMargin = DimenUtils.dp(30f)
        content.addView(cancelButton, cancelLp)

        val row = addNewRow(Gravity.START)
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        params.topMargin = DimenUtils.dp(20F)
        params.leftMargin = ResourceUtil.getDimen(R.dimen.common_dialog_margin_left).toInt()
        params.rightMargin = ResourceUtil.getDimen(R.dimen.common_dialog_margin_right).toInt()
        row.addView(content, params)
    }

    private fun createOption(limit: Int): TextView {
        // Exact equality decides the mark, so a currentLimit of 0 marks a row only when
        // allowUnlimited added the 0 option.
        val selected = limit == currentLimit
        return TextView(context).apply {
            // Any limit of 0 or less gets the unlimited label. For example, 50 shows the label
            // with 50 in it.
            text = if (limit <= 0) "不限次数" else "限制访问${limit}次"
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dp(14F).toFloat())
            typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            setTextColor(
                if (selected) CloudShareTheme.SColor.ButtonYes.toColor(theme)
                else CloudShareTheme.SColor.TextBlack.toColor(theme)
            )
            setOnClickListener {
                // The listener runs before dismiss, so the host gets the limit while the dialog is
                // still showing. With a null listener, a tap only closes the dialog.
                selectListener?.invoke(limit)
                dismiss()
            }
        }
    }
}
