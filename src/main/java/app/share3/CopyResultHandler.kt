/*
 * Handles the result of a reflux callback. Success is ignored. A failure with a non-empty error
 * code builds a message from the ErrorHandler prefix plus that code, copies it to the clipboard
 * and shows it in a BlankShareDialog. The dialog is built as rows, in this order: a title, a
 * fixed-height spacer, a rounded grey box holding the message, and then a confirm button. It is
 * shown only after all rows are added.
 */
package app.share3

import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.clipboard.ClipboardHelper
import app.error.ErrorHandler
import appcontext.AppContextHolder
import app.share2.RefluxCallback
import util.StringUtils2
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

class CopyResultHandler : RefluxCallback {
    override fun onSuccess(result: String?, taskID: String?) {}
    override fun onFailure(errCode: String?, taskID: String?) {
        // When isNotEmpty rejects the code, nothing is copied and no dialog is shown.
        if(StringUtils2.isNotEmpty(errCode)) {
            // The prefix and code are joined directly. For example, prefix "E-" and code "42" give
            // "E-42", and that one string is both copied and displayed.
            val errorContent  = ErrorHandler.getInstance().prefix+errCode
            ClipboardHelper.getInstance().setText(errorContent)
            val context = AppContextHolder.getContext()
            val dialog = BlankShareDialog(context)
            val padding = DimenUtil.dpToPx(16f)
            val marginH = DimenUtil.dpToPx(30f)

            // 设置标题
            val title = ResourceUtil.getString(R.string.text_token_copy_clipboard)
            dialog.addNewRow().addTitle(title, 18)

            // 设置高度空白行
            dialog.addNewRow(Gravity.CENTER_VERTICAL, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(20f)))

            val layout = LinearLayout(context)
            val messageTextView = TextView(context).apply {
                text = errorContent
                // The 14dp size is converted to pixels and set with COMPLEX_UNIT_PX, so it does
                // not follow the system font-scale setting.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14f).toFloat())
                setTextColor(ResourceUtil.getColorByName("text_grey2"))
                setPadding(padding, padding, padding, padding)
            }
            layout.addView(messageTextView)
            // The 30dp side margins inset the grey box from the dialog edges. The 16dp padding on
            // the text keeps it clear of the 12dp rounded corners.
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.leftMargin = marginH
            layoutParams.rightMargin = marginH
            val radius = DimenUtil.dpToPx(12f)
            val background = ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius,
                ResourceUtil.getColorByName("onpage_bg_grey"))
            layout.background = background

            dialog.addNewRow().addView(layout, layoutParams)
            // 设置确认按钮
            dialog.addYesButton("\u77e5\u9053\u4e86")
            dialog.show()
        }
    }
}
