/*
 * Zero-argument Kotlin function that returns CloudVideoConfig.getAutoNewUserDays() each time it
 * runs.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util;

import kotlin.jvm.functions.Function0;

public final class AutoNewUserDaysSupplier implements Function0 {
   @Override
   public final Object invoke() {
      return CloudVideoConfig.getAutoNewUserDays();
   }
}
