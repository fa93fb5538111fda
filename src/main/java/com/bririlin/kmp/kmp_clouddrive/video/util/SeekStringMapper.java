package com.bririlin.kmp.kmp_clouddrive.video.util;

import app.function.k_2;

/**
 * Casts its argument to String and forwards it to SeekIntelligenceHelper.mapString.
 */
public final class SeekStringMapper implements k_2 {
   @Override
   public final Object invoke(Object arg) {
      return SeekIntelligenceHelper.mapString((String)arg);
   }
}
