package com.alrivik.chat_native.export

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.alrivik.ui.resource.ResourceUtil

/**
 * A bottom sheet of options (icon and text, for example "export as Word" / "export as PDF"):
 * clicking one runs its action with this dialog, which may then switch to its loading state
 * ([showLoading]) while the work runs and close when it is done. Cancelling the dialog runs the
 * action given to [setOnCancel].
 */
class ExportDialog() : DialogFragment() {

    /** One entry of the sheet. */
    open class Option(
        val icon: Drawable?,
        val text: String,
        val onClick: (ExportDialog) -> Unit,
    ) {
        companion object {
            @JvmStatic
            fun create(icon: Drawable?, text: String, onClick: (ExportDialog) -> Unit): Option = Option(icon, text, onClick)
        }
    }

    /** An entry of an export sheet. */
    class ExportOption(icon: Drawable?, text: String, onClick: (ExportDialog) -> Unit) : Option(icon, text, onClick) {
        companion object {
            @JvmStatic
            fun create(icon: Drawable?, text: String, onClick: (ExportDialog) -> Unit): ExportOption =
                ExportOption(icon, text, onClick)
        }
    }

    /**
     * What the sheet shows: its [title] (in the theme color named [titleColor]), the [options],
     * the text shown while loading, an optional [subtitle] under the title, whether it opens in
     * its loading state, and whether a tap outside cancels it.
     */
    open class Config(
        val title: String,
        val loadingText: String,
        val titleColor: String,
        val options: List<Option>,
        val subtitle: String?,
        val startLoading: Boolean,
        val cancelable: Boolean,
    )

    class ExportDialogConfig(
        title: String,
        loadingText: String,
        titleColor: String,
        options: List<Option>,
        subtitle: String?,
        startLoading: Boolean,
        cancelable: Boolean,
    ) : Config(title, loadingText, titleColor, options, subtitle, startLoading, cancelable)

    private var config: Config? = null
    private var onCancel: (() -> Unit)? = null
    private var loading = false
    private var optionsView: LinearLayout? = null
    private var loadingView: LinearLayout? = null

    constructor(config: Config) : this() {
        this.config = config
        this.loading = config.startLoading
        isCancelable = config.cancelable
    }

    fun setOnCancel(action: () -> Unit) {
        onCancel = action
    }

    /** Replaces the options by the loading text; the dialog can no longer be cancelled. */
    fun showLoading() {
        loading = true
        isCancelable = false
        applyLoading()
    }

    /** The same as [showLoading]. */
    fun showExporting() = showLoading()

    /** The work is done: the dialog closes. */
    fun closeAfterSuccess() {
        dismiss()
    }

    /** The same as [closeAfterSuccess]. */
    fun onExportSuccess() = closeAfterSuccess()

    override fun dismiss() {
        if (isAdded) {
            dismissAllowingStateLoss()
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onCancel?.invoke()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val config = config
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        if (config == null) {
            // Rebuilt by the system without its options: there is nothing to show.
            dismissAllowingStateLoss()
            return dialog
        }
        val density = context.resources.displayMetrics.density
        val padding = (20 * density).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            setBackgroundColor(ResourceUtil.getColor("Page_Bg_White"))
        }
        root.addView(TextView(context).apply {
            text = config.title
            setTextColor(ResourceUtil.getColor(config.titleColor))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            gravity = Gravity.CENTER
        })
        config.subtitle?.takeIf { it.isNotEmpty() }?.let { subtitle ->
            root.addView(TextView(context).apply {
                text = subtitle
                setTextColor(ResourceUtil.getColor("Text_Grey3"))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                gravity = Gravity.CENTER
            })
        }
        val options = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        for (option in config.options) {
            options.addView(LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding(0, padding / 2, 0, padding / 2)
                addView(ImageView(context).apply { setImageDrawable(option.icon) },
                    LinearLayout.LayoutParams((24 * density).toInt(), (24 * density).toInt()))
                addView(TextView(context).apply {
                    text = option.text
                    setTextColor(ResourceUtil.getColor("Text_Black"))
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                    setPadding(padding / 2, 0, 0, 0)
                })
                setOnClickListener { option.onClick(this@ExportDialog) }
            })
        }
        val loadingBox = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(0, padding, 0, padding)
            addView(ProgressBar(context))
            addView(TextView(context).apply {
                text = config.loadingText
                setTextColor(ResourceUtil.getColor("Text_Grey3"))
                gravity = Gravity.CENTER
            })
        }
        root.addView(options)
        root.addView(loadingBox)
        optionsView = options
        loadingView = loadingBox
        applyLoading()
        dialog.setContentView(root)
        dialog.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return dialog
    }

    private fun applyLoading() {
        optionsView?.visibility = if (loading) android.view.View.GONE else android.view.View.VISIBLE
        loadingView?.visibility = if (loading) android.view.View.VISIBLE else android.view.View.GONE
    }
}
