package com.norveza.android.reader;

import chapter.OnChapterLoadListener;
import com.bravadex.android.readsdk.controller.ReadController;
import com.norveza.android.reader.bean.ChapterInfo;
import readercore.ChapterLoader;

/**
 * Passes a chapter load outcome to the optional result listener first. It then always passes the
 * outcome to the presenter, together with the controller, the success flag and the chapter.
 */
class ChapterLoadCallback implements OnChapterLoadListener {
    final ReadController controller;
    final ChapterLoader.ChapterLoadResult listener;
    final WxReaderPresenter presenter;

    ChapterLoadCallback(WxReaderPresenter wxReaderPresenter, ChapterLoader.ChapterLoadResult chapterLoadResult, ReadController readController) {
        this.presenter = wxReaderPresenter;
        this.listener = chapterLoadResult;
        this.controller = readController;
    }

    @Override
    public void onLoaded(ChapterInfo chapterInfo, boolean success) {
        ChapterLoader.ChapterLoadResult chapterLoadResult = this.listener;
        // The listener may be null; the presenter is still notified.
        if (chapterLoadResult != null) {
            if (success) {
                chapterLoadResult.onSuccess();
            } else {
                chapterLoadResult.onFailure();
            }
        }
        this.presenter.handleChapterLoaded(this.controller, success, chapterInfo);
    }
}
