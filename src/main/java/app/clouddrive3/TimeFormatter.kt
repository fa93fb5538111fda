package app.clouddrive3

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeFormatter {
    /**
     * @param updateTime Mốc thời gian cần định dạng (Epoch Time tính bằng mili giây)
     * @param currentTime Thời gian hiện tại (nếu null sẽ lấy thời điểm hiện tại của máy)
     */
    fun formatRelativeTime(updateTime: Long?, currentTime: Long? = null): String {
        if (updateTime == null  || updateTime < 0) return ""
        if (updateTime.toInt() == 0) return "刚刚"

        val now = currentTime ?: System.currentTimeMillis()
        if (now < updateTime) return "刚刚"

        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val fileCalendarDate = dateFormat.format(Date(updateTime))
        val currentCalendarDate = dateFormat.format(Date(now))

        // 1. NẾU CÙNG MỘT NGÀY
        if (fileCalendarDate == currentCalendarDate) {
            val diffMinutes = (now - updateTime) / 60000
            if (diffMinutes < 1) return "刚刚"
            return if (diffMinutes < 60) return "$diffMinutes" else "${diffMinutes / 60}"
        }

        // 2. NẾU KHÁC NGÀY
        val dFile = dateFormat.parse(fileCalendarDate)
        val dNow = dateFormat.parse(currentCalendarDate)

        if (dFile != null && dNow != null) {
            val diffDays = (dNow.time - dFile.time) / (24 * 60 * 60 * 1000)

            return when {
                // Ngày hôm qua
                diffDays == 1L ->
                    "" + SimpleDateFormat("", Locale.getDefault()).format(Date(updateTime))
                // Cùng năm nay
                SimpleDateFormat("yyyy", Locale.getDefault()).format(Date(updateTime)) ==
                        SimpleDateFormat("yyyy", Locale.getDefault()).format(Date(now)) ->
                    SimpleDateFormat("", Locale.getDefault()).format(Date(updateTime))
                // Khác năm
                else ->
                    SimpleDateFormat("", Locale.getDefault()).format(Date(updateTime))
            }
        }

        val diffMinutes = (now - updateTime) / 60000
        if (diffMinutes < 1) return "刚刚"
        return if (diffMinutes < 60) return "$diffMinutes" else "${diffMinutes / 60}"
    }
}
