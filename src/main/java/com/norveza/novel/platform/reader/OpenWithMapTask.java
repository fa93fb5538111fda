/*
 * Runnable that openBookWithCallback hands to the tracker service when a callback is present but
 * the book has no id. Like OpenInterceptTask, it first tells the callback that the book changed
 * and records no timing entry. It then posts a second task that opens the book with the given
 * extras map, reports it loaded and resets the listeners.
 */
package com.norveza.novel.platform.reader;

import com.norveza.android.reader.bean.ReadBookInfo;

import java.util.Map;

import app.reader.bridge.ReaderWindowNotifier;
import app.service.api.TrackerService;
import locator.ServiceLocator;

public final class OpenWithMapTask implements Runnable {
    public final DalmeRia reader;
    public final ReaderWindowNotifier callback;
    public final ReadBookInfo bookInfo;
    public final Map extraParams;

    public OpenWithMapTask(DalmeRia reader, ReaderWindowNotifier callback, ReadBookInfo bookInfo, Map extraParams) {
        this.reader = reader;
        this.callback = callback;
        this.bookInfo = bookInfo;
        this.extraParams = extraParams;
    }

    @Override
    public final void run() {
        DalmeRia reader = this.reader;
        ReaderWindowNotifier callback = this.callback;
        ReadBookInfo bookInfo = this.bookInfo;
        callback.notifyBookChanged(bookInfo);
        TrackerService service = ServiceLocator.get(TrackerService.class);
        Map extraParams = this.extraParams;
        service.post(() -> DalmeRia.openBookWithParamsThenNotify(reader, bookInfo, extraParams, callback));
    }
}
