package com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller;

import com.bririlin.kmp.base.kmp_base.mvi.Store;

import app.function.k_2;

/**
 * Casts its argument to Store and forwards it to SlideVideoPageController.initSubtitleRepository.
 */
public final class PageStoreQueryAdapter implements k_2 {
   @Override
   public final Object invoke(Object arg) {
      return SlideVideoPageController.initSubtitleRepository((Store)arg);
   }
}
