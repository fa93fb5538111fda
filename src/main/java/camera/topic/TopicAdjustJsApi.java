/*
 * Handles the JS bridge action "camera.topicAdjust". It reads the first usable page and its topic
 * boxes from the request and builds a WelsaVioConfig whose mode and enabled flags depend on
 * "mode". It then posts that config on MessageBus as SHOW_TOPIC_CROP. The JS callback is answered
 * later, when the config's result listener fires, by sendPageResult serialising the crop result
 * back to JSON. Bad input is answered at once with INVALID_PARAM. execute returns null in every
 * case.
 */
package camera.topic;

import android.graphics.Rect;
import android.text.TextUtils;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.study.edit.welsavio.WelsaVioConfig;
import com.alrivik.feature.study.edit.welsavio.WelsaVioMode;

import app.notification.PageEventIds;

import jsapi.JsApiHandler;

import jsapi.JsApiCallback;

import java.util.ArrayList;
import java.util.List;

import logging.Logger2;

import message.MessageBus;

import cropresult.ChangeSet;
import cropresult.CropData;
import topicmodel.PageCacheInfo;
import topicmodel.SelectedPage;
import topicmodel.TopicBox;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicAdjustJsApi implements JsApiHandler {
    private static final String API_OPEN_TOPIC_ADJUST = "camera.topicAdjust";
    private static final String KEY_MODE = "mode";
    private static final String KEY_ID = "id";
    private static final String KEY_CACHE_ID = "cache_id";
    private static final String KEY_SELECT_INDEX = "select_index";
    private static final String KEY_URL = "url";
    private static final String KEY_TOPIC_ENTRY = "entry";
    private static final String KEY_TAB_TYPE = "tab_type";
    private static final String KEY_TAB_SUB_TYPE = "sub_tab";
    private static final String KEY_PAGES = "pages";
    private static final String KEY_DELETE_TOPICS = "delete_topics";
    private static final String KEY_TOPICS = "topics";
    private static final String MODE_CROP = "crop";
    private static final String MODE_CHANGE = "change";
    private static final String KEY_WINDOW_TITLE = "title";
    private static final String KEY_BOUNDS = "box";
    private static final String KEY_DETECTED = "detected";
    private static final String KEY_DETECT = "detect";
    private static final String KEY_NEW_ADD = "new_add";
    private static final String KEY_CHANGED = "change";

    @Override
    public boolean shouldInvokeInMainThread(String action) {
        // Every action is reported as needing the main thread.
        return true;
    }

    @Override
    public boolean checkAuth(String methodName, String protocol, String host) {
        // Grants access for every method, protocol and host without checking them.
        return true;
    }

    @Override
    public String execute(String activityID, JSONObject params, int pageId, String callbackId, JsApiCallback callback) {
        // Any other activity id falls through to return null without invoking the callback.
        if (TextUtils.equals(activityID, API_OPEN_TOPIC_ADJUST)) {
            // A missing "mode" becomes "add", but a present empty string stays "" and is rejected
            // below. Any unrecognised value, "add" included, takes the ADD branch.
            String mode = params.optString(KEY_MODE, "add");
            String title = params.optString(KEY_WINDOW_TITLE, null);
            String entry = params.optString(KEY_TOPIC_ENTRY, null);
            String tabType = params.optString(KEY_TAB_TYPE, null);
            String subTabType = params.optString(KEY_TAB_SUB_TYPE, null);
            SelectedPage selectedPage = buildSelectedPageFromJson(params);
            // selectedPage is null when "pages" is absent or no page carries a url or cache_id.
            if (selectedPage == null || TextUtils.isEmpty(mode)) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
                return null;
            }
            WelsaVioConfig config = new WelsaVioConfig();
            config.setTitle(title);
            config.setEntry(TextUtils.isEmpty(entry) ? "default" : entry);
            config.setTabType(tabType);
            config.setSubTab(subTabType);
            // crop enables only cropping. change enables cropping and changing. Every other mode
            // enables adding and deleting with cropping off.
            if (mode.equalsIgnoreCase(MODE_CROP)) {
                config.setMode(WelsaVioMode.CROP);
                config.setAddEnabled(false);
                config.setDeleteEnabled(false);
                config.setCropEnabled(true);
                config.setChangeEnabled(false);
            } else if (mode.equalsIgnoreCase(MODE_CHANGE)) {
                config.setMode(WelsaVioMode.CHANGE);
                config.setAddEnabled(false);
                config.setDeleteEnabled(false);
                config.setCropEnabled(true);
                config.setChangeEnabled(true);
            } else {
                config.setMode(WelsaVioMode.ADD);
                config.setAddEnabled(true);
                config.setDeleteEnabled(true);
                config.setCropEnabled(false);
                config.setChangeEnabled(false);
            }
            config.setPage(selectedPage);
            // The lambda keeps the callback, so the JS side gets its result only when the listener
            // is invoked.
            config.setResultListener(((isChanged, changeSet) -> sendPageResult(callback, isChanged, changeSet)));
            // The config travels as the message payload; both int arguments are 0.
            MessageBus.getInstance().sendMessage(PageEventIds.SHOW_TOPIC_CROP, 0, 0, config);
        }
        return null;
    }

    /**
     * Builds {"change": "1"|"0", "pages": [one page]} and always replies with OK status. If
     * changeSet is null, only "change" is sent. If building throws, the exception is logged and
     * whatever keys were already put are still sent.
     */
    private void sendPageResult(JsApiCallback callback, boolean isChanged, ChangeSet changeSet) {
        JSONObject data = new JSONObject();
        String changed = isChanged ? "1" : "0";
        try {
            data.put(KEY_CHANGED, changed);
            if (changeSet != null) {
                // cropData and its cache info are dereferenced directly; an exception here is
                // caught below and the reply then lacks "pages".
                CropData cropData = changeSet.getCropData();
                JSONArray pagesArray = new JSONArray();
                JSONObject pageJson = new JSONObject();
                pageJson.put(KEY_ID, cropData.getId());
                pageJson.put(KEY_CHANGED, cropData.isChanged() ? "1" : "0");
                pageJson.put(KEY_CACHE_ID, cropData.getCacheInfo().getCacheId());
                pageJson.put(KEY_URL, cropData.getCacheInfo().getUrl());
                // topicsToJson returns null for an empty list, and org.json's put with a null
                // value drops the key, so "delete_topics" or "topics" is then absent.
                pageJson.put(KEY_DELETE_TOPICS, topicsToJson(cropData.getDeletedTopics()));
                pageJson.put(KEY_TOPICS, topicsToJson(cropData.getTopics()));
                pagesArray.put(pageJson);
                data.put(KEY_PAGES, pagesArray);
            }
        } catch (Exception e) {
            Logger2.error("", e);
        }
        JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, data);
        callback.onResult(result);
    }

    /**
     * Turns each TopicBox into {id, change, box: [left, top, right, bottom], detect, new_add},
     * with flags as "1"/"0". It returns null for a null or empty list. A topic whose serialisation
     * throws is logged and left out.
     */
    private JSONArray topicsToJson(List<TopicBox> topics) {
        if (topics == null || topics.isEmpty()) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        JSONObject topicJson;
        for (TopicBox topic : topics) {
            try {
                topicJson = new JSONObject();
                topicJson.put(KEY_ID, topic.getId());
                topicJson.put(KEY_CHANGED, topic.isChanged() ? "1" : "0");
                JSONArray boundsJson = new JSONArray();
                boundsJson.put(topic.getBox().left);
                boundsJson.put(topic.getBox().top);
                boundsJson.put(topic.getBox().right);
                boundsJson.put(topic.getBox().bottom);
                topicJson.put(KEY_BOUNDS, boundsJson);
                topicJson.put(KEY_DETECT, topic.isDetected() ? "1" : "0");
                topicJson.put(KEY_NEW_ADD, topic.isNewAdd() ? "1" : "0");
                jsonArray.put(topicJson);
            } catch (Exception e) {
                Logger2.error("", e);
            }
        }
        return jsonArray;
    }


    /**
     * Parses every page that has a url or a cache_id, but returns only the first one, or null if
     * there is none. For example, pages [{"id":"a"}, {"id":"b","url":"u"}] skip "a" and return
     * page "b".
     */
    private SelectedPage buildSelectedPageFromJson(JSONObject obj) {
        List<SelectedPage> result = new ArrayList<>();
        JSONArray pagesArray = obj.optJSONArray(KEY_PAGES);
        if (pagesArray == null) {
            return null;
        }
        JSONObject pageObj;
        for (int i = 0; i < pagesArray.length(); i++) {
            pageObj = pagesArray.optJSONObject(i);
            if (pageObj != null) {
                    String id = pageObj.optString(KEY_ID);
                    String cacheId = pageObj.optString(KEY_CACHE_ID);
                    String url = pageObj.optString(KEY_URL);
                    // A missing select_index reads as 0, and missing id, cache_id or url read as
                    // "".
                    int selectIndex = pageObj.optInt(KEY_SELECT_INDEX);
                    if (!TextUtils.isEmpty(url) || !TextUtils.isEmpty(cacheId)) {
                        PageCacheInfo pageCacheData = new PageCacheInfo();
                        pageCacheData.setUrl(url);
                        pageCacheData.setCacheId(cacheId);
                        JSONArray topics = pageObj.optJSONArray(KEY_TOPICS);
                        List<TopicBox> topicBoxList = new ArrayList<>();
                        if (topics != null) {
                            for (int j = 0; j < topics.length(); j++) {
                                JSONObject topicObj = topics.optJSONObject(j);
                                if (topicObj != null) {
                                    String topicId = topicObj.optString(KEY_ID);
                                    JSONArray boundArray = topicObj.optJSONArray(KEY_BOUNDS);
                                    // Input uses the key "detected", while the reply uses
                                    // "detect"; a missing value reads as false.
                                    boolean isDetected = topicObj.optBoolean(KEY_DETECTED);
                                    Rect bounds = new Rect();
                                    // box [10,20,30,40] gives Rect(left 10, top 20, right 30,
                                    // bottom 40). With fewer than four entries the Rect stays
                                    // 0,0,0,0.
                                    if (boundArray != null && boundArray.length() >= 4) {
                                        bounds.set(boundArray.optInt(0), boundArray.optInt(1), boundArray.optInt(2), boundArray.optInt(3));
                                    }
                                    TopicBox topicBox = new TopicBox(topicId, bounds, isDetected, false);
                                    topicBoxList.add(topicBox);
                                }
                            }
                        }
                        result.add(new SelectedPage(id, pageCacheData, topicBoxList, selectIndex));
                    }
            } }
        if (result.isEmpty()) {
            return null;
        } else {
            return result.get(0);
        }
    }
}
