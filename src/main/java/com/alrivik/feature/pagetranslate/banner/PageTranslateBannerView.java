/*
 * Declares the banner view a presenter drives: it exposes its NormalViewNewStyle, takes source,
 * target and button texts, and also serves as popup content.
 */
package com.alrivik.feature.pagetranslate.banner;

import locator.BaseView;

import com.alrivik.feature.webwindow.view.PopupContent;

public interface PageTranslateBannerView extends BaseView, PopupContent {
   NormalViewNewStyle getNormalView();

   void setSrcLanguageText(final String text);

   void setTgtLanguageText(final String text);

   void setTranslateBtnText(final String text);
}
