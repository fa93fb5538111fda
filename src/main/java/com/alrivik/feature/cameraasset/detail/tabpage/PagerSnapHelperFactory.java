/*
 * Function that builds a new PagerSnapHelper on every invoke, so no two callers receive the same
 * instance.
 */
package com.alrivik.feature.cameraasset.detail.tabpage;

import androidx.recyclerview.widget.PagerSnapHelper;

import kotlin.jvm.functions.Function0;

public final class PagerSnapHelperFactory implements Function0 {
   @Override
   public final Object invoke() {
      int defaultValue = ImageTabPage.DEFAULT_ZERO;
      return new PagerSnapHelper();
   }
}
