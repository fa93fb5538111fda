/*
 * Target-language callback that only carries a PageTranslateDialog; AppBarOffsetListener casts its
 * callback to this type to reach that dialog.
 */
package com.alrivik.feature.pagetranslate.banner;

import translateui.TgtLanguageCallback;

public final class AiModelConfigManager implements TgtLanguageCallback {
    public final PageTranslateDialog owner;

    public AiModelConfigManager(PageTranslateDialog pageTranslateDialog) {
        this.owner = pageTranslateDialog;
    }
}
