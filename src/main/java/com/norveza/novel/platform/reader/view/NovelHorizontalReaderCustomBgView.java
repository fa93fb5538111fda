/*
 * Horizontal reader view that leaves its background undrawn when a book with a non-empty id is
 * set, so whatever lies behind it shows through; otherwise the base background is drawn.
 */
package com.norveza.novel.platform.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bravadex.android.readsdk.view.reader.horizontal.NorvezaHorizonReaderView;
import com.norveza.android.reader.bean.ReadBookInfo;

public class NovelHorizontalReaderCustomBgView extends NorvezaHorizonReaderView {

    private ReadBookInfo bookInfo;
    /**
     * Never changed in this class, so only the book info decides.
     */
    private boolean customBgEnabled = true;

    public NovelHorizontalReaderCustomBgView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void drawBackground(Canvas canvas) {
        if (customBgEnabled && bookInfo != null && !TextUtils.isEmpty(bookInfo.getBookId())) {
            return;
        }
        super.drawBackground(canvas);
    }

    public void setBookInfo(ReadBookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }
}
