/*
 * A Runnable that sets a font file on the presenter's reader settings when it runs, so the work
 * can be posted to a thread or handler.
 */
package com.norveza.android.reader;

import java.io.File;

public final class FileLoader implements Runnable {
    public final WxReaderPresenter presenter;
    public final File file;

    public FileLoader(WxReaderPresenter wxReaderPresenter, File file) {
        this.presenter = wxReaderPresenter;
        this.file = file;
    }

    @Override // java.lang.Runnable
    public final void run() {
        WxReaderPresenter wxReaderPresenter = this.presenter;
        File file = this.file;
        wxReaderPresenter.getClass();
        file.getAbsolutePath();
        // The file is handed on as given; no existence check is made here.
        wxReaderPresenter.settings.setFontFile(file);
    }
}
