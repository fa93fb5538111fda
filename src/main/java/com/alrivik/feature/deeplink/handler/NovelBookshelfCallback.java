/*
 * Adds a novel to the bookshelf once a lookup result arrives, then opens the reading hub on its
 * bookshelf tab. When the result is null, a new record is built from the catalog url, author,
 * title and last chapter captured at construction; otherwise the received record is used as it is.
 * Either record is saved through QuavaNexManager and then passed to AddShelfUseCase with from set
 * to outer.
 */
package com.alrivik.feature.deeplink.handler;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import bookid.BookIdHelper;
import com.bririlin.browser.R;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.NovelReadingProgress;
import com.uc.application.novel.model.manager.QuavaNexManager;
import com.uc.application.novel.model.usecase.AddShelfUseCase;
import com.uc.application.novel.util.NovelUtils;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;
import login.LoginManager;
import messaging.MessageCenter;

class NovelBookshelfCallback implements ValueCallback<QuavaNex> {

    final String catalogUrl;
    final String author;
    final String title;
    final String lastChapterUrl;
    final String lastChapterName;
    final NovelBookshelfHandler handler;

    NovelBookshelfCallback(NovelBookshelfHandler handler, String catalogUrl, String author, String title,
                           String lastChapterUrl, String lastChapterName) {
        this.handler = handler;
        this.catalogUrl = catalogUrl;
        this.author = author;
        this.title = title;
        this.lastChapterUrl = lastChapterUrl;
        this.lastChapterName = lastChapterName;
    }

    @Override
    public void onReceiveValue(QuavaNex value) {
        if (value == null) {
            QuavaNex quavaNex = new QuavaNex();
            String userId = LoginManager.getInstance().getUserId();
            quavaNex.setUserId(userId);
            quavaNex.setType(2);
            quavaNex.setCatalogUrl(catalogUrl);
            // The book id is derived from the catalog url. The user id is read once and shared by
            // the book and its reading progress.
            quavaNex.setBookId(BookIdHelper.getBookId(catalogUrl));
            quavaNex.setAuthor(author);
            quavaNex.setTitle(title);
            // Without a last chapter url, the progress points at the catalog url. For example, an
            // empty lastChapterUrl and a catalogUrl of X give a CDN url and a content key both
            // taken from X.
            String chapterUrl = !TextUtils.isEmpty(lastChapterUrl) ? lastChapterUrl : catalogUrl;
            NovelReadingProgress progress = new NovelReadingProgress();
            progress.setUserId(userId);
            progress.setCDNUrl(chapterUrl);
            progress.setChapterName(lastChapterName);
            progress.setContentKey(NovelUtils.getContentKey(chapterUrl));
            quavaNex.setLastReadingChapter(progress);
            QuavaNexManager.getInstance().saveBook(quavaNex);
            AddShelfUseCase.Options options = new AddShelfUseCase.Options();
            options.setFrom("outer");
            new AddShelfUseCase(options).execute(quavaNex);
        } else {
            QuavaNexManager.getInstance().saveBook(value);
            AddShelfUseCase.Options options = new AddShelfUseCase.Options();
            options.setFrom("outer");
            new AddShelfUseCase(options).execute(value);
        }

        // The hub is opened in both branches. The tab is chosen by the localized bookshelf label
        // string.
        Bundle bundle = new Bundle();
        bundle.putString("tab", ResourceUtil.getString(R.string.novel_home_bookshelf));
        MessageCenter.getInstance().sendMessage(MessageDef.OPEN_READING_HUB, 0, 0, bundle);
    }
}
