/*
 * Adapts a Kotlin one-argument function to Consumer2 for the read item view, passing each object
 * through and ignoring the result.
 */
package com.alrivik.feature.cameraasset.detail.widget;

import functional.Consumer2;
import kotlin.jvm.functions.Function1;

public final class ReadItemConsumer implements Consumer2 {
   private final Function1 callback;

   public ReadItemConsumer(Function1 callback) {
      this.callback = callback;
   }

   @Override
   public final void accept(Object object) {
      int defaultValue = AssetReadItemView.DEFAULT_VALUE;
      this.callback.invoke(object);
   }
}
