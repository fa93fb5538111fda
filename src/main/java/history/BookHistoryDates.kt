/*
 * Turns a history entry's insert time into a separate date-row model whose label is 今天, 昨天, a
 * weekday name within the past week, or otherwise the day's string form. applyDateLabel makes the
 * row with createModel, copies insertTime, converts it and the current instant to local days in
 * one zone, and hands both to buildRelativeLabel. dateFromMillis gives the same day conversion for
 * a single timestamp.
 */
package history

import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.novelsdk.kmp.history.model.LocalBookHistoryModel
import java.time.Clock
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import kotlinx.datetime.DateTimeArithmeticException
import time.LocalDay
import time.LocalDayBuilder
import time.RelativePeriod
import time.Timestamp
import time.Zone
import time.ZoneFactory

/**
 * 书籍历史记录时间工具类
 */
object BookHistoryDates {

    /**
     * Shared by every conversion here, so the insert day and today are taken in the same zone.
     */
    val zone: Zone = ZoneFactory.systemDefault()

    /**
     * 更新历史记录日期
     */
    fun applyDateLabel(model: LocalBookHistoryModel): LocalBookHistoryModel {
        // Read before apply, because inside apply the name insertTime refers to the new model's
        // field.
        val insertTimeMillis = model.insertTime

        // Returns a new model; the passed-in model is not changed here.
        return createModel().apply {
            insertTime = insertTimeMillis

            val insertDay =
                LocalDayBuilder.at(Timestamp.fromEpochMillis(insertTime), zone).date
            val todayDay =
                LocalDayBuilder.at(
                    Timestamp.fromEpochMillis(Timestamp(Clock.systemUTC().instant()).toEpochMillis()),
                    zone
                ).date
            dateLabel = buildRelativeLabel(insertDay, todayDay)
        }
    }

    private fun buildRelativeLabel(insertDay: LocalDay, todayDay: LocalDay): String {
        // 计算两个日期之间相差的月数和剩余天数
        val todayDate: LocalDate = todayDay.javaDate
        val insertDate: LocalDate = insertDay.javaDate
        // Both values are signed: an insert time 3 days before today gives months 0 and days -3,
        // and one 40 days back gives months -1.
        val months = todayDate.until(insertDate, ChronoUnit.MONTHS)
        val days = todayDate.plusMonths(months).until(insertDate, ChronoUnit.DAYS)
        if (months > Int.MAX_VALUE || months < Int.MIN_VALUE) {
            throw DateTimeArithmeticException(
                "The number of months between $todayDay and $insertDay does not fit in an Int"
            )
        }
        val period = RelativePeriod(months.toInt(), days.toInt())

        return when {
            // The two tests together are true exactly when totalMonths is nonzero, so any entry a
            // month or more away shows the plain date.
            period.totalMonths / 12 != 0 || period.totalMonths % 12 != 0 -> {
                insertDay.toString()
            }

            period.days == 0 -> {
                "今天"
            }

            period.days == -1 -> {
                "昨天"
            }

            // Covers 2 to 6 days back; the label names the insert day's weekday, not today's.
            period.days < 0 && period.days >= -6 -> {
                when (insertDay.dayOfWeek) {
                    DayOfWeek.MONDAY -> "星期一"
                    DayOfWeek.TUESDAY -> "星期二"
                    DayOfWeek.WEDNESDAY -> "星期三"
                    DayOfWeek.THURSDAY -> "星期四"
                    DayOfWeek.FRIDAY -> "星期五"
                    DayOfWeek.SATURDAY -> "星期六"
                    DayOfWeek.SUNDAY -> "星期日"
                    else -> ""
                }
            }

            else -> {
                // Reached for positive days, meaning an insert time after today, and for gaps of 7
                // or more days within the same month.
                insertDay.toString()
            }
        }
    }

    /**
     * 创建历史记录模型
     */
    fun createModel(): LocalBookHistoryModel {
        // The item type marks this model as a date row.
        return LocalBookHistoryModel.create().apply {
            itemType = "history_date"
        }
    }

    /**
     * 将时间戳转换为 LocalDay 类型
     */
    fun dateFromMillis(millis: Long?): LocalDay {
        // A null time falls back to the current time from Clock2, so the result is today.
        val safeMillis = millis ?: Clock2.instance().currentTimeMillis()
        return LocalDayBuilder.at(Timestamp.fromEpochMillis(safeMillis), zone).date
    }
}
