/*
 * Formats comment counts and timestamps as short Chinese display text. formatCount scales large
 * counts to units of 10000. formatRelativeTime chooses among just-now, minutes, hours, yesterday,
 * day-count and date forms by comparing a timestamp with a lazily created Clock. Date text comes
 * from one lazily created DateFormatter reached through getDateFormatter. Each method first asks
 * the static hook whether it handles that method's id and, if so, returns the hook's result
 * instead of running the default logic.
 */
package com.bririlin.kmp_ai_studio.comment.util;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp.base.utils.Clock;
import com.bririlin.kmp.base.utils.Clock2;

import kotlinx.datetime.LocalDate;
import app.bridge4.DateFormatter;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommentTimeFormatter {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Filled on the first getValue from timeSourceLazy$lambda$1, so the default clock is fetched
     * once and reused afterwards.
     */
    @NotNull
    private static final Lazy timeSourceLazy = LazyKt.lazy(CommentTimeFormatter::timeSourceLazy$lambda$1);

    /**
     * One DateFormatter, built on first use and shared by all the patterns that formatRelativeTime
     * formats.
     */
    @NotNull
    private static final Lazy formatterLazy = LazyKt.lazy(CommentTimeFormatter::formatterLazy$lambda$3);

    public static final Clock timeSourceLazy$lambda$1() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "9") ? (Clock) surgeon.surgeon$dispatch("9", new Object[0]) : Clock2.getDefault();
    }

    public static final DateFormatter formatterLazy$lambda$3() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "10") ? (DateFormatter) surgeon.surgeon$dispatch("10", new Object[0]) : new DateFormatter();
    }

    @NotNull
    public static final String formatCount(long count) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (String) surgeon.surgeon$dispatch("3", new Object[]{Long.valueOf(count)});
        }
        // Counts below 1 give an empty string and counts below 10000 give the plain number.
        // Otherwise the count is shown in tenths of 10000: 12345 becomes 1.2345, round(12.345)
        // gives 12, and the result is 1.2 followed by 万.
        double d = count;
        return d < 1.0 ? "" : d < 10000.0 ? String.valueOf(count) : (Math.round((d / 10000.0) * 10) / 10.0) + "万";
    }

    @Nullable
    public static final String formatRelativeTime(long timeMillis) {
        String format;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (String) surgeon.surgeon$dispatch("4", new Object[]{Long.valueOf(timeMillis)});
        }
        // Negative timestamps yield null, so callers must handle a null result.
        if (timeMillis < 0) {
            return null;
        }
        // Hook id 1 can supply the clock in place of the lazily created default.
        Clock clock = InstrumentAPI.support($surgeonFlag, "1")
                ? (Clock) $surgeonFlag.surgeon$dispatch("1", new Object[0])
                : (Clock) timeSourceLazy.getValue();
        long now = clock.currentTimeMillis();
        // A timestamp later than the clock's time gets the same 刚刚 text as one less than a minute
        // old.
        if (now < timeMillis) {
            return "刚刚";
        }
        LocalDate.Companion companion = LocalDate.Companion;
        // Each instant is formatted as yyyy-MM-dd and parsed back with the ISO format to read its
        // year and day of month, so this pattern must stay ISO-compatible or the parse fails.
        String targetDateText = InstrumentAPI.support($surgeonFlag, "5")
                ? (String) $surgeonFlag.surgeon$dispatch("5", new Object[]{"yyyy-MM-dd", Long.valueOf(timeMillis)})
                : getDateFormatter().format("yyyy-MM-dd", timeMillis);
        LocalDate targetDate = companion.parse(targetDateText, LocalDate.Formats.INSTANCE.getISO());
        int targetYear = targetDate.getYear();
        int targetDay = targetDate.getDay();
        String nowDateText = InstrumentAPI.support($surgeonFlag, "5")
                ? (String) $surgeonFlag.surgeon$dispatch("5", new Object[]{"yyyy-MM-dd", Long.valueOf(now)})
                : getDateFormatter().format("yyyy-MM-dd", now);
        LocalDate nowDate = companion.parse(nowDateText, LocalDate.Formats.INSTANCE.getISO());
        int nowYear = nowDate.getYear();
        int nowDay = nowDate.getDay();
        // The year check runs before any minute check, so a timestamp from the previous calendar
        // year gets the full date even when it is only minutes old.
        if (nowYear != targetYear) {
            return InstrumentAPI.support($surgeonFlag, "6")
                    ? (String) $surgeonFlag.surgeon$dispatch("6", new Object[]{Long.valueOf(timeMillis)})
                    : getDateFormatter().format("yyyy年MM月dd日", timeMillis);
        }
        // Whole elapsed minutes, truncated by integer division: 119999 ms gives 1.
        long minutes = (now - timeMillis) / 60000;
        if (minutes < 1) {
            return "刚刚";
        }
        if (minutes < 60) {
            return minutes + "分钟前";
        }
        // 1440 minutes is one day. 1440 to 2879 gives 1天前, up to 4319 gives 2天前, up to 5759 gives
        // 3天前, and 5760 or more gives month and day.
        if (minutes >= 1440) {
            if (minutes < 2880) {
                return "1天前";
            }
            if (minutes < 4320) {
                return "2天前";
            }
            if (minutes < 5760) {
                return "3天前";
            }
            return InstrumentAPI.support($surgeonFlag, "7")
                    ? (String) $surgeonFlag.surgeon$dispatch("7", new Object[]{Long.valueOf(timeMillis)})
                    : getDateFormatter().format("MM月dd日", timeMillis);
        }
        // From 60 to 1439 minutes, a different day of month means the previous day, shown as 昨天
        // plus HH:mm. Otherwise the text is whole hours, so 150 minutes gives 2小时前.
        if (nowDay != targetDay) {
            String clockTime = InstrumentAPI.support($surgeonFlag, "8")
                    ? (String) $surgeonFlag.surgeon$dispatch("8", new Object[]{Long.valueOf(timeMillis)})
                    : getDateFormatter().format("HH:mm", timeMillis);
            format = "昨天" + clockTime;
        } else {
            format = (minutes / 60) + "小时前";
        }
        return format;
    }

    /**
     * Hook id 2 may supply the formatter; otherwise the shared lazy instance is returned.
     */
    private static final DateFormatter getDateFormatter() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "2") ? (DateFormatter) surgeon.surgeon$dispatch("2", new Object[0]) : (DateFormatter) formatterLazy.getValue();
    }
}
