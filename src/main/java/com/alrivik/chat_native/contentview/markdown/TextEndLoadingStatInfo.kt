/*
 * Mutable record of cumulative show duration in milliseconds, show count and last show time,
 * compared and hashed by value over all three fields.
 */
package com.alrivik.chat_native.contentview.markdown

class TextEndLoaidngStatInfo(
    /**
     * 累计显示时长 单位是毫秒
     */
    var totalShowDuration: Long = 0L,

    /**
     * 累计显示次数
     */
    var totalShowCount: Int = 0,

    /**
     * 上次显示时间
     */
    var lastShowTime: Long = 0L,
) {
    override fun toString(): String {
        return "TextEndLoaidngStatInfo(totalShowDuration=$totalShowDuration, totalShowCount=$totalShowCount, lastShowTime=$lastShowTime)"
    }

    /**
     * Equal only when all three fields match; since they are var, the result can change after
     * mutation.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextEndLoaidngStatInfo) return false

        if (totalShowDuration != other.totalShowDuration) return false
        if (totalShowCount != other.totalShowCount) return false
        if (lastShowTime != other.lastShowTime) return false

        return true
    }

    /**
     * Combines the fields with the usual 31 multiplier; mutating an instance used as a hash key
     * changes its bucket.
     */
    override fun hashCode(): Int {
        var result = totalShowDuration.hashCode()
        result = 31 * result + totalShowCount
        result = 31 * result + lastShowTime.hashCode()
        return result
    }
}
