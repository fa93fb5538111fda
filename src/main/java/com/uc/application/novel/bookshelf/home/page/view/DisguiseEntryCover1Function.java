/*
 * Wraps the lookup of the cover1 image widget inside a disguise privacy-space entry view as a
 * Kotlin no-argument function.
 */
package com.uc.application.novel.bookshelf.home.page.view;

import com.norveza.platform.widgets.ImageWidget;
import com.bririlin.browser.R;

import kotlin.jvm.functions.Function0;

public final class DisguiseEntryCover1Function implements Function0<ImageWidget> {
    public final BookShelfDisguisePrivacySpaceEntryView entryView;

    public DisguiseEntryCover1Function(BookShelfDisguisePrivacySpaceEntryView bookShelfDisguisePrivacySpaceEntryView) {
        entryView = bookShelfDisguisePrivacySpaceEntryView;
    }

    /**
     * Each call runs findViewById again on the stored view and returns null if cover1 is not
     * found.
     */
    @Override
    public final ImageWidget invoke() {
        return entryView.findViewById(R.id.cover1);
    }
}
