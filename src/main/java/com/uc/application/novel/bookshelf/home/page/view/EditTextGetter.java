/*
 * Kotlin Function0 that returns the edit TextView of a BookShelfLocalBookAddView.
 */
package com.uc.application.novel.bookshelf.home.page.view;

import android.widget.TextView;

import com.bririlin.browser.R;

import kotlin.jvm.functions.Function0;

public final class EditTextGetter implements Function0 {
    public final BookShelfLocalBookAddView owner;

    public EditTextGetter(BookShelfLocalBookAddView bookShelfLocalBookAddView) {
        this.owner = bookShelfLocalBookAddView;
    }

    @Override
    public final Object invoke() {
        // The view is resolved by id anew each time invoke runs, and the result is null if the id
        // is absent.
        return (TextView) this.owner.findViewById(R.id.tv_edit);
    }
}
