/*
 * Declares the presenter hooks for the translate banner's show, hide, translate, close and
 * settings events.
 */
package com.alrivik.feature.pagetranslate.banner;

import mvp.Presenter;

public interface PageTranslateBannerCallback extends Presenter {
   void onShow();

   void onHide();

   void onTranslateClick();

   void onClose();

   void onSettingsClick();
}
