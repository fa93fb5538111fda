/*
 * Loads the community followed-feeds list on top of TemplateDataRepository, turning server modules
 * into template items and keeping paging state between requests. loadData and loadMore write a
 * variableParams JSON (itemIndex, num, action) before delegating to the base. Responses come back
 * through ja2Templates, which writes the cursor, hasMore, feed kind, moduleId and page size into
 * shared fields, so each request depends on the last parse. When a monitor is set, getCache,
 * getNetData and getMoreData report their results to it, tagged with loadSequence.
 */
package com.norveza.platform.community.quark.home;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.source.TemplateResource;
import com.bravadex.android.template.source.TemplateCallbacks;
import com.bravadex.android.templates.data.TemplateDataRepository;
import com.norveza.controller.network.data.HttpResult;
import com.norveza.platform.community.quark.home.monitor.CircleNativePageMonitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger2;
import app.config3.ConfigReader;

public class CommunityFollowedFeedsRepository extends TemplateDataRepository {
    /**
     * Server cursor for the next MyCircleDynamicFeed page, sent as itemIndex by loadMore.
     * ja2Templates resets it to "0" before each parse and replaces it only when that feed is
     * present.
     */
    protected String nextItemIndex = "0";
    /**
     * The itemIndex that loadData sends; within this class it is only ever assigned "0".
     */
    protected String initialItemIndex = "0";
    /**
     * moduleId of the last module element parsed, which getMoreData sends as a one-element
     * moduleIds list.
     */
    protected String moduleId;
    /**
     * The "list" array of the last MyCircleDynamicFeed module parsed; null when the server omitted
     * it.
     */
    protected JSONArray circleItems;
    /**
     * Returned by hasMore(). For the circle feed it comes from the server; otherwise it is true
     * whenever templateItems was present.
     */
    protected boolean hasMore = false;
    /**
     * Lets the first nonzero recommendNum replace pageSize once per instance; later values are
     * ignored, even across refreshes.
     */
    private boolean recommendNumApplied = false;
    /**
     * Sequence number passed to the monitor so each load's start and its result can be paired. It
     * is reset to 1 on refresh and advanced by loadMore.
     */
    protected int loadSequence = 1;
    /**
     * True when the last parsed module used the MyCircleDynamicFeed template; together with
     * hasMore it decides whether loadMore sends a cursor.
     */
    protected boolean isMyCircleFeed = false;
    /**
     * Cache flag used in monitor reports; it is only updated while a monitor is set.
     */
    protected boolean fromCache = true;
    protected CircleNativePageMonitor monitor;
    /**
     * 0 for an initial or refresh load and 1 for load more; sent as action in variableParams.
     */
    private int action = 0;

    public CommunityFollowedFeedsRepository(String[] strings, String s, String s1, Map<String, String> map) {
        super(strings, s, s1, map);
        // The first page size comes from config with a default of 10, until a server recommendNum
        // replaces it.
        pageSize = ConfigReader.getInt("communityFollowedFeedsFirstRequestCount", 10);
    }

    @Override
    protected void addPaginationParams(int page, int pageSize) {
        // Pagination is sent as a JSON string, e.g. page 2 with size 10 gives
        // {"page":2,"pageSize":10}. On a JSON error the error is logged and the request goes out
        // without pagination.
        try {
            JSONObject pagination = new JSONObject();
            pagination.put("page", page);
            pagination.put("pageSize", pageSize);
            this.params.put("pagination", pagination.toString());
        } catch (JSONException e) {
            Log.e("addPaginationParams", " e=" + e.getMessage());
            Logger2.logFailure("CommunityFollowedFeedsRepository", "addPaginationParams",
                    "pagination parse error: " + Log.getStackTraceString(e));
        }
    }

    @NonNull
    @Override
    public TemplateResource getCache() {
        // The monitor brackets the base cache read. When a monitor is set, the result is rebuilt
        // with the cache flag true before it is reported; without a monitor the base result is
        // returned as is.
        if (monitor != null) {
            monitor.startMonitor(loadSequence, "type_cache");
        }
        TemplateResource templateResource = super.getCache();
        if (monitor != null) {
            fromCache = true;
            TemplateResource temp = new TemplateResource(templateResource.getState(), templateResource.getData(), fromCache);
            monitor.onFeedLoaded(loadSequence, temp, "type_cache");
            return temp;
        }
        return templateResource;
    }

    @NonNull
    @Override
    public TemplateResource getMoreData() {
        // moduleIds is sent as List.toString(), e.g. [abc] for one id or [] when no id was parsed.
        List<String> moduleIds = new ArrayList<>();
        if (!TextUtils.isEmpty(moduleId)) {
            moduleIds.add(moduleId);
        }
        params.put("moduleIds", moduleIds.toString());
        // ja2Templates turns pagination off for the circle feed, which pages by the cursor in
        // variableParams instead of by page number.
        if (enablePagination) {
            addPaginationParams(page + 1, pageSize);
        }

        Logger2.logInfo("CommunityFollowedFeedsRepository", "getMoreData", "request params: " + params);

        // Without an HTTP source no request can be made, so an error resource is returned.
        if (httpSource == null) {
            Logger2.logWarn("CommunityFollowedFeedsRepository", "getMoreData", "templateService is null, did you remember to call setTemplateService first?");
            return TemplateResource.errorResource();
        }

        HttpResult httpResult;
        if (isGetMethod()) {
            httpResult = httpSource.requestByRoute(params);
        } else {
            httpResult = httpSource.requestByPath(params);
        }

        String result = httpResult.getOriginJson();
        String code = httpResult.getStatus();
        String message = httpResult.getMessage();

        // A non-success status returns a fail resource that keeps the server's status and message;
        // the monitor is not told of this case.
        if (!httpResult.isSuccessStatus()) {
            Logger2.logInfo("CommunityFollowedFeedsRepository", "getMoreData", "httpResult.state != 200, the result is: [" + httpResult.getStatus() + ", " + httpResult.getMessage() + "]");
            TemplateResource templateResource = TemplateResource.failResource();
            templateResource.setStatus(code);
            templateResource.setMessage(message);
            return templateResource;
        }

        // Parsed as neither cache nor load more. parseResponse turns an empty result into a fail
        // resource, and status and message are set on whichever resource comes back.
        TemplateResource templateResource = parseResponse(result, false, false);
        templateResource.setStatus(code);
        templateResource.setMessage(message);
        if (monitor != null) {
            fromCache = false;
            monitor.onFeedLoaded(loadSequence, templateResource, "type_load_more");
        }
        return templateResource;
    }

    @Override
    protected boolean getMoreIsRemoveTemplate(String moduleName) {
        return !TextUtils.equals(moduleName, "DiscoveryRecomHotList") &&
                !TextUtils.equals(moduleName, "PostFeed") &&
                !TextUtils.equals(moduleName, "DynamicPostFeed") &&
                !TextUtils.equals(moduleName, "MyCircleDynamicFeed") &&
                !TextUtils.equals(moduleName, "NoFollowDynamicTemplate") &&
                !TextUtils.equals(moduleName, "NovelNewUserTasks") &&
                !TextUtils.equals(moduleName, "NativeCircleTitlebar");
    }

    @NonNull
    @Override
    public TemplateResource getNetData(Map<String, String> map) {
        // Same monitor bracketing as getCache, but the base result is returned unchanged and the
        // flag is set to not from cache.
        if (monitor != null) {
            monitor.startMonitor(loadSequence, "type_get_net_data");
        }
        TemplateResource templateResource = super.getNetData(map);
        if (monitor != null) {
            fromCache = false;
            monitor.onFeedLoaded(loadSequence, templateResource, "type_get_net_data");

        }
        return templateResource;
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    protected @NonNull List<TemplateContainerData<?>> ja2Templates(@NonNull JSONArray jsonArray, Map<String, String> params) {
        // Items built here are appended after whatever the base produced from the same array.
        List<TemplateContainerData<?>> result = super.ja2Templates(jsonArray, params);
        int count = jsonArray.length();
        // The cursors go back to "0" so that a response without the circle feed does not reuse an
        // old cursor.
        nextItemIndex = "0";
        initialItemIndex = "0";
        for (int i = 0; i < count; i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject != null) {
                    String moduleName = jsonObject.optString("moduleName");
                    String templateName = jsonObject.optString("template");
                    // Overwritten for each element, so the last module in the array wins. The same
                    // holds for the feed kind, hasMore and pagination flags set below.
                    moduleId = jsonObject.optString("moduleId");

                    // 解析服务端返回的 recommendNum（只应用一次）
                    int recommendNum = jsonObject.optInt("recommendNum");
                    // A zero or missing value is ignored; e.g. recommendNum 20 in the first
                    // response makes every later request ask for 20.
                    if (recommendNum != 0 && !recommendNumApplied) {
                        recommendNumApplied = true;
                        pageSize = recommendNum;
                    }

                    // Circle feed: each entry of list is tagged with the module name and the
                    // DynamicPostFeed template, then parsed and appended. Paging then follows
                    // nextItemIndex and the server's hasMore.
                    if (TextUtils.equals(templateName, "MyCircleDynamicFeed")) {
                        isMyCircleFeed = true;
                        circleItems = jsonObject.optJSONArray("list");
                        nextItemIndex = jsonObject.optString("nextItemIndex");
                        enablePagination = false;
                        hasMore = jsonObject.optBoolean("hasMore");
                        if (circleItems != null && circleItems.length() > 0) {
                            for (int j = 0; j < circleItems.length(); j++) {
                                JSONObject circleItem = circleItems.getJSONObject(j);
                                circleItem.put("moduleName", moduleName);
                                circleItem.put("template", "DynamicPostFeed");
                                // isCache is taken from the request params, or is empty when there
                                // are no params.
                                TemplateContainerData<?> data = parseItem(circleItem, params != null ? params.get("isCache") : "");
                                result.add(data);
                            }
                        }
                        // An empty or missing list clears the whole result, including items the
                        // base built from other modules.
                        if (circleItems == null || circleItems.length() == 0) {
                            result.clear();
                        }
                    } else {
                        // 其余场景逻辑
                        isMyCircleFeed = false;
                        enablePagination = true;
                        // Only templateItems whose template is PostFeed are added here, through
                        // their nested post object tagged with the template and module name. Other
                        // entries, and PostFeed entries without post, are skipped.
                        JSONArray templateItems = jsonObject.optJSONArray("templateItems");
                        if (templateItems != null) {
                            for (int j = 0; j < templateItems.length(); j++) {
                                JSONObject templateItem = templateItems.getJSONObject(j);
                                templateItem.put("moduleName", moduleName);
                                String temp = templateItem.optString("template");
                                if (TextUtils.equals(temp, "PostFeed")) {
                                    JSONObject temItem = templateItem.optJSONObject("post");
                                    if (temItem != null) {
                                        temItem.put("template", temp);
                                        temItem.put("moduleName", moduleName);
                                        TemplateContainerData<?> data = parseItem(temItem,
                                                params != null ? params.get("isCache") : "");
                                        result.add(data);
                                    }
                                }
                            }
                            // hasMore becomes true whenever templateItems exists, even if it is
                            // empty or held no PostFeed.
                            hasMore = true;
                        } else {
                            hasMore = false;
                        }
                    }
                }
            } catch (JSONException e) {
                // A JSON error stops only the current element. Items already added from it stay,
                // and the next element is still parsed.
                Logger2.logError("CommunityFollowedFeedsRepository", "ja2Templates", "parse error: " + Log.getStackTraceString(e));
            }
        }


        return result;
    }

    @Override
    public void loadData(boolean isRefresh, TemplateCallbacks.LoadCallback callback) {
        // Only a refresh restarts the sequence; a non-refresh load keeps counting.
        if (isRefresh) {
            loadSequence = 1;
        }
        action = 0;
        // Initial request: itemIndex from initialItemIndex, num from pageSize and action 0, stored
        // in originParams as variableParams.
        JSONObject json = new JSONObject();
        try {
            json.put("itemIndex", initialItemIndex);
            json.put("num", pageSize);
            json.put("action", action);
        } catch (Exception e) {
            Log.e("CLAZZ", "setOptionalVariableParams e=" + e.getMessage());
            Logger2.logError("CommunityFollowedFeedsRepository", "setOptionalVariableParams", Log.getStackTraceString(e));
        }
        String param = json.toString();
        if (!TextUtils.isEmpty(param)) {
            originParams.put("variableParams", param);
        }

        super.loadData(isRefresh, callback);
    }

    @Override
    public void loadMore(TemplateCallbacks.LoadCallback callback) {
        action = 1;
        try {
            JSONObject json = new JSONObject();
            // The cursor is sent only while the circle feed reports more; otherwise an empty
            // object is passed. The base setter is called directly, so this class's override,
            // which would skip the empty case, is bypassed.
            if (hasMore && isMyCircleFeed) {
                json.put("itemIndex", nextItemIndex);
                json.put("num", pageSize);
                json.put("action", action);
            }
            super.setOptionalVariableParams(json);
        } catch (Exception e) {
            Log.e("CLAZZ", "setOptionalVariableParams e=" + e.getMessage());
            Logger2.logError("CommunityFollowedFeedsRepository", "setOptionalVariableParams", Log.getStackTraceString(e));
        }
        // loadSequence advances only when a monitor is set, e.g. from 1 after a refresh to 2 on
        // the first load more.
        if (monitor != null) {
            monitor.startMonitor(++loadSequence, "type_load_more");
        }
        super.loadMore(callback);
    }

    @NonNull
    @Override
    protected TemplateResource parseResponse(String result, boolean isFromCache, boolean isLoadMore) {
        // An EMPTY state is returned as a fail resource, so an empty page reaches callers as a
        // failure.
        TemplateResource templateResource = super.parseResponse(result, isFromCache, isLoadMore);
        return (templateResource.getState() == TemplateResource.State.EMPTY)
                ? TemplateResource.failResource()
                : templateResource;
    }

    @Override
    protected void setOptionalVariableParams(JSONObject json) {
        try {
            // Forwards to the base only when a cursor applies; otherwise nothing is passed on and
            // json is left unchanged.
            if (hasMore && isMyCircleFeed) {
                json.put("itemIndex", nextItemIndex);
                json.put("num", pageSize);
                json.put("action", action);
                super.setOptionalVariableParams(json);
            }
        } catch (Exception e) {
            Log.e("CLAZZ", "setOptionalVariableParams e=" + e.getMessage());
            Logger2.logError("CommunityFollowedFeedsRepository", "setOptionalVariableParams", Log.getStackTraceString(e));
        }
    }

    public boolean isFirstPage() {
        // Compares the base's page counter with 1.
        return page == 1;
    }
}
