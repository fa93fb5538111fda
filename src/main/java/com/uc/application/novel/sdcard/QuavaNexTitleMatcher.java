/*
 * Predicate over shelf items that returns true when an item's title equals the stored book's
 * title; TextUtils.equals also treats two null titles as equal.
 */
package com.uc.application.novel.sdcard;

import android.text.TextUtils;

import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.ShelfItem;
import app.function.Function1;

class QuavaNexTitleMatcher implements Function1 {
    final QuavaNex book;

    /**
     * Only the book is kept; the controller argument is not stored.
     */
    QuavaNexTitleMatcher(NovelSdcardImportController controller, QuavaNex book) {
        this.book = book;
    }

    @Override
    public Object invoke(Object value) {
        ShelfItem item = (ShelfItem) value;
        return TextUtils.equals(this.book.getTitle(), item.getTitle());
    }
}
