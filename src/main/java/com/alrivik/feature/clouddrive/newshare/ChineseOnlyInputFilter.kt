package com.alrivik.feature.clouddrive.newshare

import android.text.InputFilter
import android.text.Spanned

class ChineseOnlyInputFilter internal constructor(private val host: CustomPasswordDialog) : InputFilter {
    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // Returning "" drops the whole inserted chunk, so pasting "中a" inserts nothing. Deletions
        // have start == end and are always kept.
        for (i in start until end) {
            val c = source!![i]
            // Reject the whole input as soon as one char is outside the CJK unified ideographs block
            if (c !in '\u4e00'..'\u9fff') {
                return ""
            }
        }
        return null
    }
}
