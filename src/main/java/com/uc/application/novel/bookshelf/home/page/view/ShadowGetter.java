/*
 * Kotlin Function0 that returns the shadow ImageView of a BookShelfLocalBookAddView.
 */
package com.uc.application.novel.bookshelf.home.page.view;

import android.widget.ImageView;

import com.bririlin.browser.R;

import kotlin.jvm.functions.Function0;

public final class ShadowGetter implements Function0 {
    public final BookShelfLocalBookAddView owner;

    public ShadowGetter(BookShelfLocalBookAddView bookShelfLocalBookAddView) {
        this.owner = bookShelfLocalBookAddView;
    }

    @Override
    public final Object invoke() {
        // The view is looked up by id on each invoke; keep the result to avoid repeated tree
        // searches.
        return (ImageView) this.owner.findViewById(R.id.bg_shadow);
    }
}
