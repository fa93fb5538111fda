package mainfile

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import com.alrivik.chat_native.input.InputBarState
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.SearchFileItem
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem
import app.chat.report.ChatInputReporter

/**
 * The bar above the chat input that lists the files attached to the next message, one chip per
 * file. The chat layer feeds it the attached files, shows and hides it, and reads the files back
 * when it sends. Tapping a chip's close mark removes that file and tells the [Listener].
 */
class MainFileComponent(context: Context) {

    /** Hears when the user removed a file from the bar. */
    interface Listener {
        fun onFileRemoved(item: SearchFileItem, remaining: List<SearchFileItem>) {}
    }

    private val container = FrameLayout(context)
    private val chips = LinearLayout(context)
    private val files = ArrayList<SearchFileItem>()
    private var listener: Listener? = null
    private var host: Any? = null
    private var inputReport: ChatInputReporter? = null
    private var inputBarState: InputBarState = InputBarState.DEFAULT
    private var expanded = false

    val view: View get() = container

    init {
        val scroll = HorizontalScrollView(context)
        scroll.isHorizontalScrollBarEnabled = false
        chips.orientation = LinearLayout.HORIZONTAL
        chips.gravity = Gravity.CENTER_VERTICAL
        val padding = dp(8)
        chips.setPadding(padding, padding / 2, padding, padding / 2)
        scroll.addView(chips, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        container.addView(scroll, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        container.visibility = View.GONE
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /** The chat layer that holds this bar. */
    fun setHost(host: Any?) {
        this.host = host
    }

    fun setInputReport(report: ChatInputReporter?) {
        inputReport = report
    }

    /** Replaces the attached files with [items] and redraws the bar. */
    fun updateFiles(items: List<SearchFileItem>) {
        files.clear()
        files.addAll(items)
        render()
    }

    /** The attached files, in the order shown. */
    fun getFiles(): List<SearchFileItem> = ArrayList(files)

    fun getFileItems(): List<SearchFileItem> = getFiles()

    /** The attached files whose upload finished, or that were remote to begin with. */
    fun uploadedItems(): List<SearchFileItem> =
        files.filter { it.status == UploadItem.STATUS_SUCCESS || !it.isLocalFile || !it.fileId.isNullOrEmpty() }

    fun onInputBarStateChanged(state: InputBarState) {
        inputBarState = state
    }

    /** Shows the bar when [visible] and there are files; [expanded] shows every chip's full name. */
    fun show(visible: Boolean, animate: Boolean, expanded: Boolean) {
        this.expanded = expanded
        render()
        setShown(visible && files.isNotEmpty(), animate)
    }

    fun hide(animate: Boolean = false) {
        setShown(false, animate)
    }

    /** Shows or hides the bar; while the controls are being dragged it changes without animation. */
    fun showFileBar(show: Boolean, animate: Boolean, dragging: Boolean) {
        setShown(show && files.isNotEmpty(), animate && !dragging)
    }

    private fun setShown(shown: Boolean, animate: Boolean) {
        val target = if (shown) View.VISIBLE else View.GONE
        container.animate().cancel()
        if (container.visibility == target) {
            container.alpha = 1f
            return
        }
        if (animate && shown) {
            container.alpha = 0f
            container.visibility = View.VISIBLE
            container.animate().alpha(1f).setDuration(ANIM_MS).start()
        } else if (animate) {
            container.animate().alpha(0f).setDuration(ANIM_MS).withEndAction {
                container.visibility = View.GONE
                container.alpha = 1f
            }.start()
        } else {
            container.alpha = 1f
            container.visibility = target
        }
    }

    private fun render() {
        chips.removeAllViews()
        for (item in files) {
            chips.addView(createChip(item), LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, dp(32)
            ).apply { rightMargin = dp(6) })
        }
        if (files.isEmpty()) hide(false)
    }

    private fun createChip(item: SearchFileItem): View {
        val context = container.context
        val chip = LinearLayout(context)
        chip.orientation = LinearLayout.HORIZONTAL
        chip.gravity = Gravity.CENTER_VERTICAL
        chip.setPadding(dp(10), 0, dp(6), 0)
        chip.background = GradientDrawable().apply {
            setColor(0xFFF2F3F5.toInt())
            cornerRadius = dp(8).toFloat()
        }
        val name = TextView(context).apply {
            text = item.title?.takeIf { it.isNotEmpty() } ?: item.fileName.ifEmpty { item.path.substringAfterLast('/') }
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            setTextColor(0xFF222222.toInt())
            setSingleLine(true)
            ellipsize = TextUtils.TruncateAt.MIDDLE
            if (!expanded) maxWidth = dp(140)
        }
        val close = TextView(context).apply {
            text = "×"
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            setTextColor(Color.GRAY)
            setPadding(dp(6), 0, dp(2), 0)
            setOnClickListener { removeFile(item) }
        }
        chip.addView(name)
        chip.addView(close)
        return chip
    }

    private fun removeFile(item: SearchFileItem) {
        if (!files.remove(item)) return
        render()
        listener?.onFileRemoved(item, getFiles())
    }

    private fun dp(value: Int): Int =
        (value * container.context.resources.displayMetrics.density + 0.5f).toInt()

    companion object {
        private const val ANIM_MS = 200L
    }
}
