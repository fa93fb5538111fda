/*
 * Restricts input to Han characters from U+4E00 through U+9FFF: an insertion containing any other
 * character is dropped whole, and other edits pass unchanged.
 */
package com.alrivik.feature.clouddrive.newshare

import android.text.InputFilter
import android.text.Spanned

class HanCharInputFilter internal constructor(private val providerInfo: CustomPasswordDialog) : InputFilter {
    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
        for (i in start until end) {
            // 只接受 CJK 统一汉字区间内的字符
            if (source!![i] !in '\u4E00'..<'\uA000') {
                // Rejects the whole chunk, so pasting "ab中" inserts nothing.
                return ""
            }
        }
        // Null keeps the edit as typed; deletions have an empty source range and always reach
        // here.
        return null
    }

}
