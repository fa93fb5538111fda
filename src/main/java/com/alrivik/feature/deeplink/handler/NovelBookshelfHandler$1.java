/*
 * Receives a book lookup result, saves it and adds it to the shelf with source "outer", then opens
 * the reading hub on the bookshelf tab. When the lookup gives null, it builds a new book record
 * for the current user from the captured catalog URL, author, title and last chapter details. The
 * hub message is sent in both cases.
 */
package com.alrivik.feature.deeplink.handler;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.NovelReadingProgress;
import com.uc.application.novel.model.manager.QuavaNexManager;
import com.uc.application.novel.model.usecase.AddShelfUseCase;
import com.uc.application.novel.util.NovelUtils;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;
import messagebus.MessageBus;
import login.LoginManager;
import app.reader.webnovel.WebNovelUtils;

class NovelBookshelfHandler$1 implements ValueCallback<QuavaNex> {
    final CloudDriveShelfHandler outer;

    /**
     * Serves as the catalog URL and is hashed into the book id. It also stands in as the chapter
     * URL when no last chapter URL is given.
     */
    final String catalogUrl;

    final String author;

    final String title;

    final String lastChapterUrl;

    final String lastChapterName;

    NovelBookshelfHandler$1(final CloudDriveShelfHandler outer, final String catalogUrl, final String author, final String title, final String lastChapterUrl, final String lastChapterName) {
        this.outer = outer;
        this.catalogUrl = catalogUrl;
        this.author = author;
        this.title = title;
        this.lastChapterUrl = lastChapterUrl;
        this.lastChapterName = lastChapterName;
    }

    @Override
    public void onReceiveValue(final QuavaNex quavaNex) {
        if (quavaNex == null) {
            final String catalogUrl = this.catalogUrl;
            final String author = this.author;
            final String title = this.title;
            final String lastChapterUrl = this.lastChapterUrl;
            final String lastChapterName = this.lastChapterName;
            final QuavaNex quavaNex2 = new QuavaNex();
            final String userId = LoginManager.getInstance().getUserId();
            quavaNex2.setUserId(userId);
            quavaNex2.setType(2);
            quavaNex2.setCatalogUrl(catalogUrl);
            quavaNex2.setBookId(WebNovelUtils.hashUrlDirectory(catalogUrl));
            quavaNex2.setAuthor(author);
            quavaNex2.setTitle(title);
            // 没有最后阅读章节地址时使用目录地址
            String chapterUrl = catalogUrl;
            // Given an empty last chapter URL, both the CDN URL and the content key come from the
            // catalog URL. The key is the Base64 form of whichever URL is chosen.
            if (!TextUtils.isEmpty(lastChapterUrl)) {
                chapterUrl = lastChapterUrl;
            }
            final NovelReadingProgress lastReadingChapter = new NovelReadingProgress();
            lastReadingChapter.setUserId(userId);
            lastReadingChapter.setCDNUrl(chapterUrl);
            lastReadingChapter.setChapterName(lastChapterName);
            lastReadingChapter.setContentKey(NovelUtils.base64Encode(chapterUrl));
            quavaNex2.setLastReadingChapter(lastReadingChapter);
            // The book is saved before it is added to the shelf, in the same order as the branch
            // that received a record.
            QuavaNexManager.getInstance().saveBook(quavaNex2);
            final AddShelfUseCase.Builder builder = new AddShelfUseCase.Builder();
            builder.setFrom("outer");
            new AddShelfUseCase(builder).addFromBook(quavaNex2);
        }
        else {
            QuavaNexManager.getInstance().saveBook(quavaNex);
            final AddShelfUseCase.Builder builder2 = new AddShelfUseCase.Builder();
            builder2.setFrom("outer");
            new AddShelfUseCase(builder2).addFromBook(quavaNex);
        }
        final Bundle bundle = new Bundle();
        // The tab value is the localized bookshelf label read from resources.
        bundle.putString("tab", ResourceUtil.getString(R.string.novel_home_bookshelf));
        MessageBus.getInstance().send(MessageDef.OPEN_READING_HUB, 0, 0, (Object)bundle);
    }
}
