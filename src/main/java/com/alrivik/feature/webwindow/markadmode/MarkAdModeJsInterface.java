/*
 * Bridge that page JavaScript calls during mark-ad mode to report the selected element count, the
 * selected elements, a finished selection and failures. Each method forwards to the WebWindow
 * given as the JsCallback by casting it, so the callback passed in must be a WebWindow. A finished
 * selection arrives as a JSON array of strings. That array is saved as a rule for the page and
 * added to AdBlockManager.
 */
package com.alrivik.feature.webwindow.markadmode;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.uc.webview.export.JavascriptInterface;
import com.alrivik.feature.adblock.AdBlockManager;
import com.alrivik.feature.adblock.AdBlockRuleSaver;
import com.alrivik.feature.webwindow.WebWindow;
import com.ucweb.common.util.network.URLUtil;

import java.util.List;

import weakref.CollectionUtils;

@Keep
public class MarkAdModeJsInterface {
    public static final String JS_NAME = "MarkAdModeJsInterface";
    private static final String TAG = "MarkAdModeJs";

    /**
     * Marker type with no methods; the methods below cast it to WebWindow to reach its handlers.
     */
    public interface JsCallback {
    }

    private JsCallback mCallback;

    public MarkAdModeJsInterface(JsCallback callback) {
        mCallback = callback;
    }

    // JS函数：更新已选取的元素数量
    @JavascriptInterface
    public void updateMarkedElementCount(int count) {
        if (mCallback != null) {
            ((WebWindow) mCallback).onMarkedElementCountChanged(count);
        }
    }

    // JS函数：选取完成
    @JavascriptInterface
    public void onMarkAdJs(String jsonStr) {
        if (mCallback != null) {
            WebWindow webWindow = (WebWindow) mCallback;
            try {
                // Empty strings and empty arrays are ignored: nothing is saved and no failure is
                // reported.
                if (!TextUtils.isEmpty(jsonStr)) {
                    List<String> jsArrayList = JSON.parseArray(jsonStr, String.class);
                    if (!CollectionUtils.isEmpty(jsArrayList)) {
                        // The saved rule is keyed by URLUtil.k of the page URL, while
                        // AdBlockManager receives the full URL.
                        AdBlockRuleSaver.saveAutoADRule(URLUtil.k(webWindow.getUrl()),jsArrayList);
                        AdBlockManager.addMarkedAdRules(webWindow.getUrl(), jsArrayList);
                    }
                }
            } catch (Throwable t) {
                // Any parse or save error is logged and passed to the window as its text, so the
                // exception does not propagate back to the JavaScript caller.
                Log.e(TAG, "onMarkAdJs failed", t);
                webWindow.onMarkAdFail(t.toString());
            }
        }
    }

    // JS函数：标记选中的元素
    @JavascriptInterface
    public void onMarkSelectedElements(String jsonStr) {
        if (mCallback != null) {
            WebWindow webWindow = (WebWindow) mCallback;
            try {
                if (!TextUtils.isEmpty(jsonStr)) {
                    List<String> jsArrayList = JSON.parseArray(jsonStr, String.class);
                    if (!CollectionUtils.isEmpty(jsArrayList)) {
                        // Unlike onMarkAdJs, errors here are caught without logging or reporting
                        // to the window.
                        AdBlockManager.markSelectedElements(webWindow.getUrl(), jsArrayList);
                    }
                }
            } catch (Throwable t) {
            }
        }
    }

    // JS函数：选取出错
    @JavascriptInterface
    public void onMarkAdFail(String result) {
        if (mCallback != null) {
            ((WebWindow) mCallback).onMarkAdFail(result);
        }
    }
}
