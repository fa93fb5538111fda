package com.alrivik.feature.readingcenter.choice.comic.window;

import com.bririlin.browser.R;
import com.alrivik.feature.readingcenter.choice.comic.net.ComicsResp;
import com.alrivik.ui.resource.ResourceUtil;

import app.comics.NoopCallback;
import app.comics.shelf.ComicsShelfManager;
import comicsnet.LoadCallback;
import comicsstat.ComicsStat;
import cms.CmsConfig;

public class ComicsLoadCallback implements LoadCallback {
    final ComicsWebWindow window;
    final String bookId;

    ComicsLoadCallback(ComicsWebWindow window, String bookId) {
        this.window = window;
        this.bookId = bookId;
    }

    @Override
    public void onLoadSuccess(ComicsResp resp) {
        // 更新数据到阅读器
        window.setComicsResp(resp);
        window.getReaderPage().setTitle(resp.bookName);
        // 添加书架
        if (CmsConfig.getBoolean("cms_comics_auto_add_bookshelf_config", true)) {
            ComicsShelfManager.getManager().addComics(resp.source,
                    resp.id,
                    resp.author,
                    resp.bookName,
                    resp.readingChapterName,
                    resp.readingChapterIndex,
                    resp.readingBookmark,
                    resp.readingChapterUrl,
                    resp.coverUrl,
                    resp.totalChapterCount,
                    resp.bookState,
                    new NoopCallback());
        }
    }

    @Override
    public void onLoadError(String reason) {
        window.getReaderPage().setTitle(ResourceUtil.getString(R.string.text_comics_reader_title));
        ComicsStat.reportLoadError(bookId, reason);
    }
}
