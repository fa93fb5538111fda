/*
 * Zero-argument Kotlin function returning ResolutionTipCounter.getSvipResolutionToastCount() each
 * time it is invoked.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util;

import kotlin.jvm.functions.Function0;

public final class SvipResolutionToastCountSupplier implements Function0 {
   @Override
   public final Object invoke() {
      return ResolutionTipCounter.getSvipResolutionToastCount();
   }
}
