package app.clouddrive2

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeFormatter {
    /// 返回相对时间文字
    fun formatRelativeTime(time: Long?, nowTime: Long? = null): String {
        if (time == null || time < 0) return ""
        if (time.toInt() == 0) return "刚刚"

        val currentTime = nowTime ?: System.currentTimeMillis()
        if (currentTime < time) return "刚刚"  // 当前时间小于目标时间，直接返回

        // 通过日期判断
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val datePicked = dateFormat.format(Date(time))
        val currentDate = dateFormat.format(Date(currentTime))

        if (datePicked == currentDate) {
            val diffTotalMinutes = (currentTime - time) / 60000
            return when {
                diffTotalMinutes < 1 -> "刚刚"
                diffTotalMinutes < 60 -> "${diffTotalMinutes}"
                else -> "${diffTotalMinutes / 60}"
            }
        } else {
            // 判断是否跨年和跨几天
            val pickedDate = dateFormat.parse(datePicked)
            val currentDateObj = dateFormat.parse(currentDate)

            if (pickedDate != null && currentDateObj != null) {
                val daysBetween = (currentDateObj.time - pickedDate.time) / (24 * 60 * 60 * 1000)

                when {
                    daysBetween == 1L -> {
                        // 昨天
                        val timeFormat = SimpleDateFormat("", Locale.getDefault())
                        return "" + timeFormat.format(Date(time))
                    }
                    // 今年
                    SimpleDateFormat("yyyy", Locale.getDefault()).format(Date(time)) ==
                            SimpleDateFormat("yyyy", Locale.getDefault()).format(Date(currentTime)) -> {
                        val dateFormat2 = SimpleDateFormat("", Locale.getDefault())
                        return dateFormat2.format(Date(time))
                    }
                    else -> {
                        // 跨年了
                        val dateFormat3 = SimpleDateFormat("", Locale.getDefault())
                        return dateFormat3.format(Date(time))
                    }
                }
            } else {
                // 兜底
                val diffTotalMinutes = (currentTime - time) / 60000
                return when {
                    diffTotalMinutes < 1 -> "刚刚"
                    diffTotalMinutes < 60 -> "${diffTotalMinutes}"
                    else -> "${diffTotalMinutes / 60}"
                }
            }
        }
    }
}
