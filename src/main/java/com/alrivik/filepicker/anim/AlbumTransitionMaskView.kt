/*
 * Dark half-transparent overlay whose visibility and opacity follow the edit-mode, selection and
 * scroll callbacks it receives as a FilePickerView.
 */
package com.alrivik.filepicker.anim

import android.content.Context
import android.graphics.Color
import android.view.View
import com.alrivik.filepicker.FilePickerView

/**
 * 相册切换时的半透明蒙层
 */
class AlbumTransitionMaskView constructor(context: Context) : View(context), FilePickerView {
    init {
        setBackgroundColor(Color.parseColor("#222222"))
        alpha = 0.5f
        // 拦截点击, 不传给下层 View
        setOnClickListener { }
    }

    fun hide() {
        visibility = GONE
    }

    override fun onEditModeChanged(editMode: Boolean) {
        visibility = VISIBLE
        if (editMode) {
            alpha = 0f
        }
    }

    override fun setVisible(visible: Boolean) {
        visibility = if (visible) VISIBLE else GONE
    }

    override fun onSelectionChanged(needShow: Boolean, expanded: Boolean) {
        // Hides only when needShow equals expanded; otherwise the current visibility is left as it
        // is.
        if (needShow && expanded || !needShow && !expanded) {
            hide()
        }
    }

    override fun onScrollProgress(editMode: Boolean, progress: Float) {
        // Alpha stays within 0 to 0.5: progress 0.6 gives 0.3 in edit mode and 0.2 otherwise.
        alpha = if (editMode) progress / 2f else (1 - progress) / 2f
    }
}
