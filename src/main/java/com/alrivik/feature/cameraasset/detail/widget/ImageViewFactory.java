/*
 * Function that creates a new ImageView in the captured context on every invoke. The factory holds
 * that context for as long as the factory itself is kept.
 */
package com.alrivik.feature.cameraasset.detail.widget;

import android.content.Context;
import android.widget.ImageView;

import kotlin.jvm.functions.Function0;

public final class ImageViewFactory implements Function0 {
   private final Context context;

   public ImageViewFactory(Context context) {
      this.context = context;
   }

   @Override
   public final Object invoke() {
      int defaultValue = AssetReadItemView.DEFAULT_VALUE;
      return new ImageView(this.context);
   }
}
