/*
 * Passes a chapter load result on to the page loader and the presenter: onLoaded reports success
 * or failure to the optional LoadCallback, then has the presenter draw the chapter page with the
 * same controller, flag and chapter.
 */
package com.norveza.android.reader;

import app.reader.callback.ChapterLoadResult;
import com.bravadex.android.readsdk.controller.ReadController;
import com.norveza.android.reader.bean.ChapterInfo;
import pageload.PageLoader;

class ChapterLoadCallback implements ChapterLoadResult {
    final ReadController controller;
    final PageLoader.LoadCallback listener;
    final WxReaderPresenter presenter;

    ChapterLoadCallback(WxReaderPresenter wxReaderPresenter, PageLoader.LoadCallback chapterLoadResult, ReadController readController) {
        this.presenter = wxReaderPresenter;
        this.listener = chapterLoadResult;
        this.controller = readController;
    }

    @Override
    public void onLoaded(ChapterInfo chapterInfo, boolean success) {
        PageLoader.LoadCallback chapterLoadResult = this.listener;
        // A null listener is allowed; drawing still happens.
        if (chapterLoadResult != null) {
            if (success) {
                chapterLoadResult.onSuccess();
            } else {
                chapterLoadResult.onFail();
            }
        }
        // Runs after the listener for both outcomes, and the success flag is passed on for the
        // presenter to act on.
        this.presenter.drawChapterPage(this.controller, success, chapterInfo);
    }
}
