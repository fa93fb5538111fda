/*
 * Wraps the lookup of the tv_desc text view inside a disguise privacy-space entry view as a Kotlin
 * no-argument function.
 */
package com.uc.application.novel.bookshelf.home.page.view;

import android.widget.TextView;

import com.bririlin.browser.R;

import kotlin.jvm.functions.Function0;

public final class DisguiseEntryDescFunction implements Function0<TextView> {
    public final BookShelfDisguisePrivacySpaceEntryView entryView;

    public DisguiseEntryDescFunction(BookShelfDisguisePrivacySpaceEntryView bookShelfDisguisePrivacySpaceEntryView) {
        entryView = bookShelfDisguisePrivacySpaceEntryView;
    }

    /**
     * Each call runs findViewById again and returns null if tv_desc is not found.
     */
    @Override
    public final TextView invoke() {
        return entryView.findViewById(R.id.tv_desc);
    }
}
