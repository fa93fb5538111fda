/*
 * Builds a confirmation dialog saying that some selected items cannot be shared, and asks whether
 * to go on with the rest. The init block composes the message from the snapshot's first name and
 * total count, adds it as a text row, and then adds a row holding a cancel button and a confirm
 * button. The caller's Boolean callback gets true from the confirm button. It gets false from the
 * cancel button or from a dialog cancel such as a back press.
 */
package com.alrivik.feature.clouddrive.newshare

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import app.serialization.schema.ShareSnapshot2
import util.DimenUtil

class PartialShareWarningDialog(
    context: Context,
    themeType: CloudShareTheme.ThemeType,
    snapshot: ShareSnapshot2,
    onDialogDismissListener: (Boolean) -> Unit
) : BaseCloudShareDialog(context, themeType) {
    /**
     * Holds the listener so the cancel listener and both button click handlers report through the
     * same callback.
     */
    private val dismissCallback = onDialogDismissListener

    init {
        // 点消失就一起取消了
        setOnCancelListener {
            dismissCallback.invoke(false)
        }
        setTitleText("部分内容无法分享")
        // Example: names ["a.jpg", …] and count 3 give 您选中的「a.jpg」等3个文件不可分享，是否继续分享其他文件？. With
        // count 1 the 等N个文件 part is left out, and with no names the brackets stay empty.
        val text = buildString {
            append("您选中的「")
            if (snapshot.names.isNotEmpty()) {
                append(snapshot.names.first())
            }
            append("」")
            if (snapshot.count > 1) {
                append("等${snapshot.count}个文件")
            }
            append("不可分享，是否继续分享其他文件？")
        }
        val body = addNewRow(Gravity.START)
        val bodyLabel = TextView(mContext).apply {
            setText(text)
            // The size is applied in pixel units, so the value from ResourceUtil.getTextSize is
            // taken as pixels.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getTextSize(14f))
            setTextColor(CloudShareTheme.SColor.DefaultMainTextGray.toColor(currentThemeType()))
            setMaxLines(3)
            // Limits the message to three lines and cuts any overflow in the middle, so the
            // opening and the closing question stay visible.
            setEllipsize(TextUtils.TruncateAt.MIDDLE)
        }
        val labelParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = DimenUtil.dp(20f)
            // Takes the common dialog side margins, which the button row below also uses, so the
            // text and the buttons line up.
            leftMargin = ResourceUtil.getDimen(R.dimen.common_dialog_margin_left).toInt()
            rightMargin = ResourceUtil.getDimen(R.dimen.common_dialog_margin_right).toInt()
        }
        body.addView(bodyLabel, labelParams)

        val actionLayout = LinearLayout(this.context).apply {
            orientation = LinearLayout.HORIZONTAL
            createCancelButton("取消").let {
                it.setOnClickListener {
                    // The callback runs before dismiss(), so the caller learns the choice while
                    // the dialog is still showing.
                    dismissCallback.invoke(false)
                    dismiss()
                }
                // Zero width with weight 1 on both buttons splits the row evenly, and the confirm
                // button's 18dp left margin forms the gap between them.
                addView(it, LinearLayout.LayoutParams(0, DimenUtil.dp(50f), 1f))
            }
            createConfirmButton("继续分享").let {
                it.setOnClickListener {
                    dismissCallback.invoke(true)
                    dismiss()
                }
                val param = LinearLayout.LayoutParams(0, DimenUtil.dp(50f), 1f).apply {
                    leftMargin = DimenUtil.dp(18f)
                }
                addView(it, param)
            }
        }
        val actionRow = addNewRow(Gravity.START)
        // The row fills the dialog's width at the buttons' 50dp height, with 30dp below it as the
        // dialog's bottom padding.
        val actionParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dp(50f)).apply {
            topMargin = DimenUtil.dp(20f)
            bottomMargin = DimenUtil.dp(30f)
            leftMargin = ResourceUtil.getDimen(R.dimen.common_dialog_margin_left).toInt()
            rightMargin = ResourceUtil.getDimen(R.dimen.common_dialog_margin_right).toInt()
        }
        actionRow.addView(actionLayout, actionParams)
    }
}
