/*
 * Reports visibility changes of this list or any of its ancestors to an optional listener as one
 * flag, which is true only when the view that changed became VISIBLE.
 */
package com.norveza.platform.audio.view.caption

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class CaptionRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    var listener: ChangeListener? = null
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        listener?.change(visibility == View.VISIBLE)
    }

    interface ChangeListener {
        fun change(isVisible: Boolean)
    }
}
