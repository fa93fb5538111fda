/*
 * Native side of a bridge to a web page. It takes page calls by event name, callback name and
 * params, runs scripts or JSON commands that report a Boolean result, and sends events and stats
 * back. It also exposes book, shelf, dialog, toast, clipboard, storage and flag helpers to the
 * page.
 */
package auth.sms;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.ValueCallback;

import com.norveza.android.reader.bean.ReadBookInfo;
import com.uc.application.novel.model.domain.ShelfItem;
import com.alrivik.ui.prodialog.ProDialogClickListener;

import java.util.Map;

import agent.role.AgentRole;

import org.json.JSONObject;

public interface WebBridge {
    void jsCallNative(String event, String callback, Map<String, String> params);

    void evaluate(String js, ValueCallback<Boolean> callback);
    void sendEvent(String name, Map<String, String> data);
    void checkStatus(String type, ValueCallback<Boolean> callback);
    void requestAuth(String type, AgentRole role);
    void updateShelfItem(ShelfItem item);
    void refresh();
    void copyToClipboard(String text);
    void showBookDetail(ReadBookInfo bookInfo);

    View createEntryView(Context context, boolean show);

    /**
     * Single-method success-flag callback; it is installed through either setCallback or
     * setBooleanCallback.
     */
    interface BooleanCallback {
        void onResult(boolean successful);
    }

    void setCallback(BooleanCallback callback);

    void showDialog(ProDialogClickListener uiDelegate, DialogInterface.OnDismissListener listener);

    void showToast(String toastText);

    void deleteBook(ReadBookInfo bookInfo);

    boolean isInForeground();

    void close();

    /**
     * Reads a stored string by key, returning defaultValue when none is stored.
     */
    String readStorage(String key, String defaultValue);

    void setFlag(String flagName, boolean flagValue);

    void reportStat(String category, int type, String event);

    void invokeJs(JSONObject jsonObject, ValueCallback<Boolean> callback);

    void setBooleanCallback(BooleanCallback callback);

    boolean isBookDownloaded(ReadBookInfo currentBookInfo, Object listener);
}
