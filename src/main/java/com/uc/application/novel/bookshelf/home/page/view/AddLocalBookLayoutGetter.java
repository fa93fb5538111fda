/*
 * Kotlin Function0 that returns the ConstraintLayout holding the add-local-book row of a
 * BookShelfLocalBookAddView.
 */
package com.uc.application.novel.bookshelf.home.page.view;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;

import kotlin.jvm.functions.Function0;

public final class AddLocalBookLayoutGetter implements Function0 {
    public final BookShelfLocalBookAddView owner;

    public AddLocalBookLayoutGetter(BookShelfLocalBookAddView bookShelfLocalBookAddView) {
        this.owner = bookShelfLocalBookAddView;
    }

    @Override
    public final Object invoke() {
        // The lookup runs on every invoke, so a caller that wants to reuse one instance must keep
        // the result itself.
        return (ConstraintLayout) this.owner.findViewById(R.id.cl_add_local_book);
    }
}
