package auth.sms;

import androidx.annotation.NonNull;

import com.uc.application.novel.model.domain.QuavaNex;

import java.util.Map;

public interface NovelStatListener {

    /**
     * Sends a custom event: page, event id, arg1, arg2, arg3 and extra args.
     */
    void trackCustomEvent(String page, int eventId, String arg1, String arg2, String arg3, String arg4, Map<String, String> args);
    void onRequestError(String errMsg, int errType, Map<String, String> extra);

    void reportReadDuration(String bookName, String author, long totalSec, QuavaNex quavaNex, int readType, String source);

    /**
     * Stat events travel in a non-null NovelShareInfo.
     */
    void trackExpose(@NonNull NovelShareInfo novelShareInfo);

    void trackClick(@NonNull NovelShareInfo novelShareInfo);

    void reportReadRecord(QuavaNex quavaNex, long previousSec, long totalSec, int readType, String source);

}
