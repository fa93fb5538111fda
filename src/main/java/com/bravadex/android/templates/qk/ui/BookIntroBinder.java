/*
 * Renders each book of the three-book list as a QuarkBookIntroductionView, passing the owning
 * template view's container data and sub-module name along on every bind.
 */
package com.bravadex.android.templates.qk.ui;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.qk.data.NativeBookThreeBookList;
import com.bravadex.android.templates.qk.ui.view.QuarkBookIntroductionView;
import com.bravadex.android.templates.ui.BookTemplateView;

class BookIntroBinder extends BookTemplateView<NativeBookThreeBookList>.ItemRenderer {
    final NativeBookThreeBookListTemplate.NativeBookThreeBookView templateView;
    private QuarkBookIntroductionView bookIntroView;

    BookIntroBinder(NativeBookThreeBookListTemplate.NativeBookThreeBookView templateView) {
        // ItemRenderer is an inner class of BookTemplateView, so this qualified super call makes
        // the given template view its enclosing instance.
        templateView.super();
        this.templateView = templateView;
    }

    @Override
    public void bindItem(@NonNull View view, @NonNull Object data, int position) {
        // Binds through the view saved by createView, not the view argument, so createView must
        // run first and each binder drives one view.
        bookIntroView.bindData((Books) data, position, templateView.getContainerData(), templateView.getSubModuleName());
    }

    @Override
    public View createView(Context context) {
        bookIntroView = new QuarkBookIntroductionView(context);
        return bookIntroView;
    }
}
