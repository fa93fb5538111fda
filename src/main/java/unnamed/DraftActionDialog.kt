/*
 * Builds the sheet in code and keeps one nullable callback per row. The row lambdas read those
 * fields only when a row is tapped, so the setters may be called before or after show(). A row
 * whose listener was never set just closes the sheet. A row tap closes through dismiss(), which
 * does not fire the cancel listener, so the cancel callback runs once per close, not twice.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

/**
 * Bottom action sheet of a draft image card: preview, delete, cancel. Each row closes the sheet
 * and then runs its listener; closing the sheet any other way runs the cancel listener.
 */
class DraftActionDialog(context: Context) : Dialog(context) {

    private var previewListener: (() -> Unit)? = null
    private var deleteListener: (() -> Unit)? = null
    private var cancelListener: (() -> Unit)? = null

    init {
        // requestWindowFeature has to run before setContentView; Android throws if the title
        // feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        content.setBackgroundColor(ResourceUtil.getColor("OnPage_Bg_White"))
        content.addView(createItem("预览", ResourceUtil.getColor("Text_Black")) { previewListener?.invoke() })
        content.addView(createItem("删除", Color.RED) { deleteListener?.invoke() })
        content.addView(createItem("取消", ResourceUtil.getColor("Text_Black")) { cancelListener?.invoke() })
        setContentView(content)
        window?.let {
            // A transparent window background lets only the content's own fill show, and bottom
            // gravity with full width and wrapped height pins the three rows to the screen's
            // bottom edge.
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        setOnCancelListener { cancelListener?.invoke() }
    }

    fun setPreviewListener(listener: () -> Unit) {
        previewListener = listener
    }

    fun setDeleteListener(listener: () -> Unit) {
        deleteListener = listener
    }

    fun setCancelListener(listener: () -> Unit) {
        cancelListener = listener
    }

    private fun createItem(text: String, color: Int, action: () -> Unit): TextView {
        val item = TextView(context)
        item.text = text
        item.gravity = Gravity.CENTER
        item.setTextColor(color)
        item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        item.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(56f))
        item.setOnClickListener {
            dismiss()
            action()
        }
        return item
    }
}
