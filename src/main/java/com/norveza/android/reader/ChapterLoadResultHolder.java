package com.norveza.android.reader;

import com.bravadex.android.readsdk.controller.ReadController;

import pageload.ChapterLoader;
import pageload.PageLoader;

/**
 * Hands the page loader's draw requests to the presenter, which picks the page type and loads
 * the chapter when it is needed.
 */
class ChapterLoadResultHolder implements ChapterLoader.PageDrawCallback {
    final WxReaderPresenter presenter;

    ChapterLoadResultHolder(WxReaderPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void drawPage(ReadController readController, PageLoader.LoadCallback loadComplete) {
        presenter.drawPage(readController, loadComplete);
    }
}
