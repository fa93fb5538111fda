/*
 * Kotlin Function1 that casts its argument to Store and returns
 * SlideVideoPageController.ensureRepositoryLoaded for it, for callers that expect a lambda.
 */
package com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller;

import com.bririlin.kmp.base.kmp_base.mvi.Store;

import kotlin.jvm.functions.Function1;

public final class PageStoreProbeAdapter implements Function1 {
   @Override
   public final Object invoke(Object arg) {
      return SlideVideoPageController.ensureRepositoryLoaded((Store)arg);
   }
}
