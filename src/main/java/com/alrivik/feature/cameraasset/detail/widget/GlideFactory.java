/*
 * Function that returns a Glide request manager for the context from AppContextHolder. Glide.with
 * is called again on each invoke.
 */
package com.alrivik.feature.cameraasset.detail.widget;

import com.bumptech.glide.Glide;

import appcontext.AppContextHolder;

import kotlin.jvm.functions.Function0;

public final class GlideFactory implements Function0 {
   @Override
   public final Object invoke() {
      int defaultValue = AssetGridItemView.DEFAULT_VALUE;
      return Glide.with(AppContextHolder.getAppContext());
   }
}
