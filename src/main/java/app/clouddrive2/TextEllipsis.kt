package app.clouddrive2

import android.graphics.Paint
import android.graphics.Typeface
import kotlin.math.max
import kotlin.math.min

object TextEllipsis {
    /**
     * 对文本进行多行省略，给定minimum的长度
     */
    fun ellipsize(
        text: String,
        maxWidth: Int = 0,
        minLength: Int = 7,
        textSize: Float = 14F,
        textStyle: Int = Typeface.NORMAL,
        fontFamily: String? = null,
        maxLines: Int = 1,
        prioritize: String? = null
    ): String {
        if (maxWidth == 0 || text.isEmpty() || (text.codePointCount(0, text.length) < minLength)) {
            return text
        }

        val prioritizeStart = prioritize?.let { text.indexOf(it) } ?: 0
        val paint = Paint().apply {
            this.textSize = textSize
            this.typeface = Typeface.create(fontFamily, textStyle)
        }

        val result: MutableList<String> = mutableListOf()
        var slicedLength = 0

        while (true) {
            val slice = if (slicedLength == 0) text else text.substringByCodePoints(slicedLength, text.codePointCount(0, text.length))
            val len = slice.codePointCount(0, slice.length)
            val measured = paint.measureText(slice)

            if (measured <= maxWidth) {
                result.add(slice)
                break
            } else {
                val hadQuote: Boolean
                var quoteStart = 0
                var quoteEnd = 0
                var tailSuffix = ""

                // 放不下时退回为只保留末尾 minLength 个字符的后缀
                fun fitWithTail(): Int {
                    val tailStart = len - minLength
                    tailSuffix = "..." + slice.substringByCodePoints(tailStart.coerceAtLeast(0), len)
                    return max(find(maxWidth, slice, tailStart, tailSuffix, paint), 0)
                }

                val str = if (result.size == maxLines - 1) {
                    var sliceTail = len - minLength
                    quoteStart = prioritizeStart - slicedLength
                    quoteEnd = quoteStart + (prioritize?.length ?: 0)
                    hadQuote = quoteStart > 0
                    var truncated = false
                    if (hadQuote && quoteEnd > sliceTail) {
                        sliceTail = min(quoteStart, sliceTail)
                        truncated = true
                    }

                    tailSuffix = "..." + slice.substringByCodePoints(sliceTail.coerceAtLeast(0), len)
                    var cutLen = find(maxWidth, slice, sliceTail, tailSuffix, paint)
                    
                    if (cutLen < 0) {
                        cutLen = fitWithTail()
                    } else if (hadQuote && cutLen < quoteEnd && !truncated) {
                        tailSuffix = "..." + slice.substringByCodePoints(quoteStart, quoteEnd) + tailSuffix
                        cutLen = find(maxWidth, slice, quoteStart, tailSuffix, paint)
                        if (cutLen < 0) {
                            cutLen = fitWithTail()
                        }
                    }
                    slice.substringByCodePoints(0, cutLen.coerceAtLeast(0)) + tailSuffix
                } else {
                    var cutLen = find(maxWidth, slice, len, tailSuffix, paint)
                    slice.substringByCodePoints(0, max(cutLen, 0)) + tailSuffix
                }

                slicedLength += str.codePointCount(0, str.length)
                result.add(str)
                if (result.size >= maxLines) {
                    break
                }
            }
        }
        return result.joinToString("\n")
    }

    /**
     * 二分查找前缀长度，使前缀加上 suffix 的宽度尽量接近 maxWidth
     */
    private fun find(maxWidth: Int, text: String, candidateLength: Int, suffix: String, paint: Paint): Int {
        var result = 0
        var low = 0
        var high = candidateLength
        while (low <= high) {
            result = (low + high) / 2
            val mixed = text.substringByCodePoints(0, result) + suffix
            val measured = paint.measureText(mixed)
            when {
                measured > maxWidth -> {
                    result -= 1
                    high = result
                }
                measured < maxWidth -> low = result + 1
                else -> break
            }
        }
        return result
    }

    private fun String.substringByCodePoints(start: Int, end: Int): String {
        val codeLen = codePointCount(0, length)
        val fromIndex = start.coerceIn(0, codeLen)
        val toIndex = end.coerceIn(fromIndex, codeLen)
        // If the range is effectively empty (e.g., start == codeLen), return empty string
        if (fromIndex == toIndex) return ""
        val fromOffset = offsetByCodePoints(0, fromIndex)
        val toOffset = offsetByCodePoints(0, toIndex)
        return substring(fromOffset, toOffset)
    }
}
