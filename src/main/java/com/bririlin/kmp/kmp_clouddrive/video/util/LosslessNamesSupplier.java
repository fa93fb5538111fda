/*
 * Function0 that QualityLabels hands to LazyKt.lazy, so buildLosslessNames runs on first read.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util;

import kotlin.jvm.functions.Function0;

public final class LosslessNamesSupplier implements Function0 {
   @Override
   public final Object invoke() {
      return QualityLabels.buildLosslessNames();
   }
}
