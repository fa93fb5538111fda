/*
 * Builds a 44dp toolbar row for the compose editor inside one ConstraintLayout: a 1dp divider
 * along the top, an exit text button at the start and a confirm icon at the end. The toolbar
 * registers itself with the host editor, so text changes update the confirm button's enabled
 * state. Confirm submits the host's current text with a null second argument, and exit calls
 * host.exit(). The row is added only in apply, placed below the input view, and only when the
 * editor is an AiEditorView.
 */
package editor.compose

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import brarelor.ItemListEditor
import com.alrivik.ui.resource.ResourceUtil
import component.BaseComponent
import editorbase.AiEditorView
import editorbase.BaseEditorView
import util.DimenUtil

class ComposeToolbar(private val host: BaseEditorView) : BaseComponent(), ItemListEditor {

    /**
     * Every view gets a generated id because ConstraintLayout constraints and the topToBottom
     * anchor refer to views by id.
     */
    private val container: ConstraintLayout = ConstraintLayout(host.getAndroidContext()).apply {
        id = View.generateViewId()
    }
    private val confirmButton: ImageView = ImageView(host.getAndroidContext()).apply {
        id = View.generateViewId()
    }
    private val exitButton: TextView = TextView(host.getAndroidContext()).apply {
        id = View.generateViewId()
    }

    private val divider: View = View(host.getAndroidContext()).apply {
        id = View.generateViewId()
    }
    private val toolbarHeight = DimenUtil.dpToPx(44f)

    init {
        val dividerParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DimenUtil.dpToPx(1f)
        ).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        }
        container.addView(divider, dividerParams)
        confirmButton.setImageDrawable(
            ResourceUtil.getDrawable("compose_editor_ic_confirm.png")
        )
        // Sets the starting state before any text change arrives. With empty host text, the button
        // starts disabled at 0.2 alpha.
        updateConfirmEnabled()
        val confirmParams = ConstraintLayout.LayoutParams(
            DimenUtil.dpToPx(20f),
            DimenUtil.dpToPx(20f)
        ).apply {
            // Constraining both top and bottom to the parent centres the 20dp icon vertically in
            // the 44dp row.
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            marginEnd = DimenUtil.dpToPx(14f)
        }
        container.addView(confirmButton, confirmParams)

        exitButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        exitButton.text = "退出"
        val exitParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            marginStart = DimenUtil.dpToPx(14f)
        }
        container.addView(exitButton, exitParams)
        // Registers this toolbar with the host so that its listener callbacks, such as
        // onTextChanged, reach it.
        host.addListener(this)
        confirmButton.setOnClickListener {
            host.submit(host.getText(), null)
        }
        exitButton.setOnClickListener {
            host.exit()
        }

        // Applies the theme colours once at construction. Later theme changes arrive through the
        // override below.
        onThemeChanged()
    }

    override fun onTextChanged(text: String) {
        updateConfirmEnabled()
    }

    override fun apply() {
        if (getEditor() is AiEditorView) {
            val editor = getEditor() as AiEditorView
            val params = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                toolbarHeight
            ).apply {
                // Anchors the toolbar below the input view's root. If no ComposeInputView
                // component or root view is found, 0 is used as the target id.
                topToBottom = getComponent(ComposeInputView::class.java)?.getRootView()?.id ?: 0
            }
            editor.getRootLayout().addView(container, params)
        }
    }

    private fun updateConfirmEnabled() {
        // Empty text disables confirm. A disabled view does not react to taps, so submit is only
        // reached with non-empty text.
        val enabled = host.getText().isNotEmpty()
        confirmButton.isEnabled = enabled
        // For example, one typed character gives alpha 1. Clearing the text drops it to 0.2.
        confirmButton.alpha = if (confirmButton.isEnabled) 1f else 0.2f
    }

    override fun onThemeChanged() {
        super.onThemeChanged()
        divider.setBackgroundColor(ResourceUtil.getColor("drs_toolbar_split"))
        exitButton.setTextColor(ResourceUtil.getColor("drs_close_text"))
    }
}
