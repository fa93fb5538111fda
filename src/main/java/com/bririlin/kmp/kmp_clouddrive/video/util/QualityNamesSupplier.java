package com.bririlin.kmp.kmp_clouddrive.video.util;

import kotlin.jvm.functions.Function0;

/**
 * Initializer for QualityLabels.qualityNamesLazy; the lazy keeps its first result.
 */
public final class QualityNamesSupplier implements Function0 {
   @Override
   public final Object invoke() {
      return QualityLabels.buildQualityNames();
   }
}
