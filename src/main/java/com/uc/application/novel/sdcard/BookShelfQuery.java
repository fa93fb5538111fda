package com.uc.application.novel.sdcard;

import android.text.TextUtils;

import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.ShelfItem;

import kotlin.jvm.functions.Function1;

/**
 * Finds an imported local book on the shelf: a shelf item of the same type whose title equals the
 * imported book's cleaned title (the shelf keeps no file path for local books).
 */
class BookShelfQuery implements Function1<ShelfItem, Boolean> {

    private final QuavaNex book;

    BookShelfQuery(NovelSdcardImportController controller, QuavaNex book) {
        this.book = book;
    }

    @Override
    public Boolean invoke(ShelfItem item) {
        return item != null && item.getType() == book.getType() && TextUtils.equals(item.getTitle(), book.getTitle());
    }
}
