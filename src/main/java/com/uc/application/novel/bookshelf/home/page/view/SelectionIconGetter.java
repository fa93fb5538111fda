/*
 * Kotlin Function0 that returns the selection ImageView of a
 * BookShelfDisguisePrivacySpaceEntryView when invoked.
 */
package com.uc.application.novel.bookshelf.home.page.view;

import android.widget.ImageView;

import com.bririlin.browser.R;

import kotlin.jvm.functions.Function0;

public final class SelectionIconGetter implements Function0 {
    public final BookShelfDisguisePrivacySpaceEntryView owner;

    public SelectionIconGetter(BookShelfDisguisePrivacySpaceEntryView bookShelfDisguisePrivacySpaceEntryView) {
        this.owner = bookShelfDisguisePrivacySpaceEntryView;
    }

    @Override
    public final Object invoke() {
        // The id lookup repeats on each call and yields null when the owner has no such child.
        return (ImageView) this.owner.findViewById(R.id.iv_selection);
    }
}
