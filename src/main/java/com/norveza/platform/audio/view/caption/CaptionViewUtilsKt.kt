/*
 * Small view helpers: a dp-to-pixel conversion, a visibility setter that reports whether it
 * changed anything, and a lazy delegate without locking.
 */
@file:JvmName("CaptionViewUtilsKt")

package com.norveza.platform.audio.view.caption

import android.content.Context
import android.util.TypedValue
import android.view.View
import kotlin.LazyThreadSafetyMode

/**
 * The float result is truncated toward zero; e.g. 89dp at density 2.75 is 244.75, which becomes
 * 244.
 */
fun dpToPx(dp: Int, context: Context): Int {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(),
        context.resources.displayMetrics
    ).toInt()
}

/**
 * Returns true only when the visibility was changed; a null receiver or an unchanged value returns
 * false.
 */
fun View?.setVisibilityIfChanged(visibility: Int): Boolean {
    val v = this
    if (v != null) {
        if (v.visibility == visibility) {
            return false
        }

        v.visibility = visibility
        return true
    }

    return false
}

/**
 * Uses LazyThreadSafetyMode.NONE, so the value must be first read from one thread only.
 */
fun <T> lazyNoSync(initializer: () -> T): Lazy<T> =
    lazy(LazyThreadSafetyMode.NONE, initializer)
