/*
 * Produces a middle-truncated form of a text that fits a width and a line limit, measuring every
 * candidate with StaticLayout and keeping results in a 100-entry LruCache. The full text is laid
 * out first and returned if it stays within maxLines. Otherwise a tail is picked by column count
 * and shrunk until "..." plus the tail fits. A binary search then finds the longest head that fits
 * in front of it. Any exception during measuring falls back to the original text.
 */
package app.clouddrive2

import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.LruCache

object TextEllipsizer {

    /**
     * Keyed only by cacheKey: a later call with the same key returns the stored result even if the
     * text, paint or width differ.
     */
    private val cache = LruCache<String, CharSequence>(100)

    /**
     * Shortens [originalText] to at most [maxLines] lines by replacing the middle with "...",
     * keeping a short tail of the text of [suffixLength] wide characters (twice as many columns).
     * Results are cached by [cacheKey].
     */
    fun ellipsize(
        originalText: CharSequence,
        cacheKey: String,
        paint: TextPaint,
        maxWidth: Int,
        maxLines: Int = 2,
        suffixLength: Int = 2
    ): CharSequence {
        var cachedText = cache.get(cacheKey)
        if (cachedText == null) {
            // A width of zero or less, empty text or no lines skips measuring and returns the text
            // unchanged, and that result is still cached.
            if (maxWidth > 0 && originalText.isNotEmpty() && maxLines > 0) {
                try {
                    val baseLayout = StaticLayout(originalText, paint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)
                    if (baseLayout.lineCount > maxLines) {
                        // Take a tail of about suffixLength * 2 columns; CJK characters count as two.
                        var prefixLength = 0
                        var tailLength = 0
                        for (i in originalText.length - 1 downTo 0) {
                            val c = originalText[i]
                            // The ranges are CJK unified ideographs and extension A, compatibility
                            // ideographs, halfwidth and fullwidth forms, hiragana, katakana and
                            // Hangul syllables.
                            val isCjk = c in '一'..'\u9fff' ||
                                    c in '㐀'..'\u4dbf' ||
                                    c in '豈'..'\ufaff' ||
                                    c in '＀'..'\uffef' ||
                                    c in '぀'..'ゟ' ||
                                    c in '゠'..'ヿ' ||
                                    c in '가'..'\ud7af'
                            tailLength += if (isCjk) 2 else 1
                            // Example: with suffixLength 2 and text ending "ab中文", 文 adds 2 and 中
                            // reaches 4, so prefixLength is the index of 中 and the tail is "中文";
                            // an all-Latin ending gives the last four characters.
                            if (tailLength >= suffixLength * 2) {
                                // Text shorter than that leaves prefixLength at 0, so the
                                // tail is the whole text.
                                prefixLength = i
                                break
                            }
                        }
                        var suffixTail = originalText.subSequence(prefixLength, originalText.length).toString()
                        // Shrink the tail until "..." plus the tail fits on its own.
                        while (suffixTail.isNotEmpty()) {
                            val testText = "..." + suffixTail
                            if (StaticLayout(testText, paint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false).lineCount <= maxLines) break
                            suffixTail = suffixTail.dropLast(1)
                        }
                        if (suffixTail.isEmpty()) {
                            // If not even one tail character fits, "..." alone is used when it
                            // fits, otherwise the empty string.
                            cachedText = if (StaticLayout("...", paint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false).lineCount <= maxLines) "..." else ""
                        } else {
                            // Binary search for the longest prefix that still fits.
                            var p2 = originalText.length - suffixTail.length
                            var p1 = 0
                            var ansP1 = 0
                            while (p1 <= p2) {
                                // Example: for a 40-character text with a 2-character tail, p2
                                // starts at 38, so mid tries 19 first and the range halves after
                                // each layout.
                                val mid = (p1 + p2) / 2
                                val testText = originalText.subSequence(0, mid).toString() + "..." + suffixTail
                                if (StaticLayout(testText, paint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false).lineCount <= maxLines) {
                                    ansP1 = mid
                                    p1 = mid + 1
                                } else {
                                    p2 = mid - 1
                                }
                            }
                            cachedText = originalText.subSequence(0, ansP1).toString() + "..." + suffixTail
                        }
                    } else {
                        cachedText = originalText
                    }
                } catch (e: Exception) {
                    // Any layout failure returns the untruncated text, and that result is cached
                    // too.
                    cachedText = originalText
                }
            } else {
                cachedText = originalText
            }
            cache.put(cacheKey, cachedText!!)
        }
        return cachedText!!
    }
}
