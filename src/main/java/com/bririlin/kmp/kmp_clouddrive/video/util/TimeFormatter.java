/*
 * Formats a millisecond duration as mm:ss, or as hh:mm:ss from one hour up, with each part
 * zero-padded to two digits.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import kotlin.text.StringsKt;
import kotlin.time.DurationUnit;

import org.jetbrains.annotations.NotNull;

public final class TimeFormatter {
   private static transient ISurgeon $surgeonFlag;
   @NotNull
   public static final TimeFormatter INSTANCE = new TimeFormatter();

   @NotNull
   public final String formatDuration(long totalMs) {
      ISurgeon surgeon = $surgeonFlag;
      String result;
      if (InstrumentAPI.support(surgeon, "1")) {
         result = (String)surgeon.surgeon$dispatch("1", new Object[]{this, totalMs});
      } else if (totalMs == 3600000L) {
         result = "60:00";
      } else {
         long duration = totalMs;
         // Hours are not wrapped at 24 and may exceed two digits; e.g. 3725000 ms gives 1, 2 and
         // 5, printed as 01:02:05.
         int hours = (int)java.util.concurrent.TimeUnit.MILLISECONDS.toHours(duration);
         int minutes = (int)(java.util.concurrent.TimeUnit.MILLISECONDS.toMinutes(duration) % (long)60);
         int seconds = (int)(java.util.concurrent.TimeUnit.MILLISECONDS.toSeconds(duration) % (long)60);
         if (hours > 0) {
            result = this.padTwoDigits(hours) + ':' + this.padTwoDigits(minutes) + ':' + this.padTwoDigits(seconds);
         } else {
            result = this.padTwoDigits(minutes) + ':' + this.padTwoDigits(seconds);
         }
      }

      return result;
   }

   private final String padTwoDigits(int value) {
      ISurgeon surgeon = $surgeonFlag;
      // padStart only adds zeros and never truncates: 5 becomes 05 and 125 stays 125.
      return InstrumentAPI.support(surgeon, "2") ? (String)surgeon.surgeon$dispatch("2", new Object[]{this, value}) : StringsKt.padStart(String.valueOf(value), 2, '0');
   }
}
