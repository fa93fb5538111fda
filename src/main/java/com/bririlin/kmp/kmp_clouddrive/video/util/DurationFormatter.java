/*
 * Singleton that renders a millisecond duration as a clock string: MM:SS under an hour and
 * HH:MM:SS from an hour on, with each field zero-padded to at least two digits. For example,
 * 125000 gives "02:05" and 3661000 gives "01:01:01". Exactly one hour is special-cased to "60:00"
 * instead of "01:00:00".
 */
package com.bririlin.kmp.kmp_clouddrive.video.util;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

import java.util.concurrent.TimeUnit;

public final class DurationFormatter {

    @NotNull
    public static final DurationFormatter INSTANCE = new DurationFormatter();
    private static transient ISurgeon $surgeonFlag;

    private final String padTwoDigits(int value) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            return (String) iSurgeon.surgeon$dispatch("2", new Object[]{this, Integer.valueOf(value)});
        }
        // padStart never truncates, so 7 becomes "07" and 123 stays "123".
        return StringsKt.padStart(String.valueOf(value), 2, '0');
    }

    @NotNull
    public final String formatDuration(long millis) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return (String) iSurgeon.surgeon$dispatch("1", new Object[]{this, Long.valueOf(millis)});
        }
        if (millis == 3600000) {
            return "60:00";
        }
        int hours = (int) TimeUnit.MILLISECONDS.toHours(millis);
        // Modulo 60 keeps only what is left after whole hours and minutes; hours are not reduced,
        // so 90000000 ms yields "25:00:00".
        int minutes = (int) (TimeUnit.MILLISECONDS.toMinutes(millis) % 60);
        int seconds = (int) (TimeUnit.MILLISECONDS.toSeconds(millis) % 60);
        if (hours > 0) {
            return padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
        }
        return padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
    }
}
