/*
 * Wraps the lookup of the iv_privacy_icon image view inside a disguise privacy-space entry view as
 * a Kotlin no-argument function.
 */
package com.uc.application.novel.bookshelf.home.page.view;

import android.widget.ImageView;

import com.bririlin.browser.R;

import kotlin.jvm.functions.Function0;

public final class DisguiseEntryPrivacyIconFunction implements Function0<ImageView> {
    public final BookShelfDisguisePrivacySpaceEntryView entryView;

    public DisguiseEntryPrivacyIconFunction(BookShelfDisguisePrivacySpaceEntryView bookShelfDisguisePrivacySpaceEntryView) {
        entryView = bookShelfDisguisePrivacySpaceEntryView;
    }

    /**
     * Each call runs findViewById again and returns null if iv_privacy_icon is not found.
     */
    @Override
    public final ImageView invoke() {
        return entryView.findViewById(R.id.iv_privacy_icon);
    }
}
