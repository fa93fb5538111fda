package com.alrivik.chat_native.contentview

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * The chat list as a movable window: ChatContentView locks its scrolling while the content is
 * moved (TranslationAnimator), shifts it while it is dragged, and resets both.
 * The list is read through [listProvider] because it is created after the view model.
 */
class ChatContentWindow(private val listProvider: () -> RecyclerView?) : RecyclerView.SimpleOnItemTouchListener() {

    private var scrollLocked = false

    private var attachedList: RecyclerView? = null

    /** While locked, moves on the list are taken here, so the list does not scroll; taps still pass. */
    fun setScrollLocked(locked: Boolean) {
        scrollLocked = locked
        val list = listProvider() ?: return
        if (attachedList !== list) {
            attachedList?.removeOnItemTouchListener(this)
            list.addOnItemTouchListener(this)
            attachedList = list
        }
        if (locked) {
            list.stopScroll()
        }
    }

    /** The horizontal drag offset of the list, in pixels. */
    fun setOffset(offset: Float) {
        listProvider()?.translationX = offset
    }

    /** Back to an unlocked list at its place. */
    fun resetState() {
        setScrollLocked(false)
        setOffset(0f)
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean =
        scrollLocked && e.actionMasked == MotionEvent.ACTION_MOVE
}
