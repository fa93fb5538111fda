/*
 * Function1 that casts its argument to String and returns SeekIntelligenceHelper.mapString's
 * result.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util;

import kotlin.jvm.functions.Function1;

public final class SeekStringMapper implements Function1 {
   @Override
   public final Object invoke(Object arg) {
      return SeekIntelligenceHelper.mapString((String)arg);
   }
}
