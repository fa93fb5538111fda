package com.alrivik.chat

import android.graphics.Rect

/**
 * Where the chat content sits in the window: the content area (its top is under the title bar)
 * and the padding kept under the content. The window sets them as it lays out.
 */
class ChatWindowLayout {
    private val contentRect = Rect()
    private val padding = Padding()

    fun contentRect(): Rect = contentRect

    fun padding(): Padding = padding

    class Padding {
        private var bottom = 0f

        fun bottom(): Float = bottom

        fun setBottom(bottom: Float) {
            this.bottom = bottom
        }
    }
}
