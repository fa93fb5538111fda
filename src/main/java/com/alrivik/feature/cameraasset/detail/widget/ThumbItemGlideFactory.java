/*
 * Function that returns a Glide request manager for AppContextHolder's context, calling Glide.with
 * again on every invoke.
 */
package com.alrivik.feature.cameraasset.detail.widget;

import com.bumptech.glide.Glide;

import appcontext.AppContextHolder;

import kotlin.jvm.functions.Function0;

public final class ThumbItemGlideFactory implements Function0 {
   @Override
   public final Object invoke() {
      int defaultValue = AssetThumbItemView.DEFAULT_VALUE;
      return Glide.with(AppContextHolder.getAppContext());
   }
}
