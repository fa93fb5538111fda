package com.alrivik.chat_native.contentview.utils

import android.content.res.Resources

/** Sizes of the chat views. */
object UIUtils {

    /** [dp] density-independent pixels in px of the current screen, rounded. */
    @JvmStatic
    fun dpToPx(dp: Int): Int = Math.round(dp * Resources.getSystem().displayMetrics.density)
}
