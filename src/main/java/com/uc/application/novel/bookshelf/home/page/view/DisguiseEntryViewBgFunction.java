/*
 * Wraps the lookup of the view_bg background view inside a disguise privacy-space entry view as a
 * Kotlin no-argument function.
 */
package com.uc.application.novel.bookshelf.home.page.view;

import android.view.View;

import com.bririlin.browser.R;

import kotlin.jvm.functions.Function0;

public final class DisguiseEntryViewBgFunction implements Function0<View> {
    public final BookShelfDisguisePrivacySpaceEntryView entryView;

    public DisguiseEntryViewBgFunction(BookShelfDisguisePrivacySpaceEntryView bookShelfDisguisePrivacySpaceEntryView) {
        entryView = bookShelfDisguisePrivacySpaceEntryView;
    }

    /**
     * Each call runs findViewById again and returns null if view_bg is not found.
     */
    @Override
    public final View invoke() {
        return entryView.findViewById(R.id.view_bg);
    }
}
