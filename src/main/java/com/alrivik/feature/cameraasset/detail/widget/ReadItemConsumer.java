package com.alrivik.feature.cameraasset.detail.widget;

import functional.Consumer2;
import app.function.k_2;

/**
 * Forwards each accepted object unchanged to the captured callback.
 */
public final class ReadItemConsumer implements Consumer2 {
   private final k_2 callback;

   public ReadItemConsumer(k_2 callback) {
      this.callback = callback;
   }

   @Override
   public final void accept(Object object) {
      int defaultValue = AssetReadItemView.DEFAULT_VALUE;
      this.callback.invoke(object);
   }
}
