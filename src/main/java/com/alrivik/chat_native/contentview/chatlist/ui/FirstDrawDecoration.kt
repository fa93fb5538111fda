/*
 * Records the time of the first draw pass of any RecyclerView using this decoration; the flag and
 * timestamp live in the companion object, so all instances share them until reset clears both.
 */
package com.alrivik.chat_native.contentview.chatlist.ui

import android.graphics.Canvas
import androidx.recyclerview.widget.RecyclerView

class FirstDrawDecoration : RecyclerView.ItemDecoration() {
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        // Only the first draw after a reset stores a time; later draws leave it unchanged.
        if (drawn) {
            return
        }
        firstDrawTime = System.currentTimeMillis()
        drawn = true
    }

    companion object {
        private var drawn = false
        internal var firstDrawTime: Long = 0

        fun reset() {
            drawn = false
            firstDrawTime = 0
        }

        fun getFirstDrawTime(): Long {
            return firstDrawTime
        }
    }
}
