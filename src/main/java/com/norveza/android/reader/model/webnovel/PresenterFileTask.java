/*
 * A Runnable that, when run, reads the listener held by the handler's outer callback and, if one
 * is set, gives TaskRunner.postIO a FileLoader built from that listener's presenter and the stored
 * file.
 */
package com.norveza.android.reader.model.webnovel;

import com.norveza.android.reader.FileLoader;
import com.norveza.android.reader.WxReaderPresenter;

import java.io.File;

import l8.TaskRunner;

import tv.PresenterHolder;

import app.service.api.FontLoader;

public final class PresenterFileTask implements Runnable {
    public final WebNovelFontHandler$1$1 handler;
    public final File file;

    public PresenterFileTask(WebNovelFontHandler$1$1 handler, File file) {
        this.handler = handler;
        this.file = file;
    }

    @Override
    public final void run() {
        FontLoader.LoadCallback loadCallback = this.handler.this$1;
        // With no listener the task does nothing; a listener that is set must be a
        // PresenterHolder, or the cast fails.
        if (loadCallback.this$0.listener != null) {
            WxReaderPresenter presenter = ((PresenterHolder) loadCallback.this$0.listener).presenter;
            TaskRunner.postIO(new FileLoader(presenter, this.file));
        }
    }
}
