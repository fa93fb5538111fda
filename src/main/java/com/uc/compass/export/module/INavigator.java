package com.uc.compass.export.module;

import android.content.Context;
import android.webkit.ValueCallback;

import java.util.Map;

/** Opens, closes and moves the container's pages; the host implements it. */
public interface INavigator {

    /** The outcome of a navigation: success with the new page's id, or a failure code. */
    final class Result {
        public final boolean success;
        public final int code;
        public final String id;

        private Result(boolean success, int code, String id) {
            this.success = success;
            this.code = code;
            this.id = id;
        }

        public static Result obtainSuccess(String id) {
            return new Result(true, 0, id);
        }

        public static Result obtainFail(int code) {
            return new Result(false, code, null);
        }

        @Override
        public String toString() {
            return success ? "{\"success\":true,\"id\":\"" + id + "\"}" : "{\"success\":false,\"code\":" + code + "}";
        }
    }

    /** Opens the URL in a new page on top of the current one. */
    void push(Context context, String url, Map<String, Object> params, ValueCallback<Object> callback);

    /** Creates a page for the URL without showing it. */
    void create(Context context, String url, Map<String, Object> params, ValueCallback<Object> callback);

    /** Closes the top page. */
    void pop(Map<String, Object> params);

    /** Detaches a page from its container. */
    void detach(Map<String, Object> params, ValueCallback<Object> callback);

    /** Opens the URL in a panel over the current page. */
    void pushPanel(Context context, String url, Map map);

    /** Scrolls the app's panel to the anchor (0..1) in the given time. */
    void scrollAppTo(float anchor, long duration, Map<String, String> args);
}
