/*
 * A two-option picker view with a left photo area and a right document area, each inflated from
 * one layout and passing taps to its own optional callback. setAiToolViewFileSelectData decides
 * which areas are shown, fills their icon and text, and then calls applyThemeColors.
 * applyThemeColors restyles only the visible areas, reloading icons from the stored data.
 * Callbacks may be set before or after the data, because each tap reads the current field.
 */
package com.alrivik.feature.searchpage.searchbar.translate

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import util.StringUtils2
import aitool.AiToolSelectData
import util.DimenUtil

class QkAiToolViewFileSelectView constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private val rootView: View
    private val leftLayout: LinearLayout
    private val leftIcon: ImageView
    private val leftTextView: TextView

    private val rightLayout: LinearLayout
    private val rightIcon: ImageView
    private val rightTextView: TextView

    private var photoClickListener: (() -> Unit)? = null
    private var docClickListener: (() -> Unit)? = null

    /**
     * Kept so applyThemeColors can reload icons later; it is null until the first
     * setAiToolViewFileSelectData call.
     */
    private var selectData: AiToolSelectData? = null

    init {
        rootView = LayoutInflater.from(context).inflate(R.layout.search_page_ai_tool_view_file_select, this, true)
        leftLayout = rootView.findViewById(R.id.left_layout)
        leftIcon = rootView.findViewById(R.id.left_icon)
        leftTextView = rootView.findViewById(R.id.left_textView)

        rightLayout = rootView.findViewById(R.id.right_layout)
        rightIcon = rootView.findViewById(R.id.right_icon)
        rightTextView = rootView.findViewById(R.id.right_textView)

        // The listener field is read at tap time, so a listener set after init still applies;
        // while it is null, taps do nothing.
        leftLayout.setOnClickListener {
            photoClickListener?.invoke()
        }

        rightLayout.setOnClickListener {
            docClickListener?.invoke()
        }
    }

    fun getOnPhotoClickListener(): (() -> Unit)? {
        return photoClickListener
    }

    fun setOnPhotoClickListener(listener: (() -> Unit)?) {
        photoClickListener = listener
    }

    fun getOnDocClickListener(): (() -> Unit)? {
        return docClickListener
    }

    fun setOnDocClickListener(listener: (() -> Unit)?) {
        docClickListener = listener
    }

    fun setAiToolViewFileSelectData(selectData: AiToolSelectData) {
        this.selectData = selectData
        // An area is shown only when both its text and its icon are non-blank; for example,
        // photoText "Photo" with a blank photoIcon hides the left area.
        if (StringUtils2.isNotBlank(selectData.photoText) && StringUtils2.isNotBlank(selectData.photoIcon)) {
            leftLayout.visibility = VISIBLE
            leftIcon.setImageDrawable(ResourceUtil.getIconDrawable(selectData.photoIcon))
            leftTextView.text = selectData.photoText
        } else {
            leftLayout.visibility = GONE
        }
        if (StringUtils2.isNotBlank(selectData.docText) && StringUtils2.isNotBlank(selectData.docIcon)) {
            rightLayout.visibility = VISIBLE
            rightIcon.setImageDrawable(ResourceUtil.getIconDrawable(selectData.docIcon))
            rightTextView.text = selectData.docText
        } else {
            rightLayout.visibility = GONE
        }
        // Styling runs after the visibility changes, so an area that has just been shown gets its
        // colors and rounded background here.
        applyThemeColors()
    }

    /**
     * Public so it can be run again; hidden areas are skipped and are styled only once a later
     * setAiToolViewFileSelectData call makes them visible.
     */
    fun applyThemeColors() {
        if (leftLayout.visibility == VISIBLE) {
            leftIcon.setImageDrawable(ResourceUtil.getIconDrawable(selectData?.photoIcon))
            leftIcon.setColorFilter(ResourceUtil.getColor("Icon_Black"))
            leftTextView.setTextColor(ResourceUtil.getColor("Text_Black"))
            // The same 14dp radius goes on all four corners, giving a fully rounded grey pill
            // behind the icon and text.
            val radius = DimenUtil.dpToPxI(14f)
            leftLayout.background = ResourceUtil.getRoundRectShapeDrawable(radius, radius, radius, radius, ResourceUtil.getColor("Button_Grey"))
        }
        if (rightLayout.visibility == VISIBLE) {
            rightIcon.setImageDrawable(ResourceUtil.getIconDrawable(selectData?.docIcon))
            rightIcon.setColorFilter(ResourceUtil.getColor("Icon_Black"))
            rightTextView.setTextColor(ResourceUtil.getColor("Text_Black"))
            val radius = DimenUtil.dpToPxI(14f)
            rightLayout.background = ResourceUtil.getRoundRectShapeDrawable(radius, radius, radius, radius, ResourceUtil.getColor("Button_Grey"))
        }
    }
}
