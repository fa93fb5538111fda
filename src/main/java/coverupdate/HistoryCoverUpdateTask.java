package coverupdate;

import android.text.TextUtils;

import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.cloudsync.WebBookCoverRequestBody;
import com.uc.application.novel.history.NovelReadHistoryInfo;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.manager.QuavaNexManager;

import java.util.List;

import login.LoginManager;

/**
 * Writes the covers that the cover request found into the history entries it was made for and into
 * their stored books. A returned book matches an entry by book name and author, as the request sent
 * them; only read type 0 entries were requested, so the history id is built with type 0.
 */
public class HistoryCoverUpdateTask implements Runnable {

    private final List<WebBookCoverRequestBody.WebBook> books;
    private final List historyItems;

    public HistoryCoverUpdateTask(List<WebBookCoverRequestBody.WebBook> books, List historyItems) {
        this.books = books;
        this.historyItems = historyItems;
    }

    @Override
    public void run() {
        if (books == null || books.isEmpty() || historyItems == null || historyItems.isEmpty()) {
            return;
        }
        String userId = LoginManager.getInstance().getUserId();
        for (Object obj : historyItems) {
            if (!(obj instanceof NovelReadHistoryInfo)) {
                continue;
            }
            NovelReadHistoryInfo historyInfo = (NovelReadHistoryInfo) obj;
            for (WebBookCoverRequestBody.WebBook book : books) {
                if (book == null || TextUtils.isEmpty(book.getImgUrl())) {
                    continue;
                }
                if (TextUtils.equals(book.getBookName(), historyInfo.getBookName())
                        && TextUtils.equals(book.getClientAuthor(), historyInfo.getAuthorName())) {
                    QuavaNex quavaNex = QuavaNexManager.getInstance().getBookWithFallback(userId,
                            historyInfo.getBookId());
                    if (quavaNex != null) {
                        quavaNex.setCover(book.getImgUrl());
                        QuavaNexManager.getInstance().saveBook(quavaNex);
                    }
                    NovelSDKEngine.getInstance().getStatsService().updateHistoryCover(
                            NovelReadHistoryInfo.generateIdOfBook(historyInfo.getBookId(), 0),
                            book.getImgUrl());
                    break;
                }
            }
        }
    }
}
