/*
 * toPinyinInitials turns text into a lowercase key of pinyin initials through PinyinConverter and
 * PinyinDict, then hands it to padDigits so digit runs have a fixed width. Each stage falls back
 * to its own input when it throws.
 */
package text.pinyin

import dict.PinyinDict
import java.util.Locale
import java.util.regex.Pattern

/**
 * 拼音首字母 key 工具。
 */
object PinyinKeyUtil {

    private val DIGITS: Pattern = Pattern.compile("\\d+")

    /** 定长化：连续数字串不足 [length] 位时左侧补 0，多于则原样。*/
    @JvmStatic
    fun padDigits(key: String, length: Int): String {
        val sb = StringBuilder()
        val m = DIGITS.matcher(key)
        var last = 0
        while (m.find()) {
            val num = m.group()
            val padded = if (num.length < length) {
                // Example with length 4: "a7b123" becomes "a0007b0123", while "12345" is kept as
                // is.
                String.format("%0${length}d", num.toLong())
            } else {
                num
            }
            // Copies the non-digit text between the previous match and this one, then the padded
            // number.
            sb.append(key, last, m.start()).append(padded)
            last = m.end()
        }
        // Appends the tail after the last digit run; with no digits, the whole key is returned
        // unchanged.
        sb.append(key.substring(last))
        return sb.toString()
    }

    /**
     * 生成「拼音首字母」key：
     * - 去掉首尾空白，超过 100 字时截取前 100 字；
     * - 经 [PinyinConverter.normalize] 转换后转为小写；
     * - 汉字与「〇」取拼音首字母，其余字符原样保留；取拼音失败时沿用转换后的字符串；
     * - 数字定长（前补 0 至 4 位）。
     */
    @JvmStatic
    fun toPinyinInitials(src: String?): String? {
        // The trim predicate drops every char up to and including a space, so control characters
        // count as blank.
        if (src == null || src.trim { it <= ' ' }.isEmpty()) {
            return null
        }
        val t = src.trim { it <= ' ' }
        val s = if (t.length > 100) t.substring(0, 100) else t
        val converted = PinyinConverter.normalize(s).lowercase(Locale.getDefault())
        // A failure on any character discards the whole partial result, and the key falls back to
        // the full converted string.
        val initials = runCatching {
            val sb = StringBuilder()
            var i = 0
            while (i < converted.length) {
                val c = converted[i]
                when {
                    (c in '\u4E00'..'\u9FA5' && PinyinDict.getPinyinCount(c) > 0) || '\u3007' == c ->
                        sb.append(PinyinDict.getPinyin(c)!!.first().lowercaseChar())
                    else -> sb.append(c)
                }
                i++
            }
            sb.toString()
        }.getOrDefault(converted)
        return try {
            padDigits(initials, 4)
        } catch (e: Exception) {
            initials
        }
    }

}
