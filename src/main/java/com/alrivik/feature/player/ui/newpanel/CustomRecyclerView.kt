package com.alrivik.feature.player.ui.newpanel

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * The list of the player's panels (privilege panel, step panel). Inside a panel that closes on a
 * drag, a touch on a list whose content can scroll is kept by the list rather than the panel.
 */
open class CustomRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RecyclerView(context, attrs, defStyleAttr) {

    override fun onInterceptTouchEvent(e: android.view.MotionEvent): Boolean {
        if (e.actionMasked == android.view.MotionEvent.ACTION_DOWN) {
            parent?.requestDisallowInterceptTouchEvent(canScrollVertically(-1) || canScrollVertically(1))
        }
        return super.onInterceptTouchEvent(e)
    }
}
