package com.bririlin.kmp.kmp_clouddrive.video.util;

import app.function.k_2;

/**
 * Casts its argument to Long and forwards it to SeekIntelligenceHelper.mapLong.
 */
public final class SeekLongMapper implements k_2 {
   @Override
   public final Object invoke(Object arg) {
      return SeekIntelligenceHelper.mapLong((Long)arg);
   }
}
