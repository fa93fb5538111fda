package auth.sms;

import androidx.annotation.NonNull;

import com.uc.application.novel.model.domain.QuavaNex;

import java.util.Map;

public interface NovelStatListener {

    /**
     * Receives the method, status, URL, content type, body and headers of each finished request.
     */
    void onRequestFinished(String method, int statusCode, String url, String msg, String contentType, String response, Map<String, String> headers);
    void onRequestError(String errMsg, int errType, Map<String, String> extra);

    void onBookAdded(String requestSource, String bookId, long fileSize, QuavaNex quavaNex, int bookType, String origin);

    /**
     * Share events require a non-null NovelShareInfo.
     */
    void onShareShow(@NonNull NovelShareInfo novelShareInfo);

    void onShareClick(@NonNull NovelShareInfo novelShareInfo);

    void onReadProgress(QuavaNex quavaNex, long chapterPosition, long bookPosition, int totalChapter, String chapterName);

}
