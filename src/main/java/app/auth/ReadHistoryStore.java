/*
 * Stores novel reading history: lookup by path and offset, update of a path's content, retrieval
 * of all entries, and clearing.
 */
package app.auth;

import com.uc.application.novel.history.NovelReadHistoryInfo;

import java.util.Collection;

public interface ReadHistoryStore {
    void clearHistory();

    Collection<NovelReadHistoryInfo> getAllHistory();

    NovelReadHistoryInfo findHistory(String path, int offset);

    void updateHistory(String path, String content);
}
