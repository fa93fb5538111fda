/*
 * Receives bookshelf and reading reports: notice when a book described by an ArticleRequest is
 * added or removed, plus event, click, progress and read reports carrying a source string,
 * positions, timestamps or counts, and free-form extras or parameter maps.
 */
package app.auth;

import androidx.annotation.NonNull;

import com.uc.application.novel.model.domain.QuavaNex;

import java.util.Map;

public interface BookReportListener {
    void onBookAdded(@NonNull ArticleRequest request);
    void onBookRemoved(@NonNull ArticleRequest request);
    void reportBookEvent(String source, String eventType, long timestamp, QuavaNex book, int value, String extra);
    void reportClickEvent(String source, int position, Map<String, String> params);
    void reportProgress(QuavaNex book, long currentRead, long total, int percentage, String extra);

    void reportReadEvent(String source, int position, String eventType, String scene, String subScene, String extra, Map<String, String> params);
}
