/*
 * Turns timestamps, second counts, minute counts and byte sizes into display strings. Relative
 * times read a clock and a date formatter that are each created on first use and then shared by
 * every call. File sizes are divided by a 1024-based unit, and formatDecimal can trim the digits
 * of the result.
 */
@file:JvmName("FormatUtilsKt")

package app.helper

import app.bridge4.DateFormatter
import com.bririlin.kmp.base.utils.Clock
import com.bririlin.kmp.base.utils.Clock2
import kotlin.math.floor
import kotlin.math.min

private fun newFormatter(): DateFormatter = DateFormatter()
private fun newClock(): Clock = Clock2.getDefault()
private val clock: Clock by lazy { newClock() }
private val formatter: DateFormatter by lazy { newFormatter() }

/**
 * 格式化日期时间
 */
private fun formatDate(pattern: String, time: Long): String {
  return formatter.format(pattern, time)
}

fun formatRelativeTime(time: Long?, now: Long? = null): String {
  if (time == null || time < 0) return ""
  if (time.toInt() == 0) return "刚刚"
  // A supplied now replaces the clock reading, so the result can be computed against a fixed
  // instant.
  val s: Long = if (now != null) {
    now
  } else clock.currentTimeMillis()
  // These are the millisecond lengths of a minute, an hour and a day; the day value, 86,400,000,
  // still fits in an Int.
  val m = 1000 * 60
  val h = m * 60
  val d = h * 24
  val diff = s - time
  // Times later than now yield an empty string.
  if (diff < 0) return ""

  // Spans are checked from the largest down: a 90-minute diff (5,400,000 ms) gives "1小时前", 2 days
  // give "MM-dd", and 365 days or more give the full date.
  return when {
    diff / d >= 365 -> {
      formatDate("yyyy-MM-dd", time)
    }
    diff / d >= 1 -> {
      formatDate("MM-dd", time)
    }
    diff / h >= 1 -> "${diff / h}小时前"
    diff / m >= 1 -> "${diff / m}分钟前"
    else -> "刚刚"
  }
}

fun formatDuration(seconds: Long?): String {
  if (seconds == null) return ""
  
  // For example, 3725 seconds is 1 hour, 2 minutes and 5 seconds, which gives "01:02:05".
  val hours = seconds / 3600
  val minutes = (seconds % 3600) / 60
  val secs = seconds % 60
  
  return "${padTwo(hours)}:${padTwo(minutes)}:${padTwo(secs)}"
}

/**
 * 按 60 进制格式化为时长，如 "03:20"、"01:02:30"
 */
fun formatMinutes(minutes: Int): String {
  val hours = minutes / 60
  val remainingMinutes = minutes % 60
  
  val formattedHours = if (hours >= 60) {
    val remainingHours = hours % 60
    if (remainingHours < 10) "0$remainingHours" else "$remainingHours"
  } else {
    if (hours < 10) "0$hours" else "$hours"
  }
  
  val formattedMinutes = if (remainingMinutes < 10) "0$remainingMinutes" else "$remainingMinutes"
  
  // Hour counts of 60 or more are split again by 60, so 3750 minutes gives 62 hours and prints as
  // "01:02:30"; zero hours print as "00" from formattedHours.
  return if (hours >= 60) {
    val extraHours = hours / 60
    val remainingHours = hours % 60
    val extraHoursStr = if (extraHours < 10) "0$extraHours:" else "$extraHours:"
    val remainingHoursStr = if (remainingHours < 10) "0$remainingHours" else "$remainingHours"
    "$extraHoursStr$remainingHoursStr:$formattedMinutes"
  } else if (hours > 0) {
    val hoursStr = if (hours < 10) "0$hours:" else "$hours:"
    "$hoursStr$formattedMinutes"
  } else {
    "$formattedHours:$formattedMinutes"
  }
}

/**
 * 格式化文件大小
 * @param size 文件大小（字节）
 * @param allowZero 为 true 时 0 显示为 "0B"，否则显示为未知大小
 * @param useFloatingPoint 为 true 时截短小数位数
 */
fun formatFileSize(size: Long?, allowZero: Boolean, useFloatingPoint: Boolean): String = when {
  // The zero check comes before the null check; with allowZero true, 0 falls through to "0B".
  size == 0L && !allowZero -> "未知大小"
  size == null -> "未知大小"
  size < 1024 -> "${size}B"
  else -> {
    val kb = 1024.0
    val mb = kb * 1024
    val gb = mb * 1024
    val tb = gb * 1024
    when {
      size < mb -> "${formatDecimal(size, kb, useFloatingPoint)}KB"
      size < gb -> "${formatDecimal(size, mb, useFloatingPoint)}MB"
      size < tb -> "${formatDecimal(size, gb, useFloatingPoint)}GB"
      else -> "${formatDecimal(size, tb, useFloatingPoint)}TB"
    }
  }
}

private fun formatDecimal(size: Long, unit: Double, useFloatingPoint: Boolean): String {
  if (!useFloatingPoint) return "${size/unit}"

  // With trimming, the code keeps three characters of the quotient's text, or four when the
  // integer part exceeds 999, then adds the next digit if it is not '0': 10.25 becomes "10.2",
  // 1.234 becomes "1.23", and "10.0" loses its trailing dot to become "10".
  val number = (size/unit).toString()
  val integerPart = floor(number.toDoubleOrNull() ?: 0.0).toInt()
  var limit = if (integerPart > 999) 4 else 3
  limit = min(limit, number.length)
  var result = number.substring(0, limit)
  val dotIndex = result.indexOf('.')

  if (dotIndex == result.length-1) {
    result = if (number.length > limit && number[limit] != '0') {
      result + number[limit] // add the first character after dot if not '0'
    } else {
      result.substring(0, result.length-1) // remove the dot
    }
  } else if (dotIndex > -1 && number.length > limit && number[limit] != '0') {
    result += number[limit] // add the next digit if not '0'
  }

  return result
}

private fun padTwo(value: Long): String = value.toString().padStart(2, '0')
