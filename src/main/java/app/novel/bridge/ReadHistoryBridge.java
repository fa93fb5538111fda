/*
 * Puts the shared novel read history model behind the ReadHistoryStore interface. Callers can then
 * list all entries or fetch one, rewrite an entry's data or cover, clear everything and trigger a
 * refresh, all without a direct dependency on the model.
 */
package app.novel.bridge;

import auth.sms.ReadHistoryStore;
import com.uc.application.novel.history.NovelReadHistoryInfo;
import com.uc.application.novel.history.QKNovelReadHistoryModel;

import java.util.Collection;

/**
 * 阅读历史桥接类，负责获取、更新、清空阅读历史记录。
 */
public class ReadHistoryBridge implements ReadHistoryStore {
    /**
     * All methods forward to the QKNovelReadHistoryModel instance. This class holds no state
     * of its own.
     */
    @Override
    public Collection<NovelReadHistoryInfo> getAllHistory() {
        return QKNovelReadHistoryModel.getInstance().getAllHistory();
    }

    @Override
    public void clearHistory() {
        QKNovelReadHistoryModel.getInstance().clearHistory();
    }

    @Override
    public void updateHistory(String bookId, String data) {
        QKNovelReadHistoryModel.getInstance().updateHistory(bookId, data);
    }

    @Override
    public void updateHistoryCover(String historyId, String coverUrl) {
        // Cover updates are keyed by history id, while updateHistory above is keyed by book id;
        // the two identifiers are not interchangeable here.
        QKNovelReadHistoryModel.getInstance().updateHistoryCover(historyId, coverUrl);
    }

    @Override
    public void refresh() {
        QKNovelReadHistoryModel.getInstance().refresh();
    }

    @Override
    public NovelReadHistoryInfo getHistory(String bookId, int type) {
        // The lookup uses both the book id and the type, so the same book id with a different type
        // is a separate query.
        return QKNovelReadHistoryModel.getInstance().getHistory(bookId, type);
    }
}
