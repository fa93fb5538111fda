/*
 * Maps a quality key to its rank in QualityLabels' ordering.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.Nullable;

public final class QualityOrderUtil {
   private static transient ISurgeon $surgeonFlag;

   public static final int indexOfQuality(@Nullable String quality) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "1")) {
         return ((Number)surgeon.surgeon$dispatch("1", new Object[]{quality})).intValue();
      } else {
         // Null or blank input returns -1 without a lookup; otherwise exact indexOf, so "super"
         // gives 4, while "4K" and "raw" give -1.
         return quality != null && !StringsKt.isBlank((CharSequence)quality) ? QualityLabels.INSTANCE.getQualityOrder().indexOf(quality) : -1;
      }
   }
}
