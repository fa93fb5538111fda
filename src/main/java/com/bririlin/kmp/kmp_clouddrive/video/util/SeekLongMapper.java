/*
 * Function1 that casts its argument to Long and returns SeekIntelligenceHelper.mapLong's result.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util;

import kotlin.jvm.functions.Function1;

public final class SeekLongMapper implements Function1 {
   @Override
   public final Object invoke(Object arg) {
      return SeekIntelligenceHelper.mapLong((Long)arg);
   }
}
