/*
 * An AppCompatEditText that lets the normal scroll handling in super run, then passes each new
 * horizontal and vertical scroll offset to the callback given at construction; the old offsets are
 * not passed on.
 */
package com.alrivik.feature.aichat.view

import android.content.Context
import androidx.appcompat.widget.AppCompatEditText

class CustomEditText(
    context: Context,
    onScrollChange: ((Int, Int) -> Unit)
) : AppCompatEditText(context) {
    val onScrollChange: ((Int, Int) -> Unit) = onScrollChange

    override fun onScrollChanged(
        horizontal: Int,
        vertical: Int,
        oldHorizontal: Int,
        oldVertical: Int
    ) {
        super.onScrollChanged(horizontal, vertical, oldHorizontal, oldVertical)
        onScrollChange(horizontal, vertical)
    }
}
