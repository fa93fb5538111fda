/*
 * Builds a two-button confirmation dialog: a bold title, a gray body text, and a row with a left
 * and a right button that share the width equally. A click on either button runs the matching
 * caller lambda and closes the dialog. The left lambda defaults to a no-op, so callers only have
 * to supply the right action. Cancelling with the back key or an outside touch, both enabled in
 * init, runs neither lambda.
 */
package com.alrivik.feature.clouddrive.newshare

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alrivik.feature.clouddrive.newshare.CloudShareTheme.SColor
import com.alrivik.feature.clouddrive.newshare.CloudShareTheme.ThemeType
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtils

class ConfirmDialog(
    context: Context,
    themeType: ThemeType,
    title: String,
    content: String,
    leftButtonText: String = "取消",
    rightButtonText: String = "链接分享",
    private val onLeftClick: () -> Unit = {},
    private val onRightClick: () -> Unit
) : CloudShareDialogBase(context, themeType) {

    init {
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        addBoldTitleRow(title, 30.0f)
        val row3 = addNewRow(8388611)
        val tryAgainContentText = TextView(this.context).apply {
            text = content
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDpToPixel(14.0f))
            setTextColor(SColor.DefaultMainTextGray.toColor(theme))
            setLineSpacing(0.0f, 1.0f)
        }
        // The body text spans the row minus the dialog side margin on both sides, so long content
        // wraps inside the dialog instead of reaching its edges.
        val tryAgainContentTextParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            leftMargin = getDialogMarginLeft()
            rightMargin = getDialogMarginLeft()
            bottomMargin = DimenUtils.dpToPx(10.0f)
        }
        row3.addView(tryAgainContentText, tryAgainContentTextParams)
        val tryButtonsContainer = LinearLayout(this.context).apply {
            orientation = LinearLayout.HORIZONTAL
        }
        val cancelButton = createNoButton(leftButtonText).apply {
            setOnClickListener { onLeftButtonClick(it) }
        }
        // Both buttons have width 0 and weight 1, so they split the row evenly. The right button's
        // 19dp left margin comes out of that shared width first.
        tryButtonsContainer.addView(cancelButton, LinearLayout.LayoutParams(0, DimenUtils.dpToPx(50.0f), 1.0f))
        val saveToAlbumButton = createYesButton(rightButtonText).apply {
            setOnClickListener { onRightButtonClick(it) }
        }
        val saveToAlbumButtonParams = LinearLayout.LayoutParams(0, DimenUtils.dpToPx(50.0f), 1.0f).apply {
            leftMargin = DimenUtils.dpToPx(19.0f)
        }
        tryButtonsContainer.addView(saveToAlbumButton, saveToAlbumButtonParams)
        val row4 = addNewRow(8388611)
        val tryAgainButtonsContainerParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(50.0f)).apply {
            topMargin = DimenUtils.dpToPx(20.0f)
            bottomMargin = DimenUtils.dpToPx(30.0f)
            leftMargin = getDialogMarginLeft()
            rightMargin = getDialogMarginLeft()
        }
        row4.addView(tryButtonsContainer, tryAgainButtonsContainerParams)
    }

    // Dismisses first and then runs the right action, which is the reverse of the left handler's
    // order.
    private fun onRightButtonClick(tryButtonsContainer: View?) {
        dismiss()
        onRightClick.invoke()
    }

    private fun onLeftButtonClick(it: View?) {
        onLeftClick.invoke()
        dismiss()
    }
}
