/*
 * Shows a forbidden-share message with cancel and feedback buttons and forwards the user's choice
 * to the given listener. Feedback sends FEEDBACK and closes the dialog. The cancel button and a
 * back-key or outside cancel both send CANCEL, so the listener hears exactly one action for each
 * way the dialog is closed.
 */
package com.alrivik.feature.clouddrive.newshare

import android.content.Context
import android.content.DialogInterface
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

class ForbiddenShareDialog(
    context: Context,
    themeType: ThemeType,
    private val onActionListener: Callback2<CloudShareForbiddenAction, Unit>,
    contentText: String
) : CloudShareDialogBase(context, themeType) {

    init {
        // Covers closing by back key or outside touch. The buttons call dismiss, which does not
        // trigger this listener, so CANCEL is not sent twice.
        setOnCancelListener { onDialogCancelled(it) }
        setTitle("禁止分享")
        val firstLayout = addNewRow(8388611)
        val contentTextView = TextView(this.context).apply {
            text = contentText
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDpToPixel(14.0f))
            setTextColor(SColor.DefaultMainTextGray.toColor(theme))
        }
        val contentTextViewParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            topMargin = DimenUtils.dpToPx(20.0f)
            leftMargin = ResourceUtil.getDimension(R.dimen.common_dialog_margin_left).toInt()
            rightMargin = ResourceUtil.getDimension(R.dimen.common_dialog_margin_right).toInt()
        }
        firstLayout.addView(contentTextView, contentTextViewParams)
        val llCancelAndOk = LinearLayout(this.context).apply {
            orientation = LinearLayout.HORIZONTAL
        }
        val cancelButton = createNoButton("取消")
        val cancelButtonParams = LinearLayout.LayoutParams(0, DimenUtils.dpToPx(50.0f), 1.0f)
        llCancelAndOk.addView(cancelButton, cancelButtonParams)
        val feedbackButton = createYesButton("去反馈")
        val feedbackButtonParams = LinearLayout.LayoutParams(0, DimenUtils.dpToPx(50.0f), 1.0f).apply {
            leftMargin = DimenUtils.dpToPx(18.0f)
        }
        llCancelAndOk.addView(feedbackButton, feedbackButtonParams)
        val secondLayout = addNewRow(8388611)
        val secondLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(50.0f)).apply {
            topMargin = DimenUtils.dpToPx(20.0f)
            bottomMargin = DimenUtils.dpToPx(30.0f)
            leftMargin = ResourceUtil.getDimension(R.dimen.common_dialog_margin_left).toInt()
            rightMargin = ResourceUtil.getDimension(R.dimen.common_dialog_margin_right).toInt()
        }
        secondLayout.addView(llCancelAndOk, secondLayoutParams)
        // Listeners are attached after both rows are built. Each one notifies the listener before
        // closing.
        feedbackButton.setOnClickListener { onFeedbackClick(it) }
        cancelButton.setOnClickListener { onCancelClick(it) }
    }

    /**
     * Sends FEEDBACK while the dialog is still showing, then dismisses it.
     */
    private fun onFeedbackClick(v: View?) {
        onActionListener.invoke(CloudShareForbiddenAction.FEEDBACK)
        dismiss()
    }

    private fun onDialogCancelled(it: DialogInterface?) {
        onActionListener.invoke(CloudShareForbiddenAction.CANCEL)
    }

    /**
     * Sends the same CANCEL as a back-key cancel, then dismisses.
     */
    private fun onCancelClick(v: View?) {
        onActionListener.invoke(CloudShareForbiddenAction.CANCEL)
        dismiss()
    }
}
