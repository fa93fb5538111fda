package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;

import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.base.jssdk.JSApiResult;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

import app.bridge.js.ReadHistoryJsApi;
import jsapi.JsApiCallback;
import jsapi.JsApiHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The novel pages' JS APIs: the reading history, the reading progress of a book and the novel
 * account's data. The answers come through the callback; execute itself answers "".
 */
public class JSApiNovelHandler implements JsApiHandler {

    /** The value sent for a field that has none. */
    public static final String DEFAULT_VALUE = "";

    public static final String API_GET_READ_HISTORY = "novel.getReadHistory";
    public static final String API_GET_READ_PROGRESS = "novel.getReadProgress";
    public static final String API_GET_ACCOUNT_DATA = "novel.getAccountData";

    @Override
    public boolean shouldInvokeInMainThread(String method) {
        return false;
    }

    @Override
    public boolean checkAuth(String method, String url, String extra) {
        return true;
    }

    @Override
    public String execute(String method, JSONObject args, int callbackId, String url, JsApiCallback callback) {
        if (callback == null || TextUtils.isEmpty(method)) {
            return DEFAULT_VALUE;
        }
        switch (method) {
            case API_GET_READ_HISTORY:
                // Reads the history store and the bookshelf: off the calling thread.
                ThreadManager.execute(() -> callback.onResult(ReadHistoryJsApi.getReadHistory(args)));
                break;
            case API_GET_READ_PROGRESS:
                ThreadManager.execute(new ReadProgressRunnable(this, args, callback));
                break;
            case API_GET_ACCOUNT_DATA:
                ThreadManager.execute(new CurrentDataRunnable(this, callback));
                break;
            default:
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_METHOD, ""));
                break;
        }
        return DEFAULT_VALUE;
    }

    /**
     * The shelf items as the pages read them: one object per item with its book id, source book
     * id, title, author, cover, read type, state and progress. Null items are skipped; a null list
     * gives an empty array.
     */
    public static JSONArray buildShelfItemsJson(List<ShelfItem> items) {
        JSONArray array = new JSONArray();
        if (items == null) {
            return array;
        }
        for (ShelfItem item : items) {
            if (item == null) {
                continue;
            }
            try {
                JSONObject json = new JSONObject();
                json.put("bookId", nonNull(item.getBookId()));
                json.put("sourceBookId", nonNull(item.getSourceBookId()));
                json.put("title", nonNull(item.getTitle()));
                json.put("author", nonNull(item.getAuthor()));
                json.put("coverUrl", nonNull(item.getCoverUrl()));
                json.put("type", item.getType());
                json.put("readType", item.getReadType());
                json.put("sourceType", item.getSourceType());
                json.put("state", item.getState());
                json.put("progress", nonNull(item.getReadProgress()));
                json.put("isUpdate", item.getIsUpdate());
                array.put(json);
            } catch (JSONException ignored) {
                // A field that can't be written drops this item only.
            }
        }
        return array;
    }

    private static String nonNull(String value) {
        return value != null ? value : DEFAULT_VALUE;
    }
}
