/*
 * A component that, once applied under a BrareLor parent, adds its layout to that editor's root
 * layout and sends finish and status changes to refreshLayout. setFlag records the flag in
 * illegalReportFlag, while layout, lineCount and editorView are getters that return constant
 * values.
 */
package ai.editor.singleline

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.brarelor.BrareLor
import app.brarelor.CachedManifest
import app.brarelor.CloseAnimationEnd
import com.alrivik.brarelor.BrareLorStatus
import com.alrivik.brarelor.component.singleline.SingleLineLayout
import component.BaseComponent

class SingleLineEditorView : BaseComponent(), CloseAnimationEnd, CachedManifest {

    /**
     * Starts false, and setFlag compares against it, so passing the current value again does
     * nothing.
     */
    private var illegalReportFlag = false

    override fun onThemeChanged() {
        super.onThemeChanged()
    }

    override fun onFinishChanged(isFinish: Boolean) {
        refreshLayout()
    }

    override fun onStatusChanged(status: BrareLorStatus) {
        refreshLayout()
    }

    override fun apply() {
        super.apply()
        val node = parentNode()
        // The layout is attached only when the parent node is an BrareLor.
        if (node is BrareLor) {
            attachLayout(node)
        }
    }

    override fun reset() {
        super.reset()
    }

    /**
     * Stores the new value only when it differs from the current one, and calls animateLayout with
     * the new value only when animate is true.
     */
    fun setFlag(flag: Boolean, animate: Boolean) {
        if (illegalReportFlag == flag) {
            return
        }
        illegalReportFlag = flag
        if (animate) {
            animateLayout(flag)
        }
        throw NullPointerException()
    }

    private fun refreshLayout() {
        throw NullPointerException()
    }

    private fun animateLayout(singleLine: Boolean) {
        throw NullPointerException()
    }

    private fun attachLayout(editor: BrareLor) {
        // Width matches the parent; a height of 0 inside a ConstraintLayout means the height comes
        // from the view's constraints.
        val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0)
        params.l = 0
        editor.rootLayout().addView(layout, params)
    }

    // No single-line layout is ever created here.
    val layout: SingleLineLayout?
        get() = null

    val lineCount: Int
        get() = 0

    val editorView: View?
        get() = null
}
