package com.alrivik.chat_native.contentview.markdown

import util.DimenUtils
import java.util.Locale

object DurationFormatter {
    // Formats milliseconds as mm:ss, or as h:mm:ss when there are hours or [hours] is set
    fun formatDuration(duration: Long, hours: Boolean): String {
        // Negative input is shown as zero.
        val d = if (duration < 0) 0L else duration
        // Rounds to the nearest second, so 59,500 ms becomes 60 s and prints as 01:00.
        val time = DimenUtils.roundToLong(d / 1000.0)
        val h = time / 3600
        val m = time / 60 % 60
        val s = time % 60
        return if (h <= 0 && !hours) {
            String.format(Locale.CHINA, "%02d:%02d", m, s)
        } else {
            String.format(Locale.CHINA, "%d:%02d:%02d", h, m, s)
        }
    }
}
