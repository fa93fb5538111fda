/*
 * Lays out a single-line entry row in a ConstraintLayout. A voice icon is pinned at the start, a
 * horizontal row of camera, picker and cancel icons at the end, and a hint text fills the gap
 * between them. Cancel and camera take turns in the end row, swapped by setCancelIconVisible. The
 * constructor sets no drawables or hint color, so onThemeChanged must run before any icon shows an
 * image.
 */
package com.alrivik.chat_native.input.brarelor.component.singleline

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alrivik.chat_native.input.brarelor.view.AiIconLayout
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

class SingleLineLayout(context: Context) : ConstraintLayout(context) {

    val ivCamera = AiIconLayout(context).apply { id = generateViewId() }
    val ivPick = AiIconLayout(context).apply { id = generateViewId() }
    val ivVoice = AiIconLayout(context).apply { id = generateViewId() }
    val ivCancel = AiIconLayout(context).apply { id = generateViewId() }
    val tvHint = TextView(context).apply {
        id = generateViewId()
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
    }

    /**
     * Side of the square icon slots: 40dp converted to pixels and truncated to an int.
     */
    val layoutSize = ResourceUtil.convertDipToPixels(40f).toInt()

    var onCancelIconShow: (() -> Unit)? = null

    init {
        val layout = LinearLayout(context).apply {
            id = generateViewId()
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.END or Gravity.CENTER_VERTICAL
        }
        // This row wraps its icons and sits against the end, 8dp in from the edge.
        with(LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.MATCH_PARENT
        )) {
            bottomToBottom = LayoutParams.PARENT_ID
            endToEnd = LayoutParams.PARENT_ID
            topToTop = LayoutParams.PARENT_ID
            setMargins(0, 0, DimenUtil.dpToPx(8f), 0)
            addView(layout, this)
        }
        // Pinning top and bottom to the parent centers the voice icon vertically, 8dp in from the
        // start edge.
        with(LayoutParams(
            layoutSize,
            layoutSize,
        )) {
            topToTop = LayoutParams.PARENT_ID
            startToStart = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
            marginStart = DimenUtil.dpToPx(8f)
            addView(ivVoice, this)
        }
        // Computed the same way as layoutSize, so the camera slot is also 40dp square.
        val cameraSize = ResourceUtil.convertDipToPixels(40f).toInt()
        with(LinearLayout.LayoutParams(
            cameraSize,
            cameraSize,
        )) {
            gravity = Gravity.CENTER_VERTICAL
            layout.addView(ivCamera, this)
        }
        with(LinearLayout.LayoutParams(
            layoutSize,
            layoutSize
        )) {
            gravity = Gravity.CENTER_VERTICAL
            layout.addView(ivPick, this)
        }
        with(LinearLayout.LayoutParams(
            layoutSize,
            layoutSize
        )) {
            gravity = Gravity.CENTER_VERTICAL
            // Cancel starts GONE, so the first setCancelIconVisible(true) counts as a change and
            // fires onCancelIconShow.
            ivCancel.visibility = View.GONE
            layout.addView(ivCancel, this)
        }
        with(LayoutParams(
            LayoutParams.MATCH_CONSTRAINT,
            LayoutParams.WRAP_CONTENT,
        )) {
            topToTop = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
            startToEnd = ivVoice.id
            endToStart = layout.id
            marginStart = DimenUtil.dpToPx(2f)
            marginEnd = DimenUtil.dpToPx(2f)
            constrainedWidth = true
            // Match-constraint width set to wrap, with constrainedWidth on, makes the hint as wide
            // as its text but never wider than the gap between the voice icon and the end row.
            matchConstraintDefaultWidth = LayoutParams.MATCH_CONSTRAINT_WRAP
            // A zero bias keeps a short hint against the voice icon instead of centering it.
            horizontalBias = 0f
            addView(tvHint, this)
        }
    }

    // Shows the cancel icon in place of the camera icon; notifies onCancelIconShow when it becomes visible.
    fun setCancelIconVisible(visible: Boolean) {
        // The state is read before it changes, so the callback fires only on a hidden-to-visible
        // change. Calling with true twice invokes it once, and calling with false never invokes
        // it.
        val cancelIconVisibilityStatus = ivCancel.visibility == View.VISIBLE
        if (visible) {
            if (!cancelIconVisibilityStatus) {
                onCancelIconShow?.invoke()
            }
        }
        ivCancel.visibility = if (visible) View.VISIBLE else View.GONE
        ivCamera.visibility = if (visible) View.GONE else View.VISIBLE
    }

    /**
     * Reapplies all four icon drawables and the hint text color, each looked up by name through
     * ResourceUtil.
     */
    fun onThemeChanged() {
        val cameraDrawable = ResourceUtil.getColoredDrawable("home_qrcode_scan_ai.png")
        ivCamera.setImageDrawable(cameraDrawable)
        val pickDrawable = ResourceUtil.getColoredDrawable("home_search_ai_picker.png")
        ivPick.setImageDrawable(pickDrawable)
        val voiceDrawable = ResourceUtil.getColoredDrawable("searchpage_voice_icon_ai.png")
        ivVoice.setImageDrawable(voiceDrawable)
        val cancelDrawable = ResourceUtil.getColoredDrawable("chat_native_editor_task_cancel.png")
        ivCancel.setImageDrawable(cancelDrawable)
        tvHint.setTextColor(ResourceUtil.getColor("Text_Grey3"))
    }


}
