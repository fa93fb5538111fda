/*
 * Handles a tap on the banner's normal view: when that view has a translate click listener, it
 * runs the owning banner's translate-button handling and then calls the banner callback's
 * onTranslateClick, in that order.
 */
package com.alrivik.feature.pagetranslate.banner;

import android.view.View;

import listener.SafeClickListener;

class BannerClickListener extends SafeClickListener {
   final NormalViewNewStyle normalView;

   BannerClickListener(final NormalViewNewStyle normalView) {
      this.normalView = normalView;
   }

   @Override
   protected void onSafeClick(final View view) {
      if (NormalViewNewStyle.getTranslateClickListener(this.normalView) != null) {
         // A non-null listener must be a PageTranslateBanner$ClickHandler, or this cast throws
         // ClassCastException.
         final PageTranslateBanner nativeToBanner = ((PageTranslateBanner$ClickHandler)NormalViewNewStyle.getTranslateClickListener(this.normalView)).owner;
         PageTranslateBanner.onTranslateButtonClick(nativeToBanner);
         PageTranslateBanner.getCallback(nativeToBanner).onTranslateClick();
      }
   }
}
