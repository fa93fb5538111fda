package auth.sms;

import com.uc.application.novel.history.NovelReadHistoryInfo;

import java.util.Collection;

public interface ReadHistoryStore {
    Collection<NovelReadHistoryInfo> getAllHistory();
    void clearHistory();
    NovelReadHistoryInfo getHistory(String historyId, int dataIndex);
    /**
     * Takes an old history id and a new history id.
     */
    void updateHistory(String oldHistoryId, String newHistoryId);

    /** Sets the cover url of the history entry kept under the history id. */
    void updateHistoryCover(String historyId, String coverUrl);

    /** Reloads the stored history, so the next reads see it as it is now. */
    void refresh();
}
