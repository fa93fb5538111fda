/*
 * Source-language callback that only carries the PageTranslateDialog it was built for, exposed
 * through the public owner field.
 */
package com.alrivik.feature.pagetranslate.banner;

import translateui.SrcLanguageCallback;

public final class BookShelfFeedLoadCallback implements SrcLanguageCallback {
    public final PageTranslateDialog owner;

    public BookShelfFeedLoadCallback(PageTranslateDialog pageTranslateDialog) {
        this.owner = pageTranslateDialog;
    }
}
