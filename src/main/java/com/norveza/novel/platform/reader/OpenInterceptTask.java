/*
 * Runnable that openReader hands to the tracker service when a callback is present but the book
 * has no id. When run, it first tells the callback that the book changed, timing that call as the
 * "s_open_intercept" entry. It then posts a second task that opens the book with the request's
 * extras, reports it loaded and resets the listeners. All four fields are set once in the
 * constructor.
 */
package com.norveza.novel.platform.reader;

import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.android.reader.performance.ReaderPerformanceStat;

import reader.book.ReadBookRequest;
import app.reader.bridge.ReaderWindowNotifier;
import app.service.api.TrackerService;
import locator.ServiceLocator;

public final class OpenInterceptTask implements Runnable {
    public final DalmeRia reader;
    public final ReaderWindowNotifier callback;
    public final ReadBookInfo bookInfo;
    public final ReadBookRequest bookData;

    public OpenInterceptTask(DalmeRia reader, ReaderWindowNotifier callback, ReadBookInfo bookInfo, ReadBookRequest bookData) {
        this.reader = reader;
        this.callback = callback;
        this.bookInfo = bookInfo;
        this.bookData = bookData;
    }

    @Override
    public final void run() {
        DalmeRia reader = this.reader;
        ReaderPerformanceStat.getInstance().beginEntry("s_open_intercept");
        ReaderWindowNotifier callback = this.callback;
        ReadBookInfo bookInfo = this.bookInfo;
        callback.notifyBookChanged(bookInfo);
        ReaderPerformanceStat.getInstance().endEntry("s_open_intercept");
        TrackerService service = ServiceLocator.get(TrackerService.class);
        ReadBookRequest bookData = this.bookData;
        service.post(() -> DalmeRia.openBookThenNotify(reader, bookInfo, bookData, callback));
    }
}
