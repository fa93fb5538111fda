/*
 * Matches a BookGroup whose name equals the view model's current group name. It relies on
 * getCurrentGroup() being non-null, which deleteBooks checks before building it.
 */
package com.uc.application.novel.bookshelf.edit.vm;

import android.text.TextUtils;

import app.function.Invoker;
import group.BookGroup;

final class GroupNameFilter implements Invoker {
    private final BookShelfEditViewModel viewModel;

    GroupNameFilter(BookShelfEditViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public Object invoke(Object o) {
        BookGroup group = (BookGroup)o;
        return TextUtils.equals(group.getName(), viewModel.getCurrentGroup().getName());
    }
}
