/*
 * Builds the dialog from three inputs: isPartial picks the title and adds the continue button and
 * the closing question, showFeedback adds the feedback button, and the items give the message
 * text. Every button goes through onAction, which reports its action and then dismisses the
 * dialog. A back press or an outside touch goes through onDialogCancelled instead. Each close is
 * therefore reported once, either as the button's action or as CANCEL.
 */
package com.alrivik.feature.clouddrive.newshare

import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.feature.clouddrive.newshare.CloudShareTheme.SColor
import com.alrivik.feature.clouddrive.newshare.CloudShareTheme.ThemeType
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtils
import functional.Callback2

/**
 * Tells the user that some files of a share break the rules and are left out (their names are
 * listed), and reports the choice: CANCEL, FEEDBACK (when offered) or SKIP_SHARE (share the rest,
 * offered when only part of the share is refused).
 */
class CloudSharePartialViolationDialog(
    context: Context,
    themeType: ThemeType,
    private val items: List<ViolationFileInfo>,
    private val isPartial: Boolean,
    private val isFolder: Boolean,
    private val showFeedback: Boolean,
    private val onActionListener: Callback2<CloudSharePartialViolationAction, Unit>
) : CloudShareDialogBase(context, themeType) {

    init {
        // Back press or an outside touch counts as CANCEL. The buttons call dismiss, which does
        // not fire the cancel listener, so each close is reported once.
        setOnCancelListener { onDialogCancelled(it) }
        setTitle(if (isPartial) "部分内容无法分享" else "内容无法分享")
        val contentRow = addNewRow(8388611)
        val contentTextView = TextView(this.context).apply {
            text = buildMessage()
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDpToPixel(14.0f))
            setTextColor(SColor.DefaultMainTextGray.toColor(theme))
            // Long file names are cut after six lines and end with an ellipsis.
            maxLines = 6
            ellipsize = TextUtils.TruncateAt.END
        }
        val contentParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            topMargin = DimenUtils.dpToPx(20.0f)
            leftMargin = ResourceUtil.getDimension(R.dimen.common_dialog_margin_left).toInt()
            rightMargin = ResourceUtil.getDimension(R.dimen.common_dialog_margin_right).toInt()
        }
        contentRow.addView(contentTextView, contentParams)

        val buttons = LinearLayout(this.context).apply { orientation = LinearLayout.HORIZONTAL }
        val cancelButton = createNoButton("取消")
        cancelButton.setOnClickListener { onAction(it, CloudSharePartialViolationAction.CANCEL) }
        // A width of 0 with weight 1 makes the buttons share the row equally. With three buttons,
        // each takes a third minus the 12dp gaps.
        buttons.addView(cancelButton, LinearLayout.LayoutParams(0, DimenUtils.dpToPx(50.0f), 1.0f))
        // If showFeedback and isPartial are both false, cancel is the only button.
        if (showFeedback) {
            val feedbackButton = createNoButton("去反馈")
            feedbackButton.setOnClickListener { onAction(it, CloudSharePartialViolationAction.FEEDBACK) }
            buttons.addView(feedbackButton, LinearLayout.LayoutParams(0, DimenUtils.dpToPx(50.0f), 1.0f).apply {
                leftMargin = DimenUtils.dpToPx(12.0f)
            })
        }
        if (isPartial) {
            val continueButton = createYesButton("继续分享")
            continueButton.setOnClickListener { onAction(it, CloudSharePartialViolationAction.SKIP_SHARE) }
            buttons.addView(continueButton, LinearLayout.LayoutParams(0, DimenUtils.dpToPx(50.0f), 1.0f).apply {
                leftMargin = DimenUtils.dpToPx(12.0f)
            })
        }
        val buttonRow = addNewRow(8388611)
        buttonRow.addView(buttons, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(50.0f)).apply {
            topMargin = DimenUtils.dpToPx(20.0f)
            bottomMargin = DimenUtils.dpToPx(30.0f)
            leftMargin = ResourceUtil.getDimension(R.dimen.common_dialog_margin_left).toInt()
            rightMargin = ResourceUtil.getDimension(R.dimen.common_dialog_margin_right).toInt()
        })
    }

    /**
     * For example, two files a.mp4 and b.mp4 give 「a.mp4」「b.mp4」等2个文件违反相关规定，无法分享. At most
     * three names are listed.
     */
    private fun buildMessage(): String = buildString {
        // Blank names are left out of the list, but items.size still counts them. For example,
        // five items with one blank name list three names and still say 等5个文件.
        val names = items.map { it.fileName }.filter { it.isNotBlank() }
        names.take(3).forEach { append("「").append(it).append("」") }
        // A single item gets no count, for example 「a.mp4」违反相关规定，无法分享.
        if (items.size > 1) {
            append("等").append(items.size).append(if (isFolder) "个文件（夹）" else "个文件")
        }
        append("违反相关规定，无法分享")
        // Only a partial refusal asks whether to go on, which matches the continue button that is
        // added only in that case.
        if (isPartial) {
            append("，是否继续分享其他内容？")
        }
    }

    private fun onAction(v: View?, action: CloudSharePartialViolationAction) {
        // The listener runs before dismiss. The view v is not read.
        onActionListener.invoke(action)
        dismiss()
    }

    private fun onDialogCancelled(it: DialogInterface?) {
        // This runs only on a real cancel (back press or outside touch). Calling dismiss does not
        // trigger it, so a button's action is never followed by an extra CANCEL.
        onActionListener.invoke(CloudSharePartialViolationAction.CANCEL)
    }
}
