/*
 * Dialog that shows the downloaded items in one share row under a title and offers a single send
 * button. It can be cancelled by back press or an outside touch, while the button dismisses the
 * dialog first and then runs onSend.
 */
package com.alrivik.feature.clouddrive.newshare

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import dimen.DimenUtils

class ShareResultDialog(
    context: Context,
    themeType: CloudShareTheme.ThemeType,
    items: List<CloudShareSendAsFileUiItem>,
    private val onSend: () -> Unit
) : CloudShareDialogBase(context, themeType) {

    /**
     * The init block qualifies items with this@ShareResultDialog because the constructor parameter
     * of the same name would otherwise shadow this list after withDefaultItem.
     */
    private val items = items.withDefaultItem()

    init {
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        addBoldTitleRow("下载成功", 24f)

        addNewRow(Gravity.START).apply {
            addView(
                createShareRow(this@ShareResultDialog.context, theme, this@ShareResultDialog.items),
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                    // The left margin value is used on both sides, so the row sits centred with
                    // equal insets.
                    leftMargin = getDialogMarginLeft()
                    rightMargin = getDialogMarginLeft()
                }
            )
        }

        addNewRow(Gravity.START).apply {
            // A single non-image item picks the send-file label; only a list made entirely of
            // images gets the original-image label.
            val text = if (this@ShareResultDialog.items.any { !it.isImageItem() }) "发送文件" else "发送原图"
            addView(
                createYesButton(text).apply {
                    setOnClickListener {
                        dismiss()
                        onSend()
                    }
                },
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    DimenUtils.dpToPx(50f)
                ).apply {
                    topMargin = DimenUtils.dpToPx(20f)
                    bottomMargin = DimenUtils.dpToPx(30f)
                    leftMargin = getDialogMarginLeft()
                    rightMargin = getDialogMarginLeft()
                }
            )
        }
    }
}
