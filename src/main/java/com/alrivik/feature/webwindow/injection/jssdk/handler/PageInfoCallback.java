/*
 * Builds a page description for the JS caller once the page's WebWindow is delivered: url, title,
 * novel fields, scene, origin and window type. Novel data comes first from the window's load
 * parameters, when their tabId equals the url, and otherwise from NovelRepository looked up by
 * url. Each string field is written as "" instead of null. Any exception during assembly yields an
 * UNKNOWN_ERROR reply with an empty body, and a null window produces no reply at all.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowParams;

import java.util.Objects;
import jsapi.JsApiCallback;
import novel.NovelRepository;
import app.webvideo.HistoryEntryInfo;
import app.webvideo.NovelInfo;
import urlparams.ReaderUrlParams;

import java.util.Map;

import org.json.JSONObject;

public final class PageInfoCallback implements ValueCallback {
    public final String url;
    public final JsApiCallback callback;

    public PageInfoCallback(String url, JsApiCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        NovelInfo novelInfo = null;
        String title;
        WebWindow webWindow = (WebWindow) obj;
        String url = this.url;
        JsApiCallback callback = this.callback;
        if (webWindow != null) {
            try {
                JSONObject result = new JSONObject();
                result.put("url", url);
                WebWindowParams urlLoadParam = webWindow.getUrlLoadParam();
                HistoryEntryInfo historyEntryInfo = null;
                // Page config is used only when the load parameters belong to this url. A missing
                // param, or a tabId that differs from the url, leaves both historyEntryInfo and
                // novelInfo null.
                if (urlLoadParam == null || !TextUtils.equals(url, urlLoadParam.tabId)) {
                    novelInfo = null;
                } else {
                    historyEntryInfo = urlLoadParam.getPageConfig();
                    if (historyEntryInfo != null) {
                        novelInfo = historyEntryInfo.getNovelInfo();
                    }
                }
                Objects.toString(novelInfo);
                // Fall back to looking the novel up by its url
                if (novelInfo == null) {
                    NovelRepository novelRepository = NovelRepository.getInstance();
                    novelInfo = novelRepository.findByUrl(url);
                    Objects.toString(novelInfo);
                }
                // The title comes only from the matched history entry. A repository hit supplies
                // novel fields but no title, so the title stays "" in that case.
                if (historyEntryInfo != null) {
                    title = historyEntryInfo.getTitle();
                } else {
                    title = "";
                }
                result.put("title", title == null ? "" : title);
                if (novelInfo != null) {
                    String query = novelInfo.getQuery();
                    result.put("query", query == null ? "" : query);
                    String novelId = novelInfo.getNovelId();
                    result.put("novel_id", novelId == null ? "" : novelId);
                    String novelName = novelInfo.getNovelName();
                    result.put("novel_name", novelName == null ? "" : novelName);
                    String novelAuthor = novelInfo.getNovelAuthor();
                    result.put("novel_author", novelAuthor == null ? "" : novelAuthor);
                }
                String from = "";
                String pageOpenSource = "";
                // Both values default to "". The one-argument optString used for page_open_source
                // also returns "" when the key is absent.
                if (webWindow.getLoadOptions() != null) {
                    JSONObject loadOptions = webWindow.getLoadOptions();
                    if (loadOptions != null) {
                        from = loadOptions.optString("from", "");
                        pageOpenSource = loadOptions.optString("page_open_source");
                    }
                }
                // scene copies from unless novel data was found. For example, from "search" with a
                // novel hit gives scene "novel", and without one gives scene "search".
                String scene = from;
                if (novelInfo != null) {
                    scene = "novel";
                }
                result.put("scene", scene == null ? "" : scene);
                result.put("from", from == null ? "" : from);
                result.put("page_open_source", pageOpenSource == null ? "" : pageOpenSource);
                // window_type is "1" when the window's toolbar is enabled or the url's parameters
                // ask for a toolbar, and "2" otherwise. The field is omitted for an empty url.
                if (!TextUtils.isEmpty(url)) {
                    Map<String, String> params = ReaderUrlParams.parseParams(url);
                    result.put("window_type", (webWindow.isToolbarEnable() || ReaderUrlParams.hasToolbar(params)) ? "1" : "2");
                }
                result.toString();
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
            } catch (Exception e) {
                // Any failure, whether a JSONException or an exception from the lookups, is
                // reported as UNKNOWN_ERROR with an empty body.
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
            }
        }
    }
}
