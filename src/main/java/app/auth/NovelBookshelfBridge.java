/*
 * Connects the novel feature to the host bookshelf. It covers adding, opening, removing and
 * checking saved books, saving reading progress, and refreshing or clearing the shelf. It also
 * reaches host services such as dialogs, toasts, settings, flags, permission checks, statistics
 * and script calls. Results that arrive later come back through ValueCallback<Boolean> or through
 * the nested ResultCallback registered with addListener and setLoginCallback.
 */
package app.auth;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.ValueCallback;

import com.norveza.android.reader.bean.ReadBookInfo;
import com.uc.application.novel.model.domain.ShelfItem;
import com.alrivik.ui.prodialog.DialogClickHandler;

import app.agent.AgentRole;

import java.util.Map;

import org.json.JSONObject;

public interface NovelBookshelfBridge {
    /**
     * Reports only whether an operation succeeded, with no result data or error detail.
     */
    interface ResultCallback {
        void onResult(boolean success);
    }

    void addListener(ResultCallback callback);

    void refreshShelf();

    void sendEvent(String eventName, String userId, Map<String, String> params);

    void checkPermission(String permission, ValueCallback<Boolean> cb);

    boolean isBookSaved(ReadBookInfo bookInfo, Object research);

    View createHeaderView(Context context, boolean isShelfMode);

    void setLoginCallback(ResultCallback callback);

    void clearCache();

    void invokeScript(JSONObject params, ValueCallback<Boolean> cb);

    void addToShelf(ReadBookInfo bookInfo);

    void showDialog(DialogClickHandler handler, DialogInterface.OnDismissListener listener);

    void queryFlag(String key, ValueCallback<Boolean> cb);

    void saveProgress(String userId, int chapterIndex, String position);

    boolean isShelfEmpty();

    void fetchData(String param, AgentRole role);

    void openBook(ReadBookInfo bookInfo);

    void shareBook(String param);

    void setFlag(String key, boolean value);

    String readSetting(String key, String defaultValue);

    void removeBook(ShelfItem item);

    void reportStat(String action, Map<String, String> params);

    void showToast(String message);
}
