package app.clouddrive3

import android.graphics.Paint
import android.graphics.Typeface

object TextEllipsizer {
    private fun findFitLength(
        maxWidth: Int,
        str: String,
        i: Int,
        ellipsis: String?,
        paint: Paint
    ): Int {
        var middleIndex = 0
        var low = 0
        var high = i
        while (low <= high) {
            middleIndex = (low + high) / 2
            val width = paint.measureText(str.substringUnicode(0, middleIndex) + ellipsis)
            if (width > maxWidth) {
                middleIndex--
                high = middleIndex
            } else if (width < maxWidth) {
                low = middleIndex + 1
            } else {
                break
            }
        }
        return middleIndex
    }

    fun ellipsize(
        text: String,
        maxWidth: Int = 0,
        maxChars : Int = 7,
        textSize: Float = 14f,
        style: Int = Typeface.NORMAL,
        family: String? = null,
        maxLines: Int = 1,
        anchor: String? = null
    ): String {
        val ellipsis = "..."

        if (maxWidth == 0 || text.isEmpty() || text.codePointCount(0, text.length) < maxChars) return text
        var remainingText = text
        var startIndex = 0 // Cắt từ index này

        val focusStart = if (anchor != null) text.indexOf(anchor) else 0

        val paint = Paint().also {
            it.textSize = textSize
            it.typeface = Typeface.create(family, style)
        }

        val lines = mutableListOf<String>()

        while (true) {
            if (startIndex != 0) {
                remainingText = text.substringUnicode(startIndex, text.codePointCount(0, text.length))
            }
            if (paint.measureText(remainingText) <= maxWidth) {
                lines.add(remainingText)
                break
            }

            val lineLength = remainingText.codePointCount(0, remainingText.length)

            var line = ""
            var returnFinal = false
            if (lines.size == maxLines - 1) {

                var limit = lineLength - maxChars
                val relativeStart = focusStart - startIndex
                val relativeEnd = relativeStart + (anchor?.length ?: 0)

                val isFront =
                    relativeStart > 0

                var isGetReduce = false
                if (relativeStart > 0 && relativeEnd > limit) {
                    isGetReduce = true
                    limit = minOf(relativeStart, limit)
                }

                // Keeps the last maxChars code points after the ellipsis
                fun fitTailEllipsis(): Int {
                    val tailStart = lineLength - maxChars
                    val tail = "$ellipsis${
                        remainingText.substringUnicode(
                            tailStart.coerceAtLeast(0),
                            lineLength
                        )
                    }"
                    line = tail
                    return maxOf(findFitLength(maxWidth, remainingText, tailStart, line, paint), 0)
                }

                line = "$ellipsis${remainingText.substringUnicode(limit.coerceAtLeast(0), lineLength)}"
                var headLength = findFitLength(maxWidth, remainingText, limit, line, paint)

                if (headLength < 0) {
                    headLength = fitTailEllipsis()
                } else if (isFront && headLength < relativeEnd && !isGetReduce) {
                    line = "$ellipsis${remainingText.substringUnicode(relativeStart, relativeEnd)}$line"
                    headLength = findFitLength(maxWidth, remainingText, relativeStart, line, paint)
                    if (headLength < 0) headLength = fitTailEllipsis()
                }

                val head = remainingText.substringUnicode(0, headLength.coerceAtLeast(0))
                line = "$head$line"

                returnFinal = true
            } else {
                val i = findFitLength(maxWidth, remainingText, lineLength, line, paint)
                line = "${remainingText.substringUnicode(0, maxOf(i, 0))}$line"
            }

            startIndex += line.codePointCount(0, line.length)
            lines.add(line)
            if (returnFinal) break
            if (lines.size >= maxLines) break

        }
        return lines.joinToString("\n")
    }

    private fun String.substringUnicode(start: Int, end: Int): String {
        if (isEmpty()) return ""
        val len = codePointCount(0, length)
        val s = start.coerceIn(0, len)
        val e = end.coerceIn(s, len)
        if (s == e) return ""
        val startStrIdx = offsetByCodePoints(0, s)
        val endStrIdx = offsetByCodePoints(0, e)
        return substring(startStrIdx, endStrIdx)
    }
}
